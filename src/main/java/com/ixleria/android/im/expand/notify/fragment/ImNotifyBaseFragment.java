/*
 * Base class for the notification list screens. It inflates a pull-to-refresh list with an empty
 * view and a network-error view, asks each subclass for its adapter and notice type, and pages
 * notices from a presenter. onViewCreated fixes the order: views, list layout, listeners, notice
 * type, adapter, and finally the presenter with the first page request; with no adapter, no
 * presenter is created. Results come back through handleMessage as message codes. Success fills or
 * appends a page, and failure shows the error view only if nothing has loaded yet. currentPage,
 * haveMore and pageSize share the paging state: currentPage is the next page to request and only
 * advances when a full page arrives.
 */
package com.ixleria.android.im.expand.notify.fragment;

import android.os.Bundle;
import android.os.Message;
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
import com.ixleria.android.im.expand.homework.ExamHomeworkDetailView;
import com.ixleria.android.im.expand.notify.adapter.ImNotifyBaseAdapter;
import com.ixleria.android.im.expand.notify.model.ImCustomNotifyResponse;
import com.ixleria.android.im.expand.notify.presenter.ImCustomNotifyPresenter;
import com.ixleria.android.im.expand.notify.presenter.ImCustomNotifyPresenterImpl;
import com.ixleria.android.utils.rx.RxBus;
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

/**
 * 消息通知 Fragment base
 */
@NBSInstrumented
public abstract class ImNotifyBaseFragment extends BaseFragment implements MvpView, ImNotifyBaseAdapter.OnItemClickListener {

    public NBSTraceUnit _nbs_trace;

    /**
     * A subclass creates this lazily for exam homework, and onDestroy here releases it.
     */
    protected ExamHomeworkDetailView mExamHomeworkDetailView;

    /**
     * 消息通知 recyclerView
     */
    XRecyclerView mRecycleView;

    /**
     * empty view
     */
    EmptyView empty_view;

    /**
     * 无网络状态 view
     */
    LinearLayout mLlNetError;

    /**
     * 每页数量
     */
    int pageSize = 20;

    /**
     * 当前页
     */
    int currentPage;

    /**
     * 是否有更多
     */
    boolean haveMore;

    /**
     * recycleView adapter
     */
    ImNotifyBaseAdapter adapter;

    /**
     * 当前通知类型
     */
    int notifyType;

    /**
     * p层回调
     */
    ImCustomNotifyPresenter presenter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.im.expand.notify.fragment.ImNotifyBaseFragment", container);
        // One layout serves every subclass, whatever its notice type.
        View inflate = inflater.inflate(R.layout.fragment_im_live_notity, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.im.expand.notify.fragment.ImNotifyBaseFragment");
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);//初始化全部view
        initRecycleView();//初始化 recyclerView
        initRecycleViewListener();//初始化recycleView事件监听
        // notifyType must be set before initPresenter, whose first request sends it.
        notifyType = initNotifyType();//初始化通知类型

        setValue();//填充数据

        // A null adapter means getAdapter ran while detached. Stopping here leaves presenter null,
        // which the reload click and onDestroy both check.
        if (adapter == null) {
            return;
        }
        initPresenter();//初始化Presenter相关操作

