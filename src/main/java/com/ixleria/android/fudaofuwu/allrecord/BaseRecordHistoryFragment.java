/*
 * Shows a paged list of records for one order and product in a recycler view, and starts live or
 * replay playback for a record the user picks. Lifecycle callbacks and the load-more listener ask
 * the record-list presenter for a page. Each request carries the page number and the weekDesc of
 * the last loaded record. The presenters answer through handleMessage, keyed on msg.what. Those
 * replies grow or replace mList, switch between the list and the empty view, or pass play
 * parameters to a LiveRoomLauncher entry point. A bus message restarts loading from page 1, and
 * the presenters attached in onCreate are detached in onDestroy.
 */
package com.ixleria.android.fudaofuwu.allrecord;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galsalor.logic.DataObserver;
import cn.galsalor.logic.ErrorCode;
import cn.galsalor.protocol.model.UserInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.course.live.model.LiveEeoVodParam;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.allrecord.adapter.RecordHistoryAdapter;
import com.ixleria.android.fudaofuwu.allrecord.detail.ReservedDetailActivity;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsCancelReservePresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsGetEEOPlayParamPresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsGetTutorRecordListPresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.CancelReservePresenterImpl;
import com.ixleria.android.fudaofuwu.allrecord.presenter.GetEEOPlayParamPresenterImpl;
import com.ixleria.android.fudaofuwu.allrecord.presenter.GetTutorRecordListPresenterImpl;
import com.ixleria.android.fudaofuwu.model.TutorRecordsListResponse;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.recyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for three presenters at once, so every reply from any of them arrives in the
 * single handleMessage switch. It also receives item taps and play requests from
 * RecordHistoryAdapter.
 */
@NBSInstrumented
public class BaseRecordHistoryFragment extends BaseFragment implements MvpView, RecordHistoryAdapter.AdapterItemClickListener, RecordHistoryAdapter.RecordListener {

    /**
     * Trace unit used by the performance instrumentation calls in the lifecycle methods.
     */
    public NBSTraceUnit _nbs_trace;

    protected View mView;

    protected String orderNo;

    /**
     * Sent with every list request and given to the adapter when the view is built; nothing in
     * this class assigns it.
     */
    protected int coachStatus;

    protected long productId;

    protected EmptyView mEmptyView;

    protected XRecyclerView mRecyclerView;

    protected AbsGetTutorRecordListPresenter absGetTutorRecordListPresenter;

    private AbsGetEEOPlayParamPresenter absGetEEOPlayParamPresenter;

    private AbsCancelReservePresenter absCancelReservePresenter;

    /**
     * One-based number of the last page requested; the reply handler lowers it again when a later
     * page comes back empty.
     */
    protected int mCurrentPage = 1;

    /**
     * The same instance is handed to the adapter, and handleMessage changes it in place with clear
     * and addAll, followed by notifyDataSetChanged.
     */
    protected List<TutorRecordsListResponse.ObjBean.RecordListBean> mList = new ArrayList<>();

    protected RecordHistoryAdapter mAdapter;


