/*
 * Shows a team's notices as a paged, pull-to-refresh list. The team id comes from the hosting
 * activity's intent extras, which startImTeamNoticeFragment fills. The presenter fetches one page
 * at a time and posts the result back through handleMessage, where onLoadData either replaces the
 * rows (page 1) or appends to them. currentPage, pageSize and haveMore are shared by the refresh,
 * load-more and reload paths, and each path resets or reads them before calling the presenter. A
 * failed load shows the network-error panel only when nothing is listed yet, and tapping a row
 * opens the notice detail screen for the same team.
 */
package com.ixleria.android.im.expand.notice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.im.expand.notice.adapter.ImTeamNoticeAdapter;
import com.ixleria.android.im.expand.notice.model.ImTeamNoticeListResponse;
import com.ixleria.android.im.expand.notice.model.ImTeamNoticeModel;
import com.ixleria.android.im.expand.notice.presenter.ImTeamNoticePresenter;
import com.ixleria.android.im.expand.notice.presenter.ImTeamNoticePresenterImpl;
import com.ixleria.android.im.expand.studymaterial.help.OtherActivity;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.recyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

@NBSInstrumented
public class ImTeamNoticeFragment extends BaseFragment implements MvpView, ImTeamNoticeAdapter.OnItemClickListener {

    public NBSTraceUnit _nbs_trace;
    /**
     * 当前页码，默认第一页
     */
    private int currentPage = 1;
    /**
     * 每页加载数量，默认20
     */
    private int pageSize = 20;
    /**
     * 群id
     */
    private String tid;
    private ImTeamNoticePresenter imTeamNoticePresenter;
    private XRecyclerView mRecycleView;
    private EmptyView empty_view;
    private ImTeamNoticeAdapter adapter;
    private LinearLayout mLlNetError;
    /**
     * Whether another page may be requested. It stays false until the first non-empty page is
     * handled, and refresh and reload set it true again.
     */
    private boolean haveMore;

    /**
     * The arguments bundle is left empty: the team id is not read from it but from the host
     * activity's intent, in getIntentData.
     */
    public static ImTeamNoticeFragment newInstance() {
        ImTeamNoticeFragment fragment = new ImTeamNoticeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the host activity with the extras it needs: typeId 4, a title string resource and the
     * team id under "tid", the same key getIntentData reads back.
     */
    public static void startImTeamNoticeFragment(Context context, String tid) {
        Intent mIntent = new Intent(context, OtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", 4);
        bundle.putString("title", context.getString(R.string.team_annourcement));
        bundle.putString("tid", tid);
        mIntent.putExtras(bundle);
        context.startActivity(mIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.im.expand.notice.ui.ImTeamNoticeFragment", group);
        View rootView = inflater.inflate(R.layout.fragment_im_team_notice, group, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.im.expand.notice.ui.ImTeamNoticeFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. tid must be read before initPresenter issues the first request, the
        // views must be bound before the list is configured, and the adapter must exist before any
        // result reaches onLoadData.
        getIntentData();
        initView(view);
        initRecycleView();
        initRecycleViewListener();
        setValue();
        initPresenter();
    }

    private void getIntentData() {
        // If the extras bundle is missing, tid stays null, and that null is passed to every
        // presenter request.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            tid = bundle.getString("tid");
        }
    }

    private void initView(View view) {
        mRecycleView = (XRecyclerView) view.findViewById(R.id.rc_team_notice);
        empty_view = (EmptyView) view.findViewById(R.id.empty_view);
        mLlNetError = (LinearLayout) view.findViewById(R.id.ll_net_error);
        // The reload button routes to this fragment's onClick, which restarts from page 1.
        view.findViewById(R.id.btn_reload).setOnClickListener(this);
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new TryCatchLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setLoadingMoreEnabled(true);
    }

    private void initRecycleViewListener() {
        // Both callbacks read imTeamNoticePresenter only when they fire, so it only has to be set
        // by the time the user scrolls or pulls.
        mRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh turns load-more back on, since onLoadMore may have switched it off, and
                // restarts from page 1. onLoadData then clears the adapter before adding the new
                // rows.
                mRecycleView.setLoadingMoreEnabled(true);
                haveMore = true;
                currentPage = 1;
                imTeamNoticePresenter.getTeamNotices(currentPage, tid);
            }

            @Override
            public void onLoadMore() {
                // currentPage already points at the next page, because onLoadData advances it
                // after each full page.
                if (haveMore) {
                    imTeamNoticePresenter.getTeamNotices(currentPage, tid);
                } else {
                    // With no pages left, load-more is switched off instead of sending a request.
                    mRecycleView.setLoadingMoreEnabled(false);
                }
            }
        });
    }