        checkUnreadCount();

    }

    /**
     * 检查消息跳转进来时传过来的未读消息数值
     */
    private void checkUnreadCount() {
        if (getActivity() == null) {
            return;
        }
        //检查消息跳转进来时传过来的未读消息数值
        Bundle b = getActivity().getIntent().getExtras();
        if(b != null){
            int unreadCount = b.getInt("unreadCount",0);
            // The count comes from the hosting activity's intent, not from the fragment arguments.
            // Any non-zero value, for example 5, posts the bare message 1025 once per view
            // creation, and the count itself is not sent.
            if (unreadCount != 0) {
                Message msg = new Message();
                msg.what = 1025;
                RxBus.getInstance().post(msg);
            }
        }
    }

    private void initView(View view) {

        mRecycleView = (XRecyclerView) view.findViewById(R.id.rc_live_notify);

        empty_view = (EmptyView) view.findViewById(R.id.empty_view);

        mLlNetError = (LinearLayout) view.findViewById(R.id.ll_net_error);

        // The reload button routes to this fragment's onClick, which restarts paging from page 1.
        view.findViewById(R.id.btn_reload).setOnClickListener(this);

    }

    private void initRecycleView() {
        //默认垂直布局
        LinearLayoutManager mLayoutManager = new TryCatchLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);

        //开启上拉加载更多
        mRecycleView.setLoadingMoreEnabled(true);

    }


    private void initRecycleViewListener() {

        mRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                mRecycleView.setLoadingMoreEnabled(true);

                // Refresh resets paging to page 1 and re-enables load-more, which a short page may
                // have turned off. The old rows are cleared only when page 1's data arrives.
                haveMore = true;

                currentPage = 1;

                presenter.getNotifys(notifyType, 1);
            }

            @Override
            public void onLoadMore() {

                //加载更多
                if (haveMore) {
                    // currentPage already points past the last full page. For example, after page
                    // 1 returned 20 of 20 items, currentPage is 2 and page 2 is requested.
                    presenter.getNotifys(notifyType, currentPage);
                } else {
                    //没有更多了
                    mRecycleView.setLoadingMoreEnabled(false);
                }
            }
        });


    }

    /**
     * 初始化Presenter相关操作
     */
    void initPresenter() {
        //Presenter实现层
        presenter = new ImCustomNotifyPresenterImpl();

        //Presenter实现层绑定view
        presenter.attachView(this);

        // hideLoading clears this indicator on either result code.
        showLoading();

        currentPage = 1;

        presenter.getNotifys(notifyType, 1);
    }

    /**
     * 获取adapter 各子类复写自己的adapter
     *
     * @return recycleView adapter
     * @throws NullPointerException 注意判空抛出异常
     */
    public abstract ImNotifyBaseAdapter getAdapter() throws NullPointerException;

    /**
     * 初始化fragment 通知类型 各子类复写
     *
     * @return 通知类型
     */
    public abstract int initNotifyType();

    /**
     * Any NullPointerException in this block is caught, for example when getAdapter returns null.
     * adapter can then be null, and onViewCreated stops before the presenter is created.
     */
    public void setValue() {
        currentPage = 1;
        try {
            adapter = getAdapter();
            mRecycleView.setAdapter(adapter);
            // Row clicks from the adapter go to the subclass's onItemClick.
            adapter.setOnItemClick(this);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void handleMessage(Message2 msg) {
        // 60006 and 60007 are the result codes this screen handles; any other code is ignored.
        switch (msg.what) {
            case 60006://获取消息列表成功
                hideLoading();
                ImCustomNotifyResponse imCustomNotifyResponses = (ImCustomNotifyResponse) msg.obj;
                // The server's page size replaces the default 20 before the page is applied, so
                // the short-page check in onLoadData uses the server's value.
                pageSize = imCustomNotifyResponses.getObj().getPageSize();
                onLoadData(imCustomNotifyResponses.getObj().getAttachMessages());
                break;
            case 60007://获取消息列表失败
                hideLoading();
                // Failure shows the error view only when the list is empty. When rows are already
                // loaded, as after a failed load-more, the list stays as it was.
                if (adapter != null) {
                    if (adapter.getList() == null || adapter.getList().size() == 0) {
                        toast((String) msg.obj);
                        mLlNetError.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mLlNetError, View.VISIBLE);
                        empty_view.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(empty_view, View.GONE);

                        mRecycleView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mRecycleView, View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * 获取网络数据后 填充相应的recycleView
     * @param attachMessages
     */
    private void onLoadData(List<ImCustomNotifyResponse.ObjBean.AttachMessagesBean> attachMessages) {
        // A successful response always hides the error view and shows the list first, even if the
        // page then turns out to be empty.
        if (mLlNetError.getVisibility() != View.GONE) {
            mLlNetError.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLlNetError, View.GONE);
        }
        if (mRecycleView.getVisibility() != View.VISIBLE) {
            mRecycleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRecycleView, View.VISIBLE);
        }
        if (attachMessages != null && attachMessages.size() != 0) {
            // Page 1 replaces the whole list, which covers both the first load and
            // pull-to-refresh; later pages are appended.
            if (currentPage == 1) {
                adapter.clearAll();
            }
            // With pageSize 20, a page of 20 items keeps haveMore true and moves currentPage from
            // 1 to 2. A page of 7 items ends paging and shows the no-more footer without
            // advancing.
            if (attachMessages.size() < pageSize) {
                haveMore = false;
                mRecycleView.setNoMore(true);
            } else {
                haveMore = true;
                currentPage++;
            }
            adapter.addAll(attachMessages);

            if (mRecycleView.getVisibility() != View.VISIBLE) {
                mRecycleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mRecycleView, View.VISIBLE);
            }
            if (empty_view.getVisibility() != View.GONE) {
                empty_view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(empty_view, View.GONE);
            }

        } else {
            // An empty page 1 shows the empty view. An empty later page only ends paging and keeps
            // the rows already shown.
            if (currentPage == 1) {
                //设置 全部切换状态及相应的view状态
                setQuestionNotifyEmpty();
            } else {
                haveMore = false;
                mRecycleView.setNoMore(true);
            }
        }
    }

    /**
     * 设置 全部切换状态及相应的view状态
     */
    private void setQuestionNotifyEmpty(){
        // The empty view and the list are never visible together.
        empty_view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(empty_view, View.VISIBLE);


        mRecycleView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mRecycleView, View.GONE);

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The list's refresh state ends each time loading is hidden, on success or failure.
        mRecycleView.refreshComplete();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // The superclass gets the click first; this method only adds handling for the reload
        // button.
        super.onClick(v);

        int clickId = v.getId();

        if (clickId == R.id.btn_reload) {
            switch (v.getId()) {
                case R.id.btn_reload:
                    // Reload resets paging like a pull-to-refresh but does not call
                    // setLoadingMoreEnabled. It does nothing when no presenter exists.
                    if (presenter != null) {
                        haveMore = true;
                        currentPage = 1;
                        presenter.getNotifys(notifyType, 1);//按照当前状态重新获取数据
                    }
                    break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroy() {

        // Detaching unbinds the view attached in initPresenter. Clearing the field also turns
        // later reload clicks into no-ops.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // Releases the exam homework view that a subclass may have created.
        if (mExamHomeworkDetailView!=null){
            mExamHomeworkDetailView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void toast(String msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the span covers the
        // superclass work.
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
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.im.expand.notify.fragment.ImNotifyBaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.im.expand.notify.fragment.ImNotifyBaseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.im.expand.notify.fragment.ImNotifyBaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.im.expand.notify.fragment.ImNotifyBaseFragment");
    }
}
