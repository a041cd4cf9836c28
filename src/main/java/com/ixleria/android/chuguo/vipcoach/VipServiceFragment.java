/*
 * Shows a user's VIP coach courses as a list and opens the coach screen for a tapped course.
 * onCreate copies product, order and season values from the arguments. onActivityCreated builds
 * the list and adapter, then creates and attaches a VipCoachCoursePresenter and asks it for the
 * course list with progress shown. handleMessage reacts to message 10083 by choosing between the
 * empty view and the list, then passes the response to showCourses, which replaces the adapter's
 * data. onItemClick forwards the stored values plus the tapped course's name and service id to
 * VipCoachActivity, and onDestroy detaches the presenter.
 */
package com.ixleria.android.chuguo.vipcoach;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.chuguo.adapter.VipCoachAdapter;
import com.ixleria.android.chuguo.model.VipCoachCourseResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.view.EmptyView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

@NBSInstrumented
public class VipServiceFragment extends BaseFragment implements ItemClickListener, MvpView {
    private long productId;
    private long userProductId;
    private String orderNo;
    private RecyclerView recyclerView;
    private VipCoachAdapter adapter;
    private List<VipCoachCourseResponse.ObjBean> coachList;
    private VipCoachPresenter presenter;
    private EmptyView emptyView;
    private int seasonId;

    public static VipServiceFragment newInstance(Bundle bundle) {
        VipServiceFragment fragment = new VipServiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        readArguments();
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    private void readArguments() {
        if (getArguments() != null) {
            Bundle args = getArguments();
            // Missing keys fall back to defaults: 0 for the two ids and for seasonId, and the
            // string "0" for orderNo.
            productId = args.getLong("product_id", 0);
            userProductId = args.getLong("user_product_id", 0);
            orderNo = args.getString("orderNo", "0");
            seasonId = args.getInt("seasonId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.ixleria.android.chuguo.vipcoach.VipServiceFragment",container);
        View view = inflater.inflate(R.layout.fragment_vip, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.ixleria.android.chuguo.vipcoach.VipServiceFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views and adapter must exist before the request is sent, because a response that
        // reaches showCourses while adapter is null is dropped.
        initViews();
        loadCourses();
    }

    private void loadCourses() {
        // A new presenter is built on each call and stays attached until onDestroy detaches it.
        presenter = new VipCoachCoursePresenter();
        presenter.attachView(this);
        // The final true asks the presenter to show progress during the request.
        presenter.requestVipCoachList(AppPreferences.getUserId(), userProductId, productId,orderNo,true);
    }

    private void initViews() {
        emptyView = getView().findViewById(R.id.empty_view);
        // coachList is still unset here; data arrives later through refreshList in showCourses.
        adapter = new VipCoachAdapter(getActivity(), coachList);
        // The list id comes from the com.ixleria.android.cg resource class, not the app's R.
        recyclerView = getView().findViewById(com.ixleria.android.cg.R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter.setOnRecycleViewItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void showCourses(VipCoachCourseResponse vipCoachCourseResponse) {
        // A null response or a null list leaves the rows currently shown unchanged.
        if (vipCoachCourseResponse == null || vipCoachCourseResponse.getObj() == null) {
            return;
        }
        if (adapter != null) {
            // coachList is stored only together with the adapter refresh, so onItemClick indexes
            // the same list the adapter shows.
            coachList = vipCoachCourseResponse.getObj();
            adapter.refreshList(coachList);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        TrackEventHelper.trackOnItemClick(view,position);
        // The bundle carries the values this fragment read, plus the course name that
        // VipCoachActivity uses as its title.
        Bundle bundle = new Bundle();
        bundle.putLong("product_id", productId);
        bundle.putString("orderNo",orderNo);
        bundle.putLong("user_product_id", userProductId);
        bundle.putInt("seasonId",seasonId);
        bundle.putString("intent_key_course_name", coachList.get(position).getServiceName());
        // service_id is added, converted to text by string concatenation, only when the position
        // is within the list and the entry there is non-null.
        if (coachList!=null&&position<coachList.size()&&coachList.get(position)!=null){
            bundle.putString("service_id",coachList.get(position).getServiceId()+"");
        }
        getCommonPperation().openPageWithExtras(VipCoachActivity.class,bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if the fragment is destroyed before onActivityCreated has run.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void toast(String msg) {
        // Without an activity, the toast goes through the application instead of the page's common
        // operations.
        if (getActivity() == null) {
            BaseApplication.toast(msg);
            return;
        }
        if (getCommonPperation() != null) {
            getCommonPperation().showToast(msg);
        }
    }

    @Override
    public void handleMessage(Message2 message) {
        // Only message 10083 is handled; any other what value is ignored.
        if (message.what == 10083) {
            VipCoachCourseResponse response = (VipCoachCourseResponse) message.obj;
            // A null response, a null list or a zero-length list all count as empty: the empty
            // view is shown and the list is hidden.
            if (response == null || response.getObj() == null ||response.getObj().size()==0) {
                emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                // message.obj is the same object as response. The list is made visible before the
                // data is applied to it.
                showCourses((VipCoachCourseResponse) message.obj);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onPause() {
        // Each lifecycle override here reports a session event around the superclass call. The
        // pause event also passes whether the fragment is visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.ixleria.android.chuguo.vipcoach.VipServiceFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.chuguo.vipcoach.VipServiceFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.ixleria.android.chuguo.vipcoach.VipServiceFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.ixleria.android.chuguo.vipcoach.VipServiceFragment");
    }
}