    /**
     * Reads the order number (default "") and product id (default 0) from the arguments, then
     * creates and attaches the three presenters before the view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderNo = getArguments().getString("orderNo", "");
            productId = getArguments().getLong("product_id", 0);
        }
        absGetTutorRecordListPresenter = new GetTutorRecordListPresenterImpl();
        absGetTutorRecordListPresenter.attachView(this);

        absGetEEOPlayParamPresenter = new GetEEOPlayParamPresenterImpl();
        absGetEEOPlayParamPresenter.attachView(this);

        absCancelReservePresenter = new CancelReservePresenterImpl();
        absCancelReservePresenter.attachView(this);

        // The bus subscription starts here, before onCreateView has run. That is why the reload
        // handler null-checks mRecyclerView.
        subscriptionRxBus();
        NBSFragmentSession.fragmentOnCreateEnd(BaseRecordHistoryFragment.this.getClass().getName());
    }

    /**
     * Inflates the list, wires paging and the adapter, and shows the loading indicator; the first
     * request itself is sent from onResume.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(BaseRecordHistoryFragment.this.getClass().getName(), "com.ixleria.android.fudaofuwu.allrecord.BaseRecordHistoryFragment", container);
        mView = inflater.inflate(R.layout.fragment_fdfw_all_record, container, false);
        mRecyclerView = (XRecyclerView) mView.findViewById(com.ixleria.android.cg.R.id.recycleView);
        // Only load-more paging is used; pull-to-refresh stays off, so onRefresh below is never
        // needed.
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }
            @Override
            public void onLoadMore() {
                // Moves to the next page before asking for it; if that page is empty,
                // handleMessage moves back. Example: page 2 loaded, scroll to the end, page 3 is
                // requested; an empty reply sets mCurrentPage back to 2 and marks no more.
                mCurrentPage = mCurrentPage + 1;
                absGetTutorRecordListPresenter
                        .getTutorRecordList(orderNo,productId,coachStatus,mCurrentPage,mList != null && mList.size() > 0 ? mList.get(mList.size() - 1).getWeekDesc():"");
            }
        });
        mEmptyView = (EmptyView) mView.findViewById(R.id.empty_view);
        // The adapter gets the current coachStatus value here.
        mAdapter = new RecordHistoryAdapter(getContext(), mList, this,this,coachStatus);
        TryCatchLayoutManager manager = new TryCatchLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        showLoading();
        View rootView = this.mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(BaseRecordHistoryFragment.this.getClass().getName(), "com.ixleria.android.fudaofuwu.allrecord.BaseRecordHistoryFragment");
        return rootView;
    }
    /**
     * Runs on first display and on each return to the fragment. On page 1 it requests page 1
     * again. On any later page it first increments the counter, so the next page is requested.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(BaseRecordHistoryFragment.this.getClass().getName(), "com.ixleria.android.fudaofuwu.allrecord.BaseRecordHistoryFragment");
        super.onResume();
        if(absGetTutorRecordListPresenter != null) {
            if(mCurrentPage != 1){
                mCurrentPage = mCurrentPage + 1;
            }
            // With an empty list the last weekDesc is sent as ""; otherwise it is taken from the
            // final element of mList.
            absGetTutorRecordListPresenter
                    .getTutorRecordList(orderNo,productId,coachStatus,mCurrentPage,mList != null && mList.size() > 0 ? mList.get(mList.size() - 1).getWeekDesc():"");
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.fudaofuwu.allrecord.BaseRecordHistoryFragment");
    }

    @Override
    public void toast(String message) {
        BaseApplication.toast(message);
    }

    /**
     * Single entry point for all presenter replies; msg.what selects the kind of reply and msg.obj
     * carries its payload.
     */
    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what){
            // Record-list reply; arg1 is the page the reply belongs to, which can differ from
            // mCurrentPage.
            case 40011:
                hideLoading();
                if(msg.obj instanceof TutorRecordsListResponse){
                    final int currentPage = (int) msg.arg1;
                    // A page-1 reply replaces the list, while replies for later pages append to
                    // it.
                    if(currentPage == 1){
                        mList.clear();
                    }
                    TutorRecordsListResponse tutorRecordsListResponse = (TutorRecordsListResponse)msg.obj;
                    // A null body, a null list or a zero-size list all count as an empty page.
                    if(tutorRecordsListResponse.getObj() != null&& tutorRecordsListResponse.getObj().getRecordList() != null && tutorRecordsListResponse.getObj().getRecordList().size() > 0){
                        mList.addAll(tutorRecordsListResponse.getObj().getRecordList());
                        mEmptyView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mEmptyView, View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mRecyclerView, View.VISIBLE);
                        mRecyclerView.loadMoreComplete();
                    }else{
                        // An empty later page undoes the increment from onLoadMore or onResume and
                        // stops further load-more calls. An empty first page hides the list and
                        // shows the empty view.
                        if (currentPage != 1) {
                            mCurrentPage = mCurrentPage - 1;
                            mRecyclerView.setNoMore(true);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(mRecyclerView, View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
                        }
                    }
                    if(mAdapter != null){
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 80003:
                if (msg.obj instanceof LiveParam) {
                    LiveParam liveParam = (LiveParam) msg.obj;
                    // Replies can arrive after the fragment is detached; with no context the
                    // launch is skipped.
                    if(getContext() == null){
                        return;
                    }
                    playEEOLive(liveParam);
                } else {
                    XLog.debug("","");
                }
                break;
            // A failure reply only shows a toast; no loading state is cleared here.
            case 80004:
                IxleriaApp.toast("进入直播失败");
                break;
            case 80008:
                if (msg.obj instanceof LiveParam) {
                    LiveParam liveParam = (LiveParam) msg.obj;
                    if(getContext() == null){
                        return;
                    }
                    LiveRoomLauncher.openBjyRoom(getContext(), liveParam);
                }
                break;
            case 80005:
                if (msg.obj instanceof LiveParam) {
                    LiveParam liveParam = (LiveParam) msg.obj;
                    if(getContext() == null){
                        return;
                    }
                    playWithGK(liveParam);
                }
                break;
            case 80002:
                IxleriaApp.toast("进入直播回放失败");
                break;
            // Replay reply: plays the replay video only when both obj and its replay video are
            // present, otherwise shows the no-replay toast. productId is narrowed to int for the
            // launcher.
            case 80001:
                if (msg.obj instanceof LiveEeoVodParam) {
                    LiveEeoVodParam liveEeoVodParam = (LiveEeoVodParam) msg.obj;
                    if(liveEeoVodParam.getObj() != null && liveEeoVodParam.getObj().getReplayVideo()!= null){
                        LiveRoomLauncher.playReplayListWithInfo(getContext(), liveEeoVodParam.getObj().getReplayVideo(), liveEeoVodParam.getObj().getLiveName(), (int)productId, orderNo,0, 0);
                    }else{
                        IxleriaApp.toast("暂无直播回放");
                    }
                }else {
                    IxleriaApp.toast("暂无直播回放");
                }
                break;

        }
    }

    /**
     * Needs API level 23 or higher; on older devices it only shows a not-supported message. The
     * loading indicator stays up until one of the two observers reports success or an error.
     */
    private void playEEOLive(LiveParam param) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            IxleriaApp.toast(getString(R.string.sdk_not_support_eeo));
        }else{
            showLoading();

            LiveRoomLauncher.openEeoClassroom(getActivity(), param.getObj().getAccount(),param.getObj().getClassId(),
                    param.getObj().getCourseId(),param.getObj().getSid(),new DataObserver<UserInfo>() {
                        @Override
                        public void onChanged(@NonNull UserInfo userInfo) {
                            hideLoading();
                        }
                    },new DataObserver<ErrorCode>() {
                        @Override
                        public void onChanged(@NonNull ErrorCode errorCode) {
                            hideLoading();
                            XLog.debug(XLog.EEO_TAG,errorCode.toString());
                        }
                    });
        }
    }

    /**
     * Only providerType 3 is launched; other types get a message instead. The record passed to the
     * launcher is built from a new, empty calendar bean, with request code 1012.
     */
    private void playWithGK(LiveParam param) {
        if (param.getObj().getProviderType() != 3) {
            toast(getString(R.string.live_not_gk));
        } else {
            LiveCalendarResponse.ObjBean bean = new LiveCalendarResponse.ObjBean();
            LiveRoomLauncher.startMiniOrReplay(getActivity(), LiveRoomLauncher.calendarBeanToRecord(bean, null), param, 1012);
        }
    }

    /**
     * Positions outside mList are ignored. The selected record goes to the detail screen as an
     * intent extra, so the record type must be serializable or parcelable.
     */
    @Override
    public void onItemClick(int position) {
        if(mList != null && mList.size() > position) {
            TutorRecordsListResponse.ObjBean.RecordListBean recordListBean = mList.get(position);
            Intent intent = new Intent(getContext(), ReservedDetailActivity.class);
            intent.putExtra("recordList", recordListBean);
            startActivity(intent);
        }
    }

    /**
     * Hides any loading indicator left by a list request or playEEOLive when the fragment is no
     * longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideLoading();
    }

    /**
     * Detaches this view from each presenter so their later replies no longer reach it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(absGetEEOPlayParamPresenter != null){
            absGetEEOPlayParamPresenter.detachView();
        }

        if(absGetTutorRecordListPresenter != null){
            absGetTutorRecordListPresenter.detachView();
        }

        if(absCancelReservePresenter != null){
            absCancelReservePresenter.detachView();
        }

    }

    /**
     * Recreates the play-param presenter if it is null. The position is not range-checked here.
     * liveStatus 1 always asks for live parameters. liveStatus 4 asks for live parameters for
     * coachType 13 and on-demand parameters for 14. Any other combination sends nothing.
     */
    @Override
    public void gotoEeoPlayer(int position) {
        if(absGetEEOPlayParamPresenter == null){
            absGetEEOPlayParamPresenter = new GetEEOPlayParamPresenterImpl();
            absGetEEOPlayParamPresenter.attachView(this);
        }
        TutorRecordsListResponse.ObjBean.RecordListBean item = mList.get(position);
        if(item.getLiveStatus() == 1){
            // consumerType is turned into a String by concatenating it with an empty string.
            absGetEEOPlayParamPresenter.queryCoachLiveParams(item.getId(),item.getConsumerType()+"");
        }else if(item.getLiveStatus() == 4){
            switch (item.getCoachType()){
                case 13:
                    absGetEEOPlayParamPresenter.queryCoachLiveParams(item.getId(),item.getConsumerType()+"");
                    break;
                case 14:
                    //点播
                    absGetEEOPlayParamPresenter.queryCoachEeoVodLiveParams(item.getId(),item.getConsumerType()+"");
                    break;
            }
        }
    }

    /**
     * Only shows a fixed toast.
     */
    @Override
    public void lookFdfwReport(int position) {
        toast("look fdfw report");
    }

    /**
     * Listens for Message events on the main thread, so the handler may touch views and fields
     * directly. Any exception thrown while setting up the subscription is caught and dropped.
     */
    private void subscriptionRxBus() {
        try {
            RxBus.getInstance().observe(Message.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull final Disposable disposable) throws Exception {
                            // Passes the subscription to addSubscrebe from BaseFragment.
                            addSubscrebe(disposable);
                        }
                    })
                    .subscribe(new Consumer<Message>() {
                        @Override
                        public void accept(@NonNull Message data) {
                            switch (data.what){
                                // Message 1035 reloads from page 1 and resets mCurrentPage, so the
                                // reply replaces the list.
                                case 1035:
                                    if(absGetTutorRecordListPresenter != null) {
                                        mCurrentPage = 1;
                                        if (mRecyclerView != null) {
                                            // Clears the no-more flag left by an earlier empty
                                            // page, so paging can continue after the reload.
                                            mRecyclerView.setNoMore(false);
                                        }
                                        absGetTutorRecordListPresenter
                                                .getTutorRecordList(orderNo, productId, coachStatus, mCurrentPage, "");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }catch (Exception e){
        }
    }
    /**
     * Tells the instrumentation session the fragment is pausing, and whether it was visible,
     * before the base class runs.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(BaseRecordHistoryFragment.this.getClass().getName(),isVisible());
        super.onPause();
    }
    /**
     * Marks the start and end of onStart for the instrumentation session.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(BaseRecordHistoryFragment.this.getClass().getName(), "com.ixleria.android.fudaofuwu.allrecord.BaseRecordHistoryFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(BaseRecordHistoryFragment.this.getClass().getName(), "com.ixleria.android.fudaofuwu.allrecord.BaseRecordHistoryFragment");
    }
}