    private void setValue() {
        currentPage = 1;
        adapter = new ImTeamNoticeAdapter(getActivity());
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initPresenter() {
        imTeamNoticePresenter = new ImTeamNoticePresenterImpl();
        imTeamNoticePresenter.attachView(this);
        // The first load sets currentPage but not haveMore; haveMore is decided when the first
        // response arrives.
        showLoading();
        currentPage = 1;
        imTeamNoticePresenter.getTeamNotices(currentPage, tid);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // team notices loaded
            case 60003:
                hideLoading();
                ImTeamNoticeListResponse response = (ImTeamNoticeListResponse) msg.obj;
                // The server's page size replaces the default of 20 and is the threshold
                // onLoadData uses to detect the last page.
                pageSize = response.getObj().getPageSize();
                onLoadData(response.getObj().getTeamNotices());
                break;
            // loading team notices failed
            case 60004:
                hideLoading();
                // The error panel replaces the list only when nothing is shown yet. A failed
                // load-more or refresh keeps the rows already loaded.
                if (adapter != null && (adapter.getList() == null || adapter.getList().size() == 0)) {
                    toast((String) msg.obj);
                    mLlNetError.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mLlNetError, View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(empty_view, View.GONE);
                    mRecycleView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mRecycleView, View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public void onLoadData(List<ImTeamNoticeModel> dataList) {
        // The error panel is hidden and the list shown first, so a success after a failed first
        // load clears the error state.
        if (mLlNetError.getVisibility() != View.GONE) {
            mLlNetError.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLlNetError, View.GONE);
        }
        if (mRecycleView.getVisibility() != View.VISIBLE) {
            mRecycleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRecycleView, View.VISIBLE);
        }
        // An empty result on page 1 swaps the list for the empty view. On a later page it leaves
        // the rows, haveMore and currentPage unchanged.
        if (null == dataList || dataList.size() == 0) {
            if (currentPage == 1) {
                setNoticesEmpty();
            }
        } else {
            // Page 1 replaces the existing rows, so refresh and reload do not duplicate items.
            if (currentPage == 1) {
                adapter.clearAll();
            }
            //是否还有更多数据,已经最后一页了
            if (dataList.size() < pageSize) {
                haveMore = false;
                mRecycleView.setNoMore(true);
            } else {
                haveMore = true;
                currentPage++;
            }
            adapter.addAll(dataList);
            if (mRecycleView.getVisibility() != View.VISIBLE) {
                mRecycleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mRecycleView, View.VISIBLE);
            }
            if (empty_view.getVisibility() != View.GONE) {
                empty_view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(empty_view, View.GONE);
            }
        }
    }

    @Override
    public void hideLoading() {
        // This also ends the list's refresh state, and handleMessage calls it on both success and
        // failure.
        super.hideLoading();
        mRecycleView.refreshComplete();
    }

    private void setNoticesEmpty() {
        empty_view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(empty_view, View.VISIBLE);
        mRecycleView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mRecycleView, View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Reload restarts from page 1 in the same way as refresh. The null check skips it once
        // onDestroy has released the presenter.
        if (v.getId() == R.id.btn_reload) {
            if (imTeamNoticePresenter != null) {
                haveMore = true;
                currentPage = 1;
                imTeamNoticePresenter.getTeamNotices(currentPage, tid);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(ImTeamNoticeModel imTeamNoticeModel) {
        // A null item is ignored; otherwise the detail screen opens with this fragment's team id.
        if (null != imTeamNoticeModel) {
            startImTeamNoticeDetailFragment(imTeamNoticeModel);
        }
    }

    public void startImTeamNoticeDetailFragment(ImTeamNoticeModel imTeamNoticeModel) {
        ImTeamNoticeDetailFragment.startImTeamNoticeDetailFragment(getContext(), imTeamNoticeModel, tid);
    }

    @Override
    public void onDestroy() {
        if (imTeamNoticePresenter != null) {
            // The presenter is detached and released here. The reload handler checks for null, so
            // later clicks do nothing.
            imTeamNoticePresenter.detachView();
            imTeamNoticePresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The lifecycle overrides below wrap each superclass call between the tracing session's
        // begin and end hooks.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.ixleria.android.im.expand.notice.ui.ImTeamNoticeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.im.expand.notice.ui.ImTeamNoticeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                        "com.ixleria.android.im.expand.notice.ui.ImTeamNoticeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.ixleria.android.im.expand.notice.ui.ImTeamNoticeFragment");
    }

    @Override
    public void toast(String msg) {
    }
}
