/*
 * Lists the live sessions of one purchased product and decides, when a session is tapped, whether
 * to play a finished local download, ask the presenter to play it, or only show a toast. onCreate
 * reads the product ids, the order number and, for type 1 products, sharkModel from the arguments.
 * onActivityCreated builds the views and the presenter, so showLives and item clicks depend on it
 * having run. onItemClick stores the chosen live's id, group and bean in fields that
 * buildStudyRecord reads when a room opens. The presenter answers with playWithGK, which launches
 * the room and then calls cancelLiveOrder with the stored order number.
 */
package com.ixleria.android.zhitongche.weektask;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.course.live.LiveCoursePresenter;
import com.ixleria.android.course.live.LiveCoursePresenterImpl;
import com.ixleria.android.course.live.LiveView2;
import com.ixleria.android.course.live.model.LiveBean;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.home.course.data.CourseListLocalSource;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

@NBSInstrumented
public class WeekLiveFragment extends BaseFragment implements LiveView2, LiveCourseAdapter.LiveActionListener {
    //直播-----
    private long userProductId;
    private long productId;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private LiveCourseAdapter adapter;
    private List<LiveBean> liveList;
    private LiveCoursePresenter presenter;
    /**
     * Set only when the cached product has type 1; otherwise it stays null, is passed to
     * requestPlay as null, and leaves the study record without a product name.
     */
    private SharkModel sharkModel;
    private String orderNo;
    private LiveBean selectedLive;//点击的直播
    private ActivityCreateListener callback;

    //----------观看直播需要的参数---
    private int liveId = 0;
    private int groupId = 0;
    /**
     * Reset to false on every click and set to true only when the user confirms the no-Wi-Fi
     * dialog; playWithGK forwards it to the live room.
     */
    private boolean allowMobileData;

