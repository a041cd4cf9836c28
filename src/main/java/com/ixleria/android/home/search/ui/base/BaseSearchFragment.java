/*
 * Base for the search page fragments. It inflates one shared layout holding a list, an empty view,
 * a network-error layout and a loading animation. Once the host activity exists it binds these
 * views and attaches a SearchPresenterImpl with this fragment as its view. Subclasses set adapter
 * and dataList. refreshVisibility then uses isEmptyData to show either the list or the empty view,
 * and showNetError hides both behind the error layout. Lifecycle overrides wrap the superclass
 * calls with instrumentation hooks.
 */
package com.ixleria.android.home.search.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.search.adapter.BaseSearchAdapter;
import com.ixleria.android.home.search.presenter.SearchPresenterImpl;
import com.ixleria.android.ui.LoadingAnimView;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.recyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

/**
 * T is the item type shared by adapter and dataList.
 */
@NBSInstrumented
public abstract class BaseSearchFragment<T> extends BaseFragment implements MvpView {

  /**
   * Set in onActivityCreated and null before it runs. The host activity must be a
   * BaseSearchActivity, or the cast there fails.
   */
  protected BaseSearchActivity searchActivity;

  protected LoadingAnimView loadingView;
  protected RelativeLayout searchContainer;

  protected XRecyclerView recyclerView;
  protected EmptyView emptyView;
  protected LinearLayout errorLayout;

  protected BaseSearchAdapter<T> adapter;
  protected ArrayList<T> dataList;
  protected SearchPresenterImpl presenter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    NBSTraceEngine.startTracingInFragment(getClass().getName());
    super.onCreate(savedInstanceState);
    NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
        "com.ixleria.android.home.search.ui.base.BaseSearchFragment", container);
    View view = inflater.inflate(R.layout.fragment_search, container, false);
    NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
        "com.ixleria.android.home.search.ui.base.BaseSearchFragment");
    return view;
  }



  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    searchActivity = (BaseSearchActivity) getActivity();

    // getView is non-null here because onCreateView returned the inflated layout.
    emptyView = (EmptyView) getView().findViewById(R.id.empty_view);
    errorLayout = (LinearLayout) getView().findViewById(R.id.ll_net_error);
    View retryLoad = getView().findViewById(R.id.btn_reload);
    // This fragment is the click listener for the reload button.
    retryLoad.setOnClickListener(this);
    recyclerView = (XRecyclerView) getView().findViewById(R.id.rv_search);
    loadingView = (LoadingAnimView) getView().findViewById(R.id.loading_view);
    // Gives the loading overlay a white background.
    loadingView.findViewById(R.id.rl_loading_anim_bg).setBackgroundColor(ContextCompat.getColor(searchActivity, R.color.white));
    searchContainer = (RelativeLayout) getView().findViewById(R.id.rl_search_fragment);
    TextView emptyTxt = (TextView) emptyView.findViewById(R.id.txt_message);
    // Adds 8.5dp of extra line spacing to the empty message, with the multiplier left at 1.0.
    emptyTxt.setLineSpacing(AppUtils.dpToPx(8.5f), 1.0f);
    // The presenter is created last, after every view is bound. initPresenter can be overridden,
    // and onDestroy detaches whatever presenter ends up set.
    initPresenter();
  }

  /**
   * initData and initListeners are abstract hooks that this class never calls itself.
   */
  protected abstract void initData();

  protected void initPresenter() {
    presenter = new SearchPresenterImpl();
    presenter.attachView(this);
  }

  @Override
  public void toast(String msg) {
    getCommonPperation().showToast(msg);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null check covers a fragment destroyed before onActivityCreated ran.
    if(presenter != null) {
      presenter.detachView();
    }
  }

  public void refreshVisibility() {
    // Returns early until onActivityCreated has bound the views.
    if(emptyView == null){
      return;
    }
    // Shows the empty view or the list, never both.
    if (isEmptyData()) {
      emptyView.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility((View) emptyView, View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility((View) recyclerView, View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility((View) emptyView, View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility((View) recyclerView, View.VISIBLE);
    }
  }

  public void showNetError() {
    if(emptyView == null || errorLayout == null){
      return;
    }
    errorLayout.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility((View) errorLayout, View.VISIBLE);
    emptyView.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility((View) emptyView, View.GONE);
    recyclerView.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility((View) recyclerView, View.GONE);
  }

  /**
   * Example: an adapter with a dataList of size 0 counts as empty, and so does a full list with no
   * adapter.
   */
  public boolean isEmptyData() {
    return adapter == null
        || dataList == null
        || dataList.size() == 0
    ;
  }

  protected boolean checkNetwork(){
    // When offline, shows the net_error toast and returns false, so callers can stop before making
    // a request.
    if(!AppUtils.isNetworkAvailable()){
      toast(getString(R.string.net_error));
      return false;
    }
    return true;
  }

  protected abstract void initListeners();

  @Override
  public void onPause() {
    // Instrumentation hooks wrap each superclass lifecycle call below.
    NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
    super.onPause();
  }

  @Override
  public void onResume() {
    NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
        "com.ixleria.android.home.search.ui.base.BaseSearchFragment");
    super.onResume();
    NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.home.search.ui.base.BaseSearchFragment");
  }

  @Override
  public void onStart() {
    NBSFragmentSession.getInstance()
        .fragmentSessionStarted(getClass().getName(),
            "com.ixleria.android.home.search.ui.base.BaseSearchFragment");
    super.onStart();
    NBSFragmentSession.fragmentStartEnd(getClass().getName(),
        "com.ixleria.android.home.search.ui.base.BaseSearchFragment");
  }
}
