/*
 * Shows a team's homework as a paged list that loads more on scroll and opens a detail screen on
 * tap. onViewCreated wires views, adapter and presenter in that order; onResume then requests page
 * 1. The presenter answers through handleMessage with 60008 for data or 60009 for an error.
 * onLoadData shares currentPage, haveMore and pageSize with the scroll listener and the reload
 * button: a full page advances currentPage, and a short or empty page ends paging. The tid comes
 * from the host activity's intent extras, which startImHomeworkFragment puts there.
 */
package com.ixleria.android.im.expand.homework.ui;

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
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.homework.ExamHomeworkDetailView;
import com.ixleria.android.im.expand.homework.adapter.ImHomeworkAdapter;
import com.ixleria.android.im.expand.homework.model.ImHomeworkListModel;
import com.ixleria.android.im.expand.homework.presenter.ImHomeworkPresenterImpl;
import com.ixleria.android.im.expand.studymaterial.help.OtherActivity;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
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
public class ImAllHomeworkListFragment extends BaseFragment implements MvpView, ImHomeworkAdapter.OnItemClickListener {

    public NBSTraceUnit _nbs_trace;
    private XRecyclerView mRecycleView;
    private ImHomeworkAdapter adapter;
    private EmptyView empty_view;
    private LinearLayout mLlNetError;
    private String tid;//group id

    /**
     * Next page to request. It starts at 1 and moves forward only after a full page arrives.
     */
    private int currentPage = 1;//current page
    /**
     * Gates onLoadMore. onRefresh, the reload button and each full page set it true; a short or
     * empty later page sets it false.
     */
    private boolean haveMore;//have more homework
    /**
     * Full-page threshold; each successful response overwrites it before onLoadData compares
     * against it.
     */
    private int pageSize = 20;//每页数量

    private ImHomeworkPresenterImpl imHomeworkPresenter;

    private ExamHomeworkDetailView mExamHomeworkDetailView;

    /**
     * Sets an empty arguments bundle; nothing is read from it, because getIntentData takes the tid
     * from the activity intent instead.
     */
    public static ImAllHomeworkListFragment newInstance() {
        ImAllHomeworkListFragment fragment = new ImAllHomeworkListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param context
     * @param tid     群id
     */
    public static void startImHomeworkFragment(Context context, String tid) {
        // Opens OtherActivity with typeId 8, a title and the tid; getIntentData later reads the
        // tid back from these same extras.
        Intent intent = new Intent(context, OtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", 8);
        bundle.putString("title", context.getString(R.string.team_homework_list));
        bundle.putString("tid", tid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.im.expand.homework.ui.ImAllHomeworkListFragment", container);
        // Uses the team notice layout; initView looks up rc_team_notice, empty_view, ll_net_error
        // and btn_reload in it.
        View rootView = inflater.inflate(R.layout.fragment_im_team_notice, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.im.expand.homework.ui.ImAllHomeworkListFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: the tid is read before any request, views are bound before the
        // recycler setup uses mRecycleView, and the adapter exists before the presenter's first
        // answer needs it.
        getIntentData();
        initView(view);
        initRecycleView();
        setValue();
        initPresenter();
    }

    private void getIntentData() {
        // Reads from the host activity, so the fragment must be attached; missing extras leave tid
        // null.
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null) {
            tid = args.getString("tid");
        }
    }

    private void initView(View view) {
        mRecycleView = (XRecyclerView) view.findViewById(R.id.rc_team_notice);
        empty_view = (EmptyView) view.findViewById(R.id.empty_view);
        empty_view.setEmptyImg(R.drawable.nim_no_homework_pic);
        empty_view.setEmptyMsg("\u554a\u5662\uff0c\u6682\u65f6\u8fd8\u6ca1\u6709\u4f5c\u4e1a~~");
        mLlNetError = (LinearLayout) view.findViewById(R.id.ll_net_error);

        // The fragment itself is the listener; onClick handles this button.
        view.findViewById(R.id.btn_reload).setOnClickListener(this);
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new TryCatchLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        // Pull-to-refresh starts off and load-more starts on. The listener below also turns
        // load-more back on after a refresh.
        mRecycleView.setPullRefreshEnabled(false);
        mRecycleView.setLoadingMoreEnabled(true);
        initRecycleViewListener();
    }

    private void initRecycleViewListener() {
        mRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Turns load-more back on after onLoadMore may have disabled it, and restarts at
                // page 1 so onLoadData clears the adapter.
                mRecycleView.setLoadingMoreEnabled(true);
                haveMore = true;
                currentPage = 1;
                imHomeworkPresenter.getHomeworkList(currentPage, tid);
            }

            @Override
            public void onLoadMore() {
                // With more pages it requests currentPage, which onLoadData has already advanced;
                // with none left it disables load-more instead of requesting.
                if (haveMore) {
                    imHomeworkPresenter.getHomeworkList(currentPage, tid);
                } else {
                    mRecycleView.setLoadingMoreEnabled(false);
                }
            }
        });
    }