    public static WeekLiveFragment newInstance(Bundle argument) {
        WeekLiveFragment fragment = new WeekLiveFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ActivityCreateListener; any other host makes onAttach
        // throw ClassCastException.
        callback = (ActivityCreateListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The NBS session calls bracket each lifecycle step for the networkbench tracing agent and
        // do not affect this screen's logic.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Without arguments, productId and userProductId stay 0, orderNo stays null and sharkModel
        // stays null.
        if (getArguments() != null) {
            loadArguments();
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    /**
     * 加载初始化的时候传入的参数
     */
    private void loadArguments() {
        Bundle argument = getArguments();
        productId = argument.getLong("product_id", 0);
        userProductId = argument.getLong("user_product_id", 0);
        // The default "0" applies only when the key is absent.
        orderNo = argument.getString("orderNo", "0");
        // The product is read from the local course list cache of the current user by
        // userProductId.
        CourseListLocalSource mCourseListPresenter = new CourseListLocalSource(AppPreferences.getUserId());
        ProductList productList = mCourseListPresenter.getProductList(userProductId);
        if (productList != null&&productList.getType() == 1){
            sharkModel = productList.getSharkModel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.ixleria.android.zhitongche.weektask.WeekLiveFragment",container);
        View view = inflater.inflate(R.layout.fragment_week_live, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.ixleria.android.zhitongche.weektask.WeekLiveFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are created before the presenter, and the activity is notified last, when the
        // fragment is ready to receive data.
        initViews();
        initPresenter();
        if (callback != null) {
            callback.onActivityCreate();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        emptyView = (EmptyView) getView().findViewById(R.id.empty_view);
        adapter = new LiveCourseAdapter(getActivity());
        recyclerView.setLayoutManager(new TryCatchLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // Download type 1012 matches the replay play code that handleLiveStatus passes to
        // requestPlay.
        adapter.setSourceId(userProductId);
        adapter.setDownloadType(1012);
        adapter.setActionListener(this);
    }

    private void initPresenter() {
        presenter = new LiveCoursePresenterImpl();
        presenter.attachView(this);
    }

    /**
     * An empty list shows the empty view without updating the adapter, so the hidden list keeps
     * its earlier rows; a null list throws.
     */
    public void showLives(List<LiveBean> lives) {
        this.liveList = lives;
        if (liveList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // Each visibility change is also reported to the VdsAgent analytics tracker.
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
            adapter.setLiveBeans(liveList);
        }
    }

    @Override
    public void onCancelDownload(int offlineId) {
        // The adapter updates the row itself; this screen keeps no download list of its own.
    }

    @Override
    public void onItemClick(LiveBean bean) {
        if (bean == null)
            return;
        // The flag is reset before any branch so that a confirmation from an earlier click does
        // not carry over.
        allowMobileData = false;
        liveId = bean.getId();
        groupId = bean.getGroupId();
        // The status code drives handleLiveStatus: 1 not started, 2 live now, 3 ended, 5 replay
        // being produced, and anything else is treated as ended.
        int status = LiveRoomLauncher.computeLiveStatus(bean.getStartTime(), bean.getEndTime(), bean.getActualEndTime(), bean.isSupportReplay());
        selectedLive = bean;

        // Sessions of lType 2 with pushFlowType 1 are always refused, while those with
        // pushFlowType 0 are refused only while live (status 2), so their replays can still open.
        if (bean.getlType() == 2 && bean.getPushFlowType() == 1) {
            toast(getString(R.string.live_not_support));
            return;
        }

        if (bean.getlType() == 2 && bean.getPushFlowType() == 0 && status == 2) {
            toast(getString(R.string.live_not_support));
            return;
        }

        KLiveDownloadManager downloadManager = KLiveDownloadManager.getInstance(IxleriaApp.getInstance());
        // The download task for this user and live is looked up before any network check.
        LiveDownloadEntity liveDownloadEntity = downloadManager.findTask(AppPreferences.getUserId() + bean.getId());
        //如果本地有回放内容，直接跳转
        if (liveDownloadEntity != null && liveDownloadEntity.getDownStatus() == 5) {
            if (getActivity() != null)
                LiveRoomLauncher.playLocalRecord(getActivity(), buildStudyRecord(), liveDownloadEntity, bean.getlType());
            return;
        }

        // With no network a toast is shown. On mobile data with the Liantong free-data flag set,
        // the session plays without asking. Otherwise it plays when mobile play is allowed in
        // preferences or Wi-Fi is on, and asks through a dialog in every other case.
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
        } else if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
            //联通免流量观看
            handleLiveStatus(status, bean);
        } else {
            if (AppPreferences.isPlayFor2g3g4g() || AppUtils.isWifiActive()) {
                handleLiveStatus(status, bean);
            } else {
                String msg = getString(R.string.no_wifi_play_hint);
                NormalDialog.Builder dialog = new NormalDialog.Builder();
                dialog.setMessage(msg)
                        .setPositiveText(getString(R.string.dialog_yes))
                        .setNegativeText(getString(R.string.dialog_no))
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                // The flag is set before handleLiveStatus so that the room
                                // launched later through playWithGK receives the user's consent;
                                // the negative button only records the click.
                                allowMobileData = true;
                                handleLiveStatus(status, bean);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(getActivity()).show();
            }
        }
    }

    private void handleLiveStatus(int status, LiveBean bean) {
        if (status == 1) {
            toast(getString(R.string.live_toast_not_start));
        } else if (status == 2) {
            // 1011 requests the live stream and 1012 requests the replay; the presenter returns
            // this value as playWatchType in playWithGK, which passes it on to cancelLiveOrder.
            presenter.requestPlay(bean.getConsumerType(), bean.getId(), bean.getGroupId(), 1011, bean.getlType()
                    ,sharkModel);
        } else if (status == 3) {
            if (bean.isSupportReplay()) {
                presenter.requestPlay(bean.getConsumerType(), bean.getId(), bean.getGroupId(), 1012, bean.getlType(),
                        sharkModel);
            } else {
                toast(getString(R.string.live_toast_end));
            }
        } else if (status == 5) {//直播结束，正在生产回放，请等待期回来查收
            if (bean != null) {
                // The remaining hours computed from the planned and actual end times fill the
                // format placeholder of the "replay being made" message.
                int end = LiveRoomLauncher.remainingHours(bean.getEndTime(), bean.getActualEndTime());
                String msg = String.format(getString(R.string.live_toast_makeing), end);
                toast(msg);
            }
        } else {
            toast(getString(R.string.live_toast_end));
        }
    }

    public void requestLiveUrl(int liveType) {
        // Uses orderNo and productId from the arguments; playWithGK calls this only after a room
        // has been started.
        presenter.cancelLiveOrder(liveType, orderNo, productId);
    }

    @Override
    public void toast(String msg) {
        // When detached, the application-wide toast is used; when attached but
        // getCommonPperation() returns null, no message is shown.
        if (getActivity() == null) {
            BaseApplication.toast(msg);
        } else {
            if (getCommonPperation() != null)
                getCommonPperation().showToast(msg);
        }
    }

    @Override
    public void handleMessage(Message2 message) {
        int i = message.what;
    }

    /**
     * Reads the fields set by the last onItemClick, so it must run after a click; with no selected
     * live, the name and times stay unset.
     */
    public StudyRecord_Live buildStudyRecord() {
        StudyRecord_Live data = new StudyRecord_Live();
        data.setUserId(AppPreferences.getUserId());
        data.setUserProductId(userProductId);
        data.productName = sharkModel != null ? sharkModel.getName() : null;
        data.liveGroupId = groupId;
        data.productId = productId;
        data.setLiveId(liveId);
        if (selectedLive != null) {
            data.videoName = selectedLive.getName();
            data.endTime = selectedLive.getEndTime();
            data.startTime = selectedLive.getStartTime();
        }
        return data;
    }

    @Override
    public void playWithGK(LiveParam info, int liveId, int playWatchType, int liveGroupId) {
        // If the fragment is detached, nothing is launched and no order call is sent.
        if (getActivity() == null) {
            return;
        }
        // Only provider type 3 opens the room; any other type shows a toast and returns before
        // requestLiveUrl.
        if (info.getObj().getProviderType() == 3)//是否支持工科
            LiveRoomLauncher.startLiveRoom(getActivity(), buildStudyRecord(), info, playWatchType, liveId, liveGroupId, allowMobileData);
        else {
            toast(getString(R.string.live_not_gk));
            return;
        }
        requestLiveUrl(playWatchType);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.ixleria.android.zhitongche.weektask.WeekLiveFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.zhitongche.weektask.WeekLiveFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached and cleared so that late responses do not reach a destroyed
        // fragment.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // The process with this name is ended every time the fragment is destroyed.
        AppUtils.killProcessByName("com.ixleria.android.cg:live");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.ixleria.android.zhitongche.weektask.WeekLiveFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.ixleria.android.zhitongche.weektask.WeekLiveFragment");
    }
}