    private void setValue() {
        // Resets paging before the adapter exists; onResume resets it again before the first
        // request.
        currentPage = 1;
        adapter = new ImHomeworkAdapter(getActivity());
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initPresenter() {
        imHomeworkPresenter = new ImHomeworkPresenterImpl();
        // The view must be attached before any request so that the callbacks can address messages
        // to it. The loading state shown next ends when either message calls hideLoading.
        imHomeworkPresenter.attachView(this);
        showLoading();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.ixleria.android.im.expand.homework.ui.ImAllHomeworkListFragment");
        super.onResume();
        // Each resume reloads from page 1, so onLoadData replaces the adapter contents rather than
        // appending to them.
        currentPage = 1;
        imHomeworkPresenter.getHomeworkList(currentPage, tid);
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.im.expand.homework.ui.ImAllHomeworkListFragment");
    }


    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @Override
    public void handleMessage(Message2 msg2) {
        switch (msg2.what) {
            case 60008: // load success
                hideLoading();
                ImHomeworkListModel imHomeworkModel = (ImHomeworkListModel) msg2.obj;
                // The server's pageSize is stored before onLoadData runs, so its full-page test
                // uses the new value.
                pageSize = imHomeworkModel.getObject().getPageSize();
                onLoadData(imHomeworkModel.getObject().getTeamHomeworks());
                break;
            case 60009: // load error
                hideLoading();
                // The error panel replaces the list only when nothing is listed yet; with items
                // already shown the list stays and no toast appears.
                if (adapter != null && (adapter.getList() == null || adapter.getList().size() == 0)) {
                    toast((String) msg2.obj);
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

    /**
     * Any data that arrives first hides the error panel and shows the recycler, then the page is
     * merged. Example with pageSize 20: page 1 with 20 items clears the adapter, adds them and
     * sets currentPage to 2. Page 2 with 7 items appends them, sets haveMore false and marks
     * no-more, and currentPage stays 2.
     */
    public void onLoadData(List<ImHomeworkListModel.ObjectBean.TeamHomeworksBean> homeworkList) {

        if (mLlNetError.getVisibility() != View.GONE) {
            mLlNetError.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLlNetError, View.GONE);
        }
        if (mRecycleView.getVisibility() != View.VISIBLE) {
            mRecycleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRecycleView, View.VISIBLE);
        }


        // Empty on page 1 shows the empty view; empty on a later page only ends paging.
        if (homeworkList == null || homeworkList.size() == 0) {
            if (currentPage == 1) {
                setNoticesEmpty();
            } else {
                haveMore = false;
                mRecycleView.setNoMore(true);
            }
        } else {
            // Clearing only on page 1 makes a reload or resume replace the list instead of
            // appending to it.
            if (currentPage == 1) {
                adapter.clearAll();
            }
            if (homeworkList.size() < pageSize) {
                haveMore = false;
                mRecycleView.setNoMore(true);
            } else {
                haveMore = true;
                currentPage++;
            }
            adapter.addAll(homeworkList);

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
        super.hideLoading();
        // Also calls refreshComplete on the recycler, so every presenter answer, success or error,
        // finishes the recycler's pending refresh.
        mRecycleView.refreshComplete();
    }

    /**
     * Swaps the recycler for the empty view; onLoadData has already hidden the error panel by the
     * time this runs.
     */
    private void setNoticesEmpty() {
        empty_view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(empty_view, View.VISIBLE);
        mRecycleView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mRecycleView, View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The instrumentation enter and exit calls bracket the whole handler, and the exit call
        // must stay last.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // Reload restarts paging at page 1 the same way onRefresh does; a successful answer then
        // hides the error panel in onLoadData.
        if (view.getId() == R.id.btn_reload) {
            if (imHomeworkPresenter != null) {
                haveMore = true;
                currentPage = 1;
                imHomeworkPresenter.getHomeworkList(currentPage, tid);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(ImHomeworkListModel.ObjectBean.TeamHomeworksBean item) {
        if (item != null) {
            startImHomeworkDetailFragment(item);
        }
    }

    public void startImHomeworkDetailFragment(ImHomeworkListModel.ObjectBean.TeamHomeworksBean item) {
        // Returns when the fragment has no context or the item is null; when offline it shows the
        // net_error toast instead of opening anything.
        if (getContext() == null || item == null) {
            return;
        }
        boolean canUse = NetworkUtil.isNetAvailable(getContext());
        if (canUse) {
            // Channel 0 opens HomeworkDetailActivity with the current account and tid. Channel 1
            // uses one ExamHomeworkDetailView, created on first use and reused afterwards. Other
            // values open nothing.
            switch (item.getHomeworkChannel()) {
                case 0:
                    HomeworkDetailActivity.start(getContext(), NimUIKit.getAccount(), tid, item.getHomeworkId());
                    break;
                case 1:
                    if (mExamHomeworkDetailView == null) {
                        mExamHomeworkDetailView = new ExamHomeworkDetailView(getActivity());
                    }
                    mExamHomeworkDetailView.getExamHomeworkDetail(item.getHomeworkId(), item.getClassId());
                    break;
            }
        } else {
            IxleriaApp.toast(getContext().getString(R.string.net_error));
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the view and drops the presenter; the exam detail view is torn down too if it
        // was ever created.
        if (imHomeworkPresenter != null) {
            imHomeworkPresenter.detachView();
            imHomeworkPresenter = null;
        }
        if (mExamHomeworkDetailView != null) {
            mExamHomeworkDetailView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and the end hook runs after it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.ixleria.android.im.expand.homework.ui.ImAllHomeworkListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.ixleria.android.im.expand.homework.ui.ImAllHomeworkListFragment");
    }
}
