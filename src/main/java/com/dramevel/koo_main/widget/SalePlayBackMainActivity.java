/*
 * Plays back a recorded class as a video or audio stream beside a whiteboard that is redrawn from
 * recorded shapes, pages and laser-pen data. initData reads the RoomParams extra into AppManager
 * and mClassModule and loads the cached speed and progress. It then resolves a server node through
 * PlayBackServerHandler, or opens the local cache in local mode, and creates the PlayBackDriver.
 * Either client's callbacks feed the driver. The driver's listener calls back to start or pause
 * the media and to update the whiteboard, posting that work to the main thread. The flags
 * isPauseForNet, isPauseForUser, the driver's isStop and the visible error view decide whether a
 * media start is honoured. initEvent uses mNetWorkUtils, mGKReceiver and mPlayBackDriver, which
 * are created in initData, so initData must run before it. releaseAll tears everything down once,
 * from whichever of onPause or onStop first sees the activity finishing.
 */
package com.dramevel.koo_main.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.whiteboard.view.WhiteBoardView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.koo_common.ContolerView;
import com.dramevel.koo_common.Floating.FloatingController;
import com.dramevel.koo_common.InterNetListening.NetWorkStateListener;
import com.dramevel.koo_common.InterNetListening.NetworkMonitor;
import com.dramevel.koo_common.actionreport.ActionReportUtil;
import com.dramevel.koo_common.audio.AlarmReceiverHelper;
import com.dramevel.koo_common.audio.StartStopListener;
import com.dramevel.koo_common.courserecommendation.CourseListDialog;
import com.dramevel.koo_common.courserecommendation.listener.OnItemClickListener;
import com.dramevel.koo_common.courserecommendation.model.CourseItem;
import com.dramevel.koo_common.courserecommendation.model.RecommendationGroup;
import com.dramevel.koo_common.lag.LagDetector;
import com.dramevel.koo_common.liveroom.LiveRoomParser;
import com.dramevel.koo_common.loadingviewmodule.SLLoadingView;
import com.dramevel.koo_common.util.HttpHelper;
import com.dramevel.koo_common.util.WindowHelper;
import com.dramevel.koo_common.qrcodewindow.QrCodeViewNew;
import com.dramevel.koo_common.sideslipview.SideslipPopupWindow;
import com.dramevel.koo_common.sl_audioanimview.AudioAnimView;
import com.dramevel.koo_common.sl_bottomcontrol.BottomControlView;
import com.dramevel.koo_common.sl_bottomcontrol.listener.OnPlayBackControllerListener;
import com.dramevel.koo_common.sl_errorview.SLErrorView;
import com.dramevel.koo_common.sl_playbackcontrol.listener.OnSpeedSelectListener;
import com.dramevel.koo_common.sl_playbackcontrol.listener.PlaybackControlListener;
import com.dramevel.koo_common.sl_playbackcontrol.widget.PlaybackControlManager;
import com.dramevel.koo_common.sl_playbackcontrol.playspeed.SpeedMenuController;
import com.dramevel.koo_common.sl_playcontrol.SLPlayControlView;
import com.dramevel.koo_common.sl_viewtabmodule.SLViewTab;
import com.dramevel.koo_common.topbar.SaleVodTopBar;
import com.dramevel.koo_common.wechartmodule.DragFloatActionButton;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.text.PipeFieldParser;
import com.dramevel.koo_core.text.StringDecoder;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_core.utils.screen.DensityUtil;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.KooVersion;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.api.DataRequest;
import com.dramevel.koo_main.bean.FileDownBean;
import com.dramevel.koo_main.cache.CacheData;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.Configurater;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.config.LoadConfig;
import com.dramevel.koo_main.constant.MediaStatus;
import com.dramevel.koo_main.constant.SysConstant;
import com.dramevel.koo_main.dialog.EvaluteViewDialog;
import com.dramevel.koo_main.driver.PlayBackDriver;
import com.dramevel.koo_main.fragment.files.SaleFilesVodFragment;
import com.dramevel.koo_main.fragment.notice.SLNoticeFragment;
import com.dramevel.koo_main.fragment.product.ProductionFragment;
import com.dramevel.koo_main.fragment.sale.chat.ChatFragment;
import com.dramevel.koo_main.handler.PlayBackServerHandler;
import com.dramevel.koo_main.handler.PlayTypeHandler;
import com.dramevel.koo_main.handler.SetConfigHandler;
import com.dramevel.koo_main.inter.OnDanMuEvent;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.ParamModule;
import com.dramevel.koo_main.receiver.GKReceiver;
import com.dramevel.koo_main.report.ReportConfig;
import com.dramevel.koo_main.report.UserVodReport;
import com.dramevel.koo_main.utils.ButtonUtils;
import com.dramevel.koo_main.utils.RecordVideoBufferTimerUtils;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.utils.convert.SpeedConvertUtil;
import com.dramevel.koo_main.utils.data.PlayDataUtils;
import com.dramevel.koo_main.utils.linecontrol.HeadSetUtils;
import com.dramevel.koo_main.utils.log.ReportLogUtils;
import com.dramevel.koo_main.utils.screen.ScreenUtils;
import com.dramevel.koo_main.utils.time.TimeDelay;
import com.dramevel.koo_main.utils.time.TimeUtils;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.DragFrameListener;
import com.dramevel.koo_main.view.GuidePageView;
import com.dramevel.koo_main.view.SLDragFrameLayout;
import com.dramevel.koo_main.view.SLSeekDetailView;
import com.dramevel.koo_main.view.SaleVodVideoView;
import com.dramevel.koo_main.view.SpeedControlView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.LocalCacheClient;
import com.dramevel.koo_rtmpt.PlayBackConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectPlayBackMsg;
import com.dramevel.koo_rtmpt.callback.ILocalCacheMsg;
import com.dramevel.salelivechat.barrage.SLBarrageView;
import com.dramevel.salelivechat.ui.SLChatSendView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.widget.Interface.RoomParams;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

@NBSInstrumented
public class SalePlayBackMainActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * Created in registerMessageReceiver during initData and unregistered in releaseAll. It
     * toggles play and pause whenever the line-control broadcast arrives.
     */
    public MessageReceiver mMessageReceiver;

    private RelativeLayout topContainer;

    private RelativeLayout vodRootView;

    private SaleVodVideoView mVodVideoView;
    private WhiteBoardView mWhiteBoardView;
    private BottomControlView mPlayBackControllerView;
    private SaleVodTopBar mVodTopBar;

    private RelativeLayout bigContainer;
    private RelativeLayout minContainer;
    private SLDragFrameLayout mDragFrameLayout;

    private SideslipPopupWindow sideSlipPopView;
    private PlaybackControlManager playBackSetManager;

    /**
     * Stays null until initParams finds a non-empty p field. Most methods below dereference it
     * directly, so they assume that parse succeeded.
     */
    private ClassModule mClassModule = null;
    /**
     * Only one of the two clients is built: the network client when isLocal() is false, the local
     * cache client otherwise. onShapesRq asks the network client first.
     */
    private PlayBackConnectClient mPlayBackConnectClient = null;
    private LocalCacheClient mLocalCacheClient = null;

    /**
     * Sent with the connection parameters on every startConnect and set to an empty string after
     * each playBackInfo message.
     */
    private String rc = "";

    /**
     * Actual playback rate from SpeedConvertUtil.getRealSpeedValue. Every call site copies it into
     * mPlayBackDriver.playSpeed before driverPreSeekPlay, so a seek always uses the current rate.
     */
    private float mCurSpeedValue = 1.0f;

    /**
     * Recording length reported by initRecord of either client, in the same units as the seek bar
     * maximum.
     */
    private long mTotalTime; //当前视频总时长

    private double mWhiteboardScale = 0.75; //白板比例
    private double mVideoScale = 0.75; //视频比例

    private boolean isSwitchLayout = false;  //是否切换了 白板和 视频的位置

    /**
     * Bound to the main looper. Connection callbacks, driver callbacks and reconnect retries post
     * here so that view changes happen on the UI thread.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts reconnect attempts made by the playError and onError retry paths. It is reset to 0 by
     * initRecord and once it passes 100000.
     */
    private int mainCurConnectIndex = 0;

    private boolean isVideoDoubleClick = false;
    private boolean isWhiteDoubleClick = false;

    /**
     * Start offset handed over by the driver's onStartMedia. onBufferListener adds it to the
     * player's buffer value so the seek bar's buffer mark is placed on the recording's own
     * timeline.
     */
    private long playTimeForVideoStartTime = 0;

    /**
     * Set when the alarm helper's onStart pauses active playback and cleared in its onFinished.
     * While it is set, onResume also tries to resume playback.
     */
    private boolean isInterruptByOther = false;  //是否被其他应用打扰了

    /**
     * Starts true. initView and onResume clear it and onStop sets it. onStartMedia and
     * onDanMuEvent read it to tell whether the screen is visible.
     */
    private boolean isActivityStop = true;  // 是否是所在activity是否暂停了
    /**
     * Set when a connection error arrives while the app is in the background or paused. It blocks
     * onStartMedia from starting media in that state and is cleared after the first such blocked
     * start.
     */
    private boolean isStopByBackNetError = false; //后台网络错误导致的播放停止

    private PlayBackDriver mPlayBackDriver;

    /**
     * False until the first initRecord. The network client restores the cached progress only while
     * it is false, so later reconnects keep the current position.
     */
    private boolean isInitRecord = false;  //是否初始化成功 总时长

    /**
     * Decides which view fills bigContainer. switchWBLayout and switchVideoLayout are the only
     * places that change it, and they move the two views between the containers to match.
     */
    private int mCurLayout = 1; //1 : 白版在上面 主屏   2: 视频 在上面  主屏

    private DragFloatActionButton dragFloatActionButton;

    private LinearLayout linearlayoutRoot;

    private ImageView mLockButton;   //锁屏按钮
    /**
     * Toggled from the top bar. It is read by onDanMuEvent and updateDanmuView, and barrage
     * messages show only in landscape while it is true.
     */
    private boolean isOpenDanmu = false;
    /**
     * Tracks whether showAllView or hideAllView ran last. The single-tap handler and
     * updateScreenView use it to restore the same state after a change.
     */
    private boolean isHidenAllView = false;
    private ImageView mPreparePlayButton;

    private SpeedMenuController speedManager;

    private SLPlayControlView contolerView;

    private SLErrorView errorView;

    private GuidePageView guidePageView;

    private AudioAnimView audioplayview;  //音频播放动画

    private SLLoadingView loadingView;

    private WindowHelper statusBarUtils;

    private RelativeLayout minlayout;

    private NetworkMonitor mNetWorkUtils;

    private TimeDelay mTimeDelay;

    /**
     * True while the finger is dragging on contolerView. onPlayTime ignores driver ticks during
     * that time so they do not overwrite the progress the user is dragging.
     */
    private boolean isScrollerView = false;

    /**
     * True when getDocsAll delivered a null list or exactly one document. With isHasShapes it
     * feeds hasPPTShapes.
     */
    private boolean isOnlyWB = false;  //播放是否只有白版

    private boolean isHasShapes = false; //是否有笔记

    /**
     * Shown while the bottom bar's seek bar is dragged. It displays the target time and an icon
     * for the seek direction.
     */
    private SLSeekDetailView mSeekDetailView; //拖拽提示图

    private String mRoomTitle;

    private FloatingController floatingWidget;  //浮窗控件
    private SLViewTab mViewTab;
    private ContolerView mFullScreenBigLayoutView;

    private LinearLayout mNormalscreenContainerView;
    private RelativeLayout mFullscreenContainerView;
    private RelativeLayout mNormalScreenControlContainerView;
    private RelativeLayout mFullScreenMinlayoutView;
    private ContolerView mNormalScreenVideolayoutContainerView;

    private ContolerView mNormalScreenWhiteboardContainerView;

    /**
     * Time of the last Wi-Fi notice for free-play users. A second notice within one second clears
     * it.
     */
    private Date downTime = null;
    /**
     * Set by every startConnect. It is cleared only when the retry counter passes its ceiling.
     * While it is true, the reload button does not start another connection, and network recovery
     * hides the error view.
     */
    private boolean isReconnect = false; // 是否正在重连

    private LagDetector netWorkToastView; //卡顿提示

    private QrCodeViewNew qrCodeViewNew;

    private CourseListDialog productListDialog;  //商品列表

    private SLChatSendView chatSendView;

    private RecommendationGroup product;

    private String orgClassId;

    private SpeedControlView mSpeedControlView;

    private RelativeLayout mSpeedLabelNormalContainerView;
    private RelativeLayout mSpeedLabelFullDocContainerView;
    private RelativeLayout mSpeedLabelFullContainerView;

    private SLBarrageView barrageView;             //弹幕

    private OnDanMuEvent onDanMuEvent;

    //视频相关
    private boolean isStopForNet = false;   //是否因为网络原因停止视频播放

    /**
     * Remembers that an error view hid the small window. hideErrorView then reopens it, and an
     * error view that was never shown does not make the window reappear.
     */
    private boolean isHidenForNet = false;
    /**
     * Layout state, distinct from the isAudioPlay() method. setMinViewSizeAndPos and
     * setMinViewSize set it from hasVideo(), so setMinViewSize can tell when video first appears
     * after audio-only sizing.
     */
    private boolean isAudioPlay = true;    //是否是音频模式
    /**
     * Set by the server's kickOut message. startConnect and the connection error handler stop at
     * once when it is true, so a kicked session is not reconnected.
     */
    private boolean isKickOut = false;   //是否被踢出

    /**
     * True between onPause and onResume. onStartMedia and the connection error handler treat it
     * like being in the background.
     */
    private boolean isActivityPause = false;   //是否在后台pause

    //fragment 相关
    private ChatFragment chatFragment;
    private SLNoticeFragment noticeFragment;
    private ProductionFragment productionFragment;
    private SaleFilesVodFragment filesFragment;

    //解析播放相关
    private PlayTypeHandler playTypeHandler;

    private GKReceiver mGKReceiver;

    private boolean isUserXunLei = false;   //是否使用迅雷解析


    /**
     * Delivered by the driver's onMediaPlayType. When it is true, onSuccess does not open the
     * small whiteboard window even if there are slides or shapes.
     */
    private boolean isMediaDeskShare = false;  //是否是媒体桌面共享
    /**
     * The user's choice from either settings panel. onSuccess reopens the small window only when
     * this is true and the window is currently gone.
     */
    private boolean isShowMiniLayout = true;

    /**
     * Set when an attachment is clicked for download. While it is true, onResumePlay leaves
     * isActivityPause and isActivityStop as they are. onResumeNotify clears it after one resume.
     */
    private boolean isShowFileDown = false;  //是否是显示文件下载


    private int curVideoBuffer = 0;

    private RecordVideoBufferTimerUtils recordVideoBufferTimerUtils = new RecordVideoBufferTimerUtils();

    /**
     * True only when the chat tab, index 0, is selected. In portrait, updateChatSendView shows the
     * input bar only then.
     */
    private boolean isChatShow = true;   //聊天界面是否显示


    private PlayBackServerHandler mServerHandler; //后台连接节点

    /**
     * Set when a mobile-network switch pauses a wifi-only user, and cleared by every start path.
     * It makes onStartMedia skip starting media.
     */
    private boolean isPauseForNet = false;   //是否因为网络原因造成的 停止播放
    /**
     * Set when the network changes while the replay button is visible, meaning the user had
     * paused. It also makes onStartMedia skip starting media, and it is cleared by every start
     * path.
     */
    private boolean isPauseForUser = false;  //是否因为用户主动操作造成的 停止视频播放

    /**
     * The lock button's selected state decides the result. A locked screen keeps the orientation
     * listener off, and an unlocked one turns it on.
     */
    private void updateOrientationListener() {
        if (mLockButton.isSelected()) {
            enableOrientationListener(false);
        } else {
            enableOrientationListener(true);
        }
    }

    /**
     * In landscape it first asks for the rotation back to portrait. That is the same
     * setHandToRotate(true) call the back handlers use to leave landscape. It then turns the
     * orientation listener off.
     */
    @Override
    protected void forbidRotation() {
        if (!isVerticalScreen) {
            setHandToRotate(true);
        }
        enableOrientationListener(false);
    }

    /**
     * Does nothing unless system auto-rotate is enabled. Otherwise the lock button decides whether
     * the orientation listener is turned back on.
     */
    @Override
    protected void freeRotation() {
        if (!mRotationUtils.isAutoRotateEnabled()) {
            return;
        }
        updateOrientationListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_saleplayback;
    }

    /**
     * Clears isActivityStop first, because the danmu and media-start gates read it as soon as
     * callbacks arrive.
     */
    @Override
    protected void initView() {
        isActivityStop = false;

        vodRootView = (RelativeLayout) findViewById(R.id.vod_root_view);

        mViewTab = (SLViewTab) findViewById(R.id.viewtab);
        mVodVideoView = (SaleVodVideoView) findViewById(R.id.vodvideo_view);
        mWhiteBoardView = (WhiteBoardView) findViewById(R.id.whiteboard_view);
        // The whiteboard is set up without scan scrolling and without a page number overlay.
        mWhiteBoardView.setScanScroll(false);
        mWhiteBoardView.isShowPageNum(false);
        mPlayBackControllerView = (BottomControlView) findViewById(R.id.controllerview);
        mVodTopBar = (SaleVodTopBar) findViewById(R.id.vodtopbar_view);

        bigContainer = (RelativeLayout) findViewById(R.id.big_container);
        minContainer = (RelativeLayout) findViewById(R.id.min_container);
        mDragFrameLayout = (SLDragFrameLayout) findViewById(R.id.dragFrame_layout);


        // Both the side panel and the settings manager are anchored to bigContainer. They later
        // reflect the cached back-play and small-window settings set in initData.
        sideSlipPopView = new SideslipPopupWindow(this, bigContainer);
        playBackSetManager = new PlaybackControlManager(this, bigContainer);

        topContainer = (RelativeLayout) findViewById(R.id.container_top);

        dragFloatActionButton = (DragFloatActionButton) findViewById(R.id.btn_dragfloat);
        dragFloatActionButton.bringToFront();
        dragFloatActionButton.setX(DensityUtil.dp2px(this, 50));
        dragFloatActionButton.setX(DensityUtil.dp2px(this, 200));

        minlayout = (RelativeLayout) findViewById(R.id.rl_minlayout);

        // Starts invisible with four lanes. updateDanmuView later shows it only in landscape with
        // danmu turned on.
        barrageView = (SLBarrageView) findViewById(R.id.barrage_View);
        barrageView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(barrageView, View.INVISIBLE);
        barrageView.setLaneCount(4);


        // Starts unlocked, so the first taps toggle the controls instead of only the lock button.
        mLockButton = (ImageView) bindViewId(R.id.lock_btn);
        mLockButton.setSelected(false);
        mPreparePlayButton = (ImageView) bindViewId(R.id.prepare_play_btn);
        // The replay button stays hidden until stopPlayEvent or an interruption pauses playback.
        UIUtils.setInVisable(mPreparePlayButton);

        contolerView = (SLPlayControlView) bindViewId(R.id.biglayoutcontrollerview);

        errorView = (SLErrorView) bindViewId(R.id.errorView);
        errorView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(errorView, View.INVISIBLE);

        guidePageView = (GuidePageView) bindViewId(R.id.guidepageview);
        guidePageView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(guidePageView, View.GONE);

        audioplayview = (AudioAnimView) bindViewId(R.id.audioplayview);

        loadingView = (SLLoadingView) bindViewId(R.id.loadView);
        mSeekDetailView = (SLSeekDetailView) bindViewId(R.id.seekDetailView);

        // Its listener, set in initEvent, stops playback and shows the video network error.
        // onStuck feeds it with recordFrame, onContinue cancels it, and seeks and starts reset it.
        netWorkToastView = new LagDetector(4, 10 * 1000, 20 * 1000);

        qrCodeViewNew = (QrCodeViewNew) bindViewId(R.id.helperQrCodeView);

        chatSendView = (SLChatSendView) bindViewId(R.id.chatsendview);
        // The input bar is put in recording mode. Its class button stays hidden until
        // reqCoursesData finds course items.
        chatSendView.setRecordingState(true);
        chatSendView.setClassBtnVisible(false);

        speedManager = new SpeedMenuController(this, bigContainer);

        linearlayoutRoot = (LinearLayout) bindViewId(R.id.linearlayout_root);

        // This first call creates statusBarUtils. showAllView calls statusBarUtils.setFullScreen
        // without a null check, so the order matters here.
        updateTopStatusLayout();

        showAllView();
        updateTopStatusLayout();
    }

    /**
     * Runs the setup in a fixed order. It reads the launch parameters, loads the per-class cache,
     * resolves the server or local source and creates the driver with the cached speed and
     * position. It then sets up network monitoring, reporting, interruption handling and the tab
     * fragments, starts the course request and sends the enter broadcast.
     */
    @Override
    protected void initData() {
        registerMessageReceiver();

        HeadSetUtils.init(getApplicationContext());

        startOrientationListener();

        GK.getConfigurater();
        Configurater.cleanConfigurater();

        // An exception from initParams is logged and shown as a toast, and setup continues.
        // AppManager.init runs next in either case.
        try {
            initParams();
        } catch (Exception e) {
            KLog.error(e.getMessage());
            ToastUtil.showToast(this, (CharSequence) (e.getMessage()));
        }

        AppManager.init(getApplicationContext());   //初始化app管理工具
        MediaStatus.isNeedPlay = false;

        // Without parameters it returns before any client, driver or network monitor is created.
        if (AppManager.getParamModule() == null)
            return;

        LoadConfig.loadRawConfig();
        // 后期调查此处是否为null
        String logUrl = String.valueOf(GK.getConfiguration(ConfigType.logurl.name()));
        ReportLogUtils.init(getApplicationContext(), logUrl);
        ReportLogUtils.initParams(mClassModule.getWebId(), mClassModule.getClassId(), mClassModule.getUserName());

        // The cache is keyed by class id. The stored speed name is turned into a menu value for
        // the selectors and into a real rate for mCurSpeedValue, so both start at the last speed
        // used.
        CacheData.getInstance().loadCacheData(mClassModule.getClassId());
        String speedName = CacheData.getInstance().getSpeedName();
        mPlayBackControllerView.setSpeedName(speedName);
        mCurSpeedValue = SpeedConvertUtil.getRealSpeedValue(SpeedConvertUtil.getSpeedValue(speedName));
        speedManager.setSpeed(SpeedConvertUtil.getSpeedValue(speedName));

        // initServer starts server resolution, or the local connection in local mode.
        // initGetIpServer fetches the client IP in the background. The driver is created right
        // after these calls.
        initServer();
        initGetIpServer();
        mPlayBackDriver = new PlayBackDriver();

        float speed = SpeedConvertUtil.getSpeedValue(speedName);
        KLog.debug("load cache speed:" + speed);
        sideSlipPopView.selectSpeed(speed);
        mPlayBackDriver.playSpeed = speed;
        mPlayBackDriver.setMinVideTime(4);
        // The driver starts at the cached progress. initRecord later moves it to 0 when that
        // progress is too close to the end.
        mPlayBackDriver.setVideoCurrentTime(CacheData.getInstance().getProgress());

        initFloatWidget();

        // The cache stores the negation of the background-play setting, so both selectors receive
        // the inverted value.
        boolean isNotSupport = CacheData.getInstance().isNotSupportBackPlay();
        KLog.debug("load cache isNotSupportBackPlay:" + isNotSupport);
        sideSlipPopView.selectBackwork(!isNotSupport);
        playBackSetManager.setPlayBackOpened(!isNotSupport);
        playBackSetManager.setSmallWindowOpened(true);

        mGKReceiver = new GKReceiver(SalePlayBackMainActivity.this);
        mNetWorkUtils = new NetworkMonitor(this);
        AppManager.netWorkType = mNetWorkUtils.getNetworkType();

        playTimeForVideoStartTime = 0;

        // The network check runs only for online playback. Local files play whatever the
        // connection type.
        if (!StatusUtils.isLocalPlay()) {
            AppManager.netWorkType = mNetWorkUtils.getNetworkType();
            checkNet();
        }
        initReportStatus();
        initActionReport();

        // onStart pauses only when media is actually playing and records that, so onFinished
        // resumes at the driver's position only after a pause it caused itself.
        AlarmReceiverHelper.start(SalePlayBackMainActivity.this, new StartStopListener() {
            @Override
            public void onStart() {
                if (mVodVideoView.isPlaying()) {
                    MediaStatus.isNeedPlay = true;
                    mPlayBackDriver.stopSeekTime();
                    mVodVideoView.pause();
                    UIUtils.setVisable(mPreparePlayButton);
                    mPlayBackControllerView.resetPlayState();
                    isInterruptByOther = true;
                }
            }

            @Override
            public void onFinished() {
                if (isInterruptByOther) {
                    mPlayBackDriver.playSpeed = mCurSpeedValue;

                    if (MediaStatus.isNeedPlay && isInterruptByOther) {
                        driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());
                    }
                    MediaStatus.isNeedPlay = false;
                    isInterruptByOther = false;

                }
            }
        });

        // Each chat message becomes a barrage item only when danmu is on, the activity is not
        // stopped and the screen is in landscape.
        onDanMuEvent = new OnDanMuEvent() {
            @Override
            public void onChatShow(ChatWebModle chat) {
                if (!isOpenDanmu || isActivityStop || isVerticalScreen) {
                    return;
                }
                barrageView.addMessage(chat, ChatConstants.BARRAGE_STYLE);
            }
        };

        SetConfigHandler.loadSetConfig();

        // Integer.parseInt throws NumberFormatException if the decoded class id is not numeric.
        chatFragment = ChatFragment.create(Integer.parseInt(mClassModule.getClassId()));
        noticeFragment = SLNoticeFragment.create(Integer.parseInt(mClassModule.getClassId()), true);
        productionFragment = new ProductionFragment();
        filesFragment = SaleFilesVodFragment.create(orgClassId);
        // The tab order here sets the indices that onPageSelected tests: 0 chat, 1 notice, 2
        // files.
        mViewTab.addTab("", chatFragment)
                .addTab("", noticeFragment)
                .addTab("", filesFragment)
                .build();
        mViewTab.setTabBarVisible(false);

        chatFragment.setOnDanMuEvent(onDanMuEvent);

        updateLayout();
        startTimeDelay();
        // Started with the raw class id. onError later asks it to change the play source.
        playTypeHandler = new PlayTypeHandler();
        if (AppManager.getParamModule() != null)
            playTypeHandler.start(AppManager.getParamModule().getClassid());

        if (StatusUtils.isCustomerKoo())
            mVodVideoView.showLogo(true);

        if (StatusUtils.isCustomerKoo())
            mWhiteBoardView.serCustomer(1);
        else if (StatusUtils.isCustomerGroup())
            mWhiteBoardView.serCustomer(3);
        else
            mWhiteBoardView.serCustomer(2);

        mVodVideoView.updateBkImage();


        // Each attachment click broadcasts a download request. Only receivers holding the
        // permission named by UrlUtils.getToken() get it, because that is sendBroadcast's
        // receiverPermission argument. Long.parseLong throws if fileId is not numeric.
        filesFragment.setOnFilesFragment(new SaleFilesVodFragment.OnFilesFragment() {
            @Override
            public void onfileItemClick(String fileUrl, String fileName, String fileId, String type, long size, String ext) {
                // Set before the broadcast so that the resume notice arriving after the download
                // screen does not clear the pause flags.
                isShowFileDown = true;
                Intent intent = new Intent();
                intent.setAction(ReportConfig.filesDownClickReceiver);
                Bundle mBundle = new Bundle();
                FileDownBean fileDownBean = new FileDownBean();
                fileDownBean.setExt(ext);
                fileDownBean.setId(Long.parseLong(fileId));
                fileDownBean.setName(fileName);

                fileDownBean.setType(1); //1 : 回放

                fileDownBean.setSize(size);
                fileDownBean.setUrl(fileUrl);
                mBundle.putSerializable("fileDownBean", fileDownBean);

                mBundle.putSerializable("", (Serializable) (UserVodReport.getInstance().getProObj()));
                UrlUtils.setToken(mBundle);
                intent.putExtras(mBundle);

                sendBroadcast(intent, UrlUtils.getToken());

                ActionReportUtil.getInstance().report("attachment");

            }
        });

        mViewTab.setOnHelperClickListener(new SLViewTab.OnHelperClickListener() {
            @Override
            public void onHelperClick() {
                showRqCodeDialog();
            }
        });

        // The course request runs in the background. The loading view stays up until the video
        // view reports success or an error.
        reqCoursesData();

        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
        enterRoomBroadcast();
    }


    /**
     * In landscape the QR panel slides in from the right, and in portrait from the bottom.
     */
    private void showRqCodeDialog() {
        if (qrCodeViewNew == null)
            return;
        if (!isVerticalScreen) {
            qrCodeViewNew.show(Gravity.RIGHT);
        } else {
            qrCodeViewNew.show(Gravity.BOTTOM);
        }
    }

    /**
     * The floating widget exists only for the customer that isCustomerKoo() identifies, and it
     * listens on the root view.
     */
    private void initFloatWidget() {
        if (StatusUtils.isCustomerKoo()) {
            View eventSource = findViewById(R.id.vod_root_view);
            String username = mClassModule.getUserName();
            String webId = mClassModule.getWebId();
            floatingWidget = new FloatingController(this, (ViewGroup) eventSource, username, webId);
        }
    }

    /**
     * Returns silently when the intent has no extras or no RoomParams, which leaves AppManager and
     * mClassModule unset. The p field is split into five pipe-separated fields for key, timestamp,
     * web id, user name and web type.
     */
    private void initParams() throws Exception {

        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;

        RoomParams params = (RoomParams) extras.getSerializable("RoomParams");

        if (params == null)
            return;

        try {
            isUserXunLei = params.isUserXunLei;
            AppManager.setParamModule(new ParamModule(params.environmentType,
                    params.makeUrl, params.isDebug, params.url,
                    params.isOnlyWifiPlay, params.loaclPlayPath, params.customer
                    , params.classId, params.exparam, params.playMode, params.sep, params.evaluteObj
                    , params.proDataInterval, params.netWorkType, params.isForeEnter, params.isSupportEvaluate, params.p, params.proObj, params.appid));

            // In local play an empty p is written back as an empty string. The check that follows
            // then returns, so mClassModule stays null.
            if (StatusUtils.isLocalPlay()) {
                if (StringUtil2.isEmpty(params.p) && StringUtil2.isEmpty(params.p)) {
                    params.p = "";
                }
            }

            orgClassId = params.classId;
            AppManager.token = params.token;
        } catch (Exception e) {
            // Rethrown so that initData logs it and shows the message as a toast.
            throw e;
        }

        if (params.p == null || params.p.equals(""))
            return;
        mClassModule = new ClassModule();
        mClassModule.setWebId(PipeFieldParser.getThirdField(params.p));
        // Only the class id is decoded. orgClassId and the last field of encryKey keep the raw
        // value.
        mClassModule.setClassId(StringDecoder.decode(params.classId));
        mClassModule.setClassKey(PipeFieldParser.getFirstField(params.p));
        mClassModule.setUserName(PipeFieldParser.getFourthField(params.p));
        mClassModule.setTimeStamp(PipeFieldParser.getSecondField(params.p));
        mClassModule.setWebType(PipeFieldParser.getFifthField(params.p));
        mClassModule.setMarkerType(ConvertUtil.getMarketType(params.sep));

        // encryKey joins the class key, customer, timestamp, web id and raw class id with "|". For
        // example "k", "c", "t", "w" and "x" give "k|c|t|w|x".
        String encryKey = mClassModule.getClassKey() + "|" + AppManager.getParamModule().getCustomer() + "|" + mClassModule.getTimeStamp() + "|" + mClassModule.getWebId() + "|" + params.classId;
        mClassModule.setEncryKey(encryKey);
        printRoomLog();
    }

    /**
     * Creates WindowHelper on first use, then restores the window and leaves full-screen mode.
     */
    private void updateTopStatusLayout() {
        if (statusBarUtils == null)
            statusBarUtils = new WindowHelper(this);

        statusBarUtils.restoreWindow();
        statusBarUtils.setFullScreen(false);
    }


    /**
     * Lazily creates the helper like updateTopStatusLayout, but only leaves full-screen mode, with
     * no restore.
     */
    private void setTopStatusVisable() {
        if (statusBarUtils == null)
            statusBarUtils = new WindowHelper(this);
        statusBarUtils.setFullScreen(false);
    }

    private boolean isWBLayout() {
        return mCurLayout == 1;
    }


    /**
     * 切换 白板 到大屏
     */
    private void switchWBLayout() {
        // Does nothing when the whiteboard is already big. Both containers are emptied before
        // re-adding because a view with a parent cannot be added to another container.
        if (!isWBLayout()) {
            mCurLayout = 1;
            bigContainer.removeAllViews();
            minContainer.removeAllViews();
            bigContainer.addView(mWhiteBoardView);
            minContainer.addView(mVodVideoView);

            if (mLockButton.isSelected()) {
                enableOrientationListener(false);
            } else {
                enableOrientationListener(true);
            }

            updateLayout();
        }
    }

    /**
     * 切换 视频到大屏
     */
    private void switchVideoLayout() {
        // Moves the video into the big container and resizes it through updateLayoutForMedia,
        // which keeps the small window's dragged position. The orientation update below runs even
        // when the layout was already video-big.
        if (isWBLayout()) { //白板布局
            mCurLayout = 2;
            bigContainer.removeAllViews();
            minContainer.removeAllViews();
            minContainer.addView(mWhiteBoardView);
            bigContainer.addView(mVodVideoView);

            updateLayoutForMedia();
        }


        if (mLockButton.isSelected()) {
            enableOrientationListener(false);
        } else {
            enableOrientationListener(true);
        }
    }


    /**
     * 视频的宽高比例
     */
    private double getVideoScale() {
        // Always resets mVideoScale to 0.75 and returns it. Small containers are therefore three
        // quarters as high as they are wide whatever the stream's shape.
        mVideoScale = 0.75d;
        return mVideoScale;
    }

    /**
     * Uses the stream's own ratio when there is one. NaN, for example a 0/0 ratio before
     * dimensions are known, falls back to 0.75.
     */
    private double getRealVideoScale() {
        double scale = mVodVideoView.getVideoScale();
        return Double.isNaN(scale) ? 0.75 : scale;
    }

    /**
     * A zero width or height from the player is treated as audio-only playback.
     */
    private boolean isAudioPlay() {
        return (mVodVideoView.getVideoWidth() == 0 || mVodVideoView.getVideoHeight() == 0);
    }

    private void updateLayout() {
        // The video is paused for the change when it is big, or when it is small and the small
        // window is visible, so the resize below does not disturb it.
        if (mVodVideoView.hasVideo() && (!isWBLayout() || minlayout.getVisibility() == View.VISIBLE)) {
            mVodVideoView.pauseForChange();
        }

        if (isWBLayout()) {  //白版大屏
            // Whiteboard big in portrait: the top area is 4:3. A 1080-pixel width gives a top
            // height of 810, and the small video is 360 by 270.
            if (isVerticalScreen) {
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);
                int topContainerHeight = (int) (screenWidth * 0.75d);  // 4/3

                mVideoScale = getVideoScale();
                int minContainerWidth = screenWidth / 3;
                int minContainerHeight = (int) (minContainerWidth * mVideoScale);

                setVideoViewSize(minContainerWidth, minContainerHeight);
                setViewSize(screenWidth, topContainerHeight, topContainer);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) minContainer.getLayoutParams();
                layoutParams.width = minContainerWidth;
                layoutParams.height = minContainerHeight;
                minContainer.setLayoutParams(layoutParams);
                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                setMinViewSizeAndPos(screenWidth, topContainerHeight, minContainerWidth, minContainerHeight);

                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            } else {

                // Whiteboard big in landscape: the top area fills the screen and the small video
                // is a fifth of the width. 2340 gives 468 by 351.
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                mVideoScale = getVideoScale();

                int minContainerWidth = (int) (screenWidth / 5f);
                int minContainerHeight = (int) (minContainerWidth * mVideoScale);

                setVideoViewSize(minContainerWidth, minContainerHeight);
                setViewSize(screenWidth, screenHeight, topContainer);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) minContainer.getLayoutParams();
                layoutParams.width = minContainerWidth;
                layoutParams.height = minContainerHeight;
                minContainer.setLayoutParams(layoutParams);

                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);
                setMinViewSizeAndPos(screenWidth, screenHeight, minContainerWidth, minContainerHeight);
            }
        } else {  //视频大屏
            // Video big in portrait: the video height is 0.75 of the width, and the small
            // whiteboard is a third of the width. setMinViewSizeAndPos then replaces the margins
            // set here whenever a video track exists.
            if (isVerticalScreen) {
                mVideoScale = getVideoScale();

                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                int videoHeight = (int) (screenWidth * mVideoScale);

                setVideoViewSize(screenWidth, videoHeight);
                setViewSize(screenWidth, videoHeight, topContainer);

                int minContainerWidth = screenWidth / 3;
                int minContainerHeight = (int) (minContainerWidth * 0.75);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) minContainer.getLayoutParams();
                layoutParams.width = minContainerWidth;
                layoutParams.height = minContainerHeight;
                minContainer.setLayoutParams(layoutParams);

                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();

                int topMargin = screenWidth - minContainerWidth;
                int rightMargin = videoHeight - minContainerHeight - DensityUtil.dp2px(this, 60);
                layoutParams2.setMargins(topMargin, rightMargin, 0, 0);

                layoutParams2.width = minContainerWidth;
                layoutParams2.height = minContainerHeight;

                mDragFrameLayout.setLayoutParams(layoutParams2);
                setMinViewSizeAndPos(screenWidth, videoHeight, minContainerWidth, minContainerHeight);
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            } else {

                // Video big in landscape: the video fills the screen and the small whiteboard is a
                // fifth of the width at 4:3.
                mVideoScale = getVideoScale();
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);
                double realVideoScale = getRealVideoScale();

                setVideoViewSize(screenWidth, screenHeight);
                setViewSize(screenWidth, screenHeight, topContainer);

                int minContainerWidth = screenWidth / 5;
                int minContainerHeight = (int) (minContainerWidth * 0.75);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) minContainer.getLayoutParams();
                layoutParams.width = minContainerWidth;
                layoutParams.height = minContainerHeight;
                minContainer.setLayoutParams(layoutParams);

                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);
                setMinViewSizeAndPos(screenWidth, screenHeight, minContainerWidth, minContainerHeight);
            }
        }


        {  //control
            // Portrait and landscape use different bottom-bar and top-bar layouts.
            mPlayBackControllerView.updateMargin(isVerticalScreen);
            if (!isVerticalScreen) {
                mPlayBackControllerView.setFullScreenLayout(true);
                mVodTopBar.updateLayout(true);
            } else {
                mPlayBackControllerView.setFullScreenLayout(false);
                mVodTopBar.updateLayout(false);
            }
            if (mClassModule != null)
                KLog.debug("updateLayout  ->    isVerticalScreen " + isVerticalScreen + " sale classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
        }

        updateDanmuView();
        updateChatSendView();
        // Runs after 150 ms, once the root view has its new measured size, and corrects the drag
        // bounds and the top container width to that size.
        vodRootView.postDelayed(new Runnable() {  //延迟按根布局实际宽高更新拖拽范围和顶部宽度

            @Override
            public void run() {

                if (mDragFrameLayout != null)
                    mDragFrameLayout.updateCanDranPos(vodRootView.getWidth(), vodRootView.getHeight());

                if (topContainer != null) {
                    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
                    layoutParams3.width = vodRootView.getWidth();
                    topContainer.setLayoutParams(layoutParams3);
                }

            }
        }, 150);
    }

    /**
     * Does the same sizing as updateLayout but through setMinViewSize, which keeps the small
     * window where the user dragged it. It does not pause the video, adjust the bars or schedule
     * the delayed correction. In landscape with the video big, the small window is a quarter of
     * the width here, not a fifth.
     */
    private void updateLayoutForMedia() {
        if (isWBLayout()) {  //白版大屏
            if (isVerticalScreen) {
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);
                int topContainerHeight = (int) (screenWidth * 0.75d);  // 4/3

                mVideoScale = getVideoScale();
                int minContainerWidth = screenWidth / 3;
                int minContainerHeight = (int) (minContainerWidth * mVideoScale);

                setVideoViewSize(minContainerWidth, minContainerHeight);
                setMinViewSize(screenWidth, topContainerHeight, minContainerWidth, minContainerHeight);

            } else {
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                mVideoScale = getVideoScale();

                int minContainerWidth = screenWidth / 5;
                int minContainerHeight = (int) (minContainerWidth * mVideoScale);

                setVideoViewSize(minContainerWidth, minContainerHeight);
                setMinViewSize(screenWidth, screenHeight, minContainerWidth, minContainerHeight);
            }
        } else {  //视频大屏
            if (isVerticalScreen) {
                mVideoScale = getVideoScale();

                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                int videoHeight = (int) (screenWidth * mVideoScale);

                setVideoViewSize(screenWidth, videoHeight);

                int minContainerWidth = screenWidth / 3;
                int minContainerHeight = (int) (minContainerWidth * 0.75);
                setMinViewSize(screenWidth, videoHeight, minContainerWidth, minContainerHeight);
            } else {

                mVideoScale = getVideoScale();
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);
                double realVideoScale = getRealVideoScale();

                setVideoViewSize(screenWidth, screenHeight);
                setViewSize(screenWidth, screenHeight, topContainer);

                int minContainerWidth = screenWidth / 4;
                int minContainerHeight = (int) (minContainerWidth * 0.75);

                setMinViewSize(screenWidth, screenHeight, minContainerWidth, minContainerHeight);
            }
        }
    }

    /**
     * With a video track the small window sits in the bottom-right corner, 5 dp from both edges.
     * For a 1080-wide container, a 360-wide window and 3 pixels per dp, the left margin is 1080 -
     * 360 - 15 = 705. Without video it becomes a 50 dp square set 20 dp from the right and 40 dp
     * from the bottom.
     */
    private void setMinViewSizeAndPos(int containerWidth, int containerHeight, int minContainerWidth, int minContainerHeight) {
        if (mVodVideoView.hasVideo()) {
            isAudioPlay = false;
            android.widget.RelativeLayout.LayoutParams layoutParams2;
            minContainer.setBackgroundColor(0xFF000000);
            layoutParams2 = (android.widget.RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
            layoutParams2.setMargins(containerWidth - minContainerWidth - DensityUtil.dp2px(this, 5),
                    containerHeight - minContainerHeight - DensityUtil.dp2px(this, 5), 0, 0);

            layoutParams2.width = minContainerWidth;
            layoutParams2.height = minContainerHeight;

            mDragFrameLayout.setLayoutParams(layoutParams2);
        } else {
            isAudioPlay = true;
            android.widget.RelativeLayout.LayoutParams layoutParams2;
            minContainer.setBackgroundColor(Color.parseColor(""));
            layoutParams2 = (android.widget.RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
            layoutParams2.setMargins(containerWidth - DensityUtil.dp2px(this, 50) - DensityUtil.dp2px(this, 20),
                    containerHeight - DensityUtil.dp2px(this, 50) - DensityUtil.dp2px(this, 40), 0, 0);

            layoutParams2.width = DensityUtil.dp2px(this, 50);
            layoutParams2.height = DensityUtil.dp2px(this, 50);

            mDragFrameLayout.setLayoutParams(layoutParams2);

        }
    }

    /**
     * Keeps the current margins and changes only the size. The first time a video track appears
     * after audio-only sizing, it places the window freshly through setMinViewSizeAndPos.
     */
    private void setMinViewSize(int containerWidth, int containerHeight, int minContainerWidth, int minContainerHeight) {

        if (mVodVideoView.hasVideo()) {

            if (isAudioPlay) {
                isAudioPlay = false;
                setMinViewSizeAndPos(containerWidth, containerHeight, minContainerWidth, minContainerHeight);
                return;
            }

            android.widget.RelativeLayout.LayoutParams layoutParams2;
            minContainer.setBackgroundColor(0xFF000000);
            layoutParams2 = (android.widget.RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
            // Writes back the existing margins, so the user's dragged position survives the
            // resize.
            layoutParams2.setMargins(layoutParams2.leftMargin,
                    layoutParams2.topMargin, layoutParams2.rightMargin, layoutParams2.bottomMargin);

            layoutParams2.width = minContainerWidth;
            layoutParams2.height = minContainerHeight;

            mDragFrameLayout.setLayoutParams(layoutParams2);
        } else {
            isAudioPlay = true;
            android.widget.RelativeLayout.LayoutParams layoutParams2;
            minContainer.setBackgroundColor(Color.parseColor(""));
            layoutParams2 = (android.widget.RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
            layoutParams2.setMargins(containerWidth - DensityUtil.dp2px(this, 50) - DensityUtil.dp2px(this, 20),
                    containerHeight - DensityUtil.dp2px(this, 50) - DensityUtil.dp2px(this, 40), 0, 0);

            layoutParams2.width = DensityUtil.dp2px(this, 50);
            layoutParams2.height = DensityUtil.dp2px(this, 50);

            mDragFrameLayout.setLayoutParams(layoutParams2);

        }
    }

    /**
     * Fits the video view inside the container while keeping the stream's ratio. Take a 16:9
     * stream, ratio 0.5625, so videoScale is about 1.778. A 1080x1920 container has p = 0.5625,
     * which is smaller, so the view is 1080 wide and 607 high. A 2340x1080 container has p of
     * about 2.17, which is larger, so the view is 1920 wide and 1080 high.
     */
    private void setVideoViewSize(int containerWidth, int containerHeight) {

        double minContainerWidth = containerWidth;
        double minContainerHeight = containerHeight;
        double realVideoScale = getRealVideoScale();
        double videoScale = 1d / realVideoScale;


        android.widget.RelativeLayout.LayoutParams layoutParams2 = (android.widget.RelativeLayout.LayoutParams) mVodVideoView.getLayoutParams();

        {
            double p = minContainerWidth * 1.0 / (minContainerHeight * 1.0);

            if (p > videoScale) { //按高铺满
                layoutParams2.width = (int) (minContainerHeight * videoScale);
                layoutParams2.height = containerHeight;
            } else {
                layoutParams2.width = containerWidth;
                layoutParams2.height = (int) (minContainerWidth / videoScale);
            }

            mVodVideoView.setLayoutParams(layoutParams2);
        }

    }

    /**
     * The view's parent must be a LinearLayout, or the cast of its layout parameters fails.
     * topContainer is the only view passed here.
     */
    private void setViewSize(int width, int height, ViewGroup view) {
        android.widget.LinearLayout.LayoutParams layoutParams2;
        layoutParams2 = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams2.width = width;
        layoutParams2.height = height;

        view.setLayoutParams(layoutParams2);
    }


    /**
     * 控件点击，网络状态通知，页面跳转(播放开关，缩放)
     */
    @Override
    protected void initEvent() {


        // The course dialog is created here only if the course request has not made one yet. If
        // the product data has not arrived, it is built with a null group.
        chatSendView.setOnClassClickLitener(new SLChatSendView.OnClassClickListener() {
            @Override
            public void onClassClick() {
                if (productListDialog == null) {
                    productListDialog = new CourseListDialog(SalePlayBackMainActivity.this, product);
                }
                productListDialog.show();
                VdsAgent.showDialog((Dialog) productListDialog);
            }
        });

        // When the lag detector reports repeated stalls, playback is stopped and the video network
        // error replaces the loading view.
        netWorkToastView.setListener(new LagDetector.LagListener() {
            @Override
            public void onShowing() {

                stopPlayEvent();
                loadingView.setVisibility(View.GONE);
                showVideoNetError();
            }
        });

        // The tab index decides isChatShow. Only the chat and file tabs are refreshed on
        // selection, and the input bar is re-evaluated afterwards.
        mViewTab.setViewSelecteListener(new SLViewTab.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                KLog.debug("click  ->  mViewTab   " + position + "  classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
                if (position == 0) { //聊天
                    if (chatFragment != null) {
                        chatFragment.updateView();
                    }
                    isChatShow = true;
                } else if (position == 1) { //公告
                    isChatShow = false;
                } else if (position == 2) {  //文件
                    if (filesFragment != null) {
                        filesFragment.updateView();
                    }
                    isChatShow = false;
                }

                updateChatSendView();
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });

        mWhiteBoardView.setImageLoadListener(new WhiteBoardView.ImageLoadListener() {
            @Override
            public void onLoadFailedMsg(Exception e, String path) {
            }
        });

        // Reload starts a new connection only when none is in progress. Continue resumes playback.
        // Both do nothing in local play and show a toast when there is no network.
        errorView.setOnReloadViewListener(new SLErrorView.ErrorListener() {
            @Override
            public void onReloadBtnClick() {

                if (StatusUtils.isLocalPlay())
                    return;

                if(StatusUtils.isNetOk()) {
                    if (!isReconnect) {
                        startConnect();
                    }
                    hideErrorView();
                } else {
                    ToastUtil.showToastById(SalePlayBackMainActivity.this, R.string.nonetworktip);
                }
            }

            @Override
            public void onContinuePlayClick() {
                if (StatusUtils.isLocalPlay())
                    return;

                if (StatusUtils.isNetOk()) {
                    hideErrorView();
                    startPlayEvent();
                    ActionReportUtil.getInstance().report("play_pause");
                } else {
                    ToastUtil.showToastById(SalePlayBackMainActivity.this, R.string.nonetworktip);
                }
            }

            // In landscape, back rotates to portrait. In portrait it closes the activity.
            @Override
            public void onBackBtn() {

                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else {
                    finish();
                }
            }

            @Override
            public void onSwitchFullScreen() {
                switchFullScreen();
            }

            @Override
            public void onVideoNetBtnClick() {
                hideErrorView();
            }
        });
        // Each network change updates AppManager.netWorkType (0 mobile, 1 Wi-Fi, -1 none) and the
        // fragments' network state before any playback handling. Local play stops after that step.
        mNetWorkUtils.setListener(new NetWorkStateListener() {

            @Override
            public void onMobileNetwork() {
                KLog.debug("test for wifito4G onMobileNetwork ");
                AppManager.netWorkType = 0; //当前的网络状态

                if (chatFragment != null)
                    chatFragment.setNetEnable(true);

                if (noticeFragment != null)
                    noticeFragment.setNetState(true);

                if (filesFragment != null)
                    filesFragment.updateView();

                if (StatusUtils.isLocalPlay())
                    return;

                mPlayBackControllerView.unmask();
                // A visible replay button means the user had paused, so a later media start must
                // not resume on its own.
                if (mPreparePlayButton.getVisibility() == View.VISIBLE) {
                    isPauseForUser = true;
                    KLog.debug("test for wifito4G isPauseForNet = true");
                }


                // Waits 500 ms before acting. Users who are not free-play users and are limited to
                // Wi-Fi then get stopped with the mobile-data prompt. Everyone else has the error
                // view cleared if reconnecting and the current progress saved.
                mainUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!StatusUtils.isFreePlayUser() && StatusUtils.isOnlyWifiPlay()) {
                            KLog.debug("test for wifito4G onMobileNetwork isFree=" + StatusUtils.isFreePlayUser() + "" + StatusUtils.isOnlyWifiPlay());
                            // isPauseForNet is set only when playback was running, shown by the
                            // hidden replay button, so a user pause is not later resumed as a
                            // network pause.
                            if (mPreparePlayButton.getVisibility() == View.INVISIBLE) {
                                isPauseForNet = true;
                                KLog.debug("test for wifito4G isPauseForNet = true");
                            }
                            stopPlayEvent();
                            showErrorViewFor4G();
                        } else {
                            if (isReconnect)
                                hideErrorView();

                            if (isInitRecord)
                                CacheData.getInstance().addProgressCacheData(mPlayBackDriver.getVideoCurrentTime());
                        }
                    }
                }, 500);
            }

            @Override
            public void onWifiNetwork() {
                // The toast appears only when the previous type was not Wi-Fi, so repeated Wi-Fi
                // notices stay silent.
                if (AppManager.netWorkType != 1) {  //从移动网络 -> wifi
                    showToast(R.string.switchWifi);
                }

                AppManager.netWorkType = 1;
                if (chatFragment != null)
                    chatFragment.setNetEnable(true);

                if (noticeFragment != null)
                    noticeFragment.setNetState(true);

                if (filesFragment != null)
                    filesFragment.updateView();

                if (StatusUtils.isLocalPlay())
                    return;

                if (isReconnect) {
                    hideErrorView();

                    // After a reconnect, playback resumes only when it had been paused because of
                    // the network.
                    if (mVodVideoView != null && !mVodVideoView.isPlaying() && isPauseForNet) {
                        startPlayEvent();
                    }

                }

                mPlayBackControllerView.unmask();

                if (isInitRecord) {
                    CacheData.getInstance().addProgressCacheData(mPlayBackDriver.getVideoCurrentTime());

                    // For free-play users the first notice records the time. A second one within
                    // 1000 ms clears it. For example, notices at 10.0 s and 10.4 s leave downTime
                    // null.
                    if (StatusUtils.isFreePlayUser()) {
                        if (downTime != null) {
                            Date curTime = new Date(System.currentTimeMillis());
                            if ((curTime.getTime() - downTime.getTime()) < (1000)) {
                                downTime = null;
                                return;
                            }
                        } else {
                            downTime = new Date(System.currentTimeMillis());
                        }
                    }
                }
            }

            // Pauses media and the driver clock at once. isStopForNet records whether media was
            // playing. The no-network view follows 3 s later, and showErrorViewForNoNetWork skips
            // it if the network has come back by then.
            @Override
            public void onDisconnect() {
                AppManager.netWorkType = -1; //当前的网络状态

                if (chatFragment != null)
                    chatFragment.setNetEnable(false);

                if (noticeFragment != null)
                    noticeFragment.setNetState(false);


                if (StatusUtils.isLocalPlay())
                    return;

                if (netWorkToastView != null)
                    netWorkToastView.reset();

                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);

                if (mVodVideoView.isPlaying()) {
                    isStopForNet = true;
                }

                mPlayBackDriver.stopSeekTime();
                mVodVideoView.pause();

                mainUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showErrorViewForNoNetWork();
                    }
                }, 3 * 1000);
            }
        });

        // Receives network-policy updates, kick-out notices and resume notices. A policy update
        // rewrites the parameters before checkNet reads them.
        mGKReceiver.setOnGKReceiverListener(new GKReceiver.OnGKReceiverListener() {


            @Override
            public void onNetWorkTypeListener(int type, boolean isOnly) {
                KLog.debug("test for wifito4G onNetWorkTypeListener netWorkType=" + type + " isOnlyWifiPlay=" + isOnly);
                AppManager.getParamModule().setNetWorkType(type);
                AppManager.getParamModule().setOnlyWifyPlay(isOnly);
                AppManager.netWorkType = mNetWorkUtils.getNetworkType();
                if(!checkNet())
                    return;
            }

            // In landscape it rotates to portrait and closes one second later. In portrait it
            // closes at once.
            @Override
            public void onKickOutTypeListener() {
                showToast(R.string.loginvodother);
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                    mainUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1 * 1000);
                } else {
                    finish();
                }
            }

            // The resume notice resumes playback through onResumePlay and clears the download flag
            // after that one use.
            @Override
            public void onResumeNotify() {
                onResumePlay();
                if (isShowFileDown)
                    isShowFileDown = false;

            }
        });

        mWhiteBoardView.setOnWhiteBoardViewListener(new WhiteBoardView.OnWhiteBoardViewListener() {
            @Override
            public void onPageIdGet(String pageId) {

            }

            // A double tap on the whiteboard toggles full screen in the same way as the bottom-bar
            // buttons.
            @Override
            public void onPageDoubleClick() {

                switchFullScreen();

            }

            @Override
            public void onImageSizeChange(int width, int hieght) {

            }

            @Override
            public void onPageClick() {


            }
        });

        // While locked, a tap only shows or hides the lock button, restarting the auto-hide timer
        // when it appears. Unlocked, a tap toggles all controls.
        contolerView.setOnViewClickListene(new ContolerView.ViewClickListener() {
            @Override
            public void onViewClick() {
                if (mLockButton.isSelected()) {
                    if (mLockButton.getVisibility() == View.VISIBLE) {
                        mLockButton.setVisibility(View.INVISIBLE);
                    } else {
                        mLockButton.setVisibility(View.VISIBLE);
                        startTimeDelay();
                    }
                } else {
                    if (isHidenAllView) {
                        showAllView();
                    } else {
                        hideAllView();
                    }
                }
            }

            // A double tap does nothing while locked. Otherwise it switches between playing and
            // stopped based on the driver's isStop flag.
            @Override
            public void onViewDoubleClick() {
                if (mLockButton.isSelected()) {
                    return;
                }
                if (mPlayBackDriver.isStop) {
                    startPlayEvent();
                } else {
                    stopPlayEvent();
                }

                ActionReportUtil.getInstance().report("play_pause");
            }
        });

        // Horizontal drag on the big area: the target second is clamped between 0 and the seek
        // maximum and shown as the start time while the finger moves.
        contolerView.setSeekSecondListener(new ContolerView.SeekListener() {
            @Override
            public void onSeekSecond(int seconds) {
                if (seconds < 0) {
                    mPlayBackControllerView.setSeekProgress(0);
                } else if (seconds > mPlayBackControllerView.getMaxSeek()) {
                    mPlayBackControllerView.setSeekProgress(mPlayBackControllerView.getMaxSeek());
                } else {
                    mPlayBackControllerView.setSeekProgress(seconds);
                }

                String startTime = PlayDataUtils.getTimeByStartTimeAndSeconds(mPlayBackControllerView.getSeekValue());
                mPlayBackControllerView.setStartTime(startTime);
            }

            // Dragging stops the auto-hide timer and sets isScrollerView, so driver ticks cannot
            // move the bar under the finger.
            @Override
            public void onStart() {
                stopTimeDelay();
                isScrollerView = true;

                if (netWorkToastView != null)
                    netWorkToastView.reset();
            }

            // A release within five seconds of the end jumps to the end and stops. For a
            // 3600-second class, 3596 stops and 3590 seeks. Any other release seeks the driver to
            // the chosen second at the current speed.
            @Override
            public void onSeekFinish() {

                int seekValue = mPlayBackControllerView.getSeekValue();

                if (seekValue < 0) {
                    mPlayBackControllerView.setSeekProgress(0);
                } else if (seekValue > mPlayBackControllerView.getMaxSeek() - 5) {
                    mPlayBackControllerView.setSeekProgress(mPlayBackControllerView.getMaxSeek());
                    stopPlayEvent();
                } else {
                    mPlayBackControllerView.mask();
                    startTimeDelay();
                    mPlayBackDriver.playSpeed = mCurSpeedValue;
                    driverPreSeekPlay(mPlayBackControllerView.getSeekValue());
                    String startTime = PlayDataUtils.getTimeByStartTimeAndSeconds(mPlayBackControllerView.getSeekValue());
                    mPlayBackControllerView.setStartTime(startTime);
                }
                isScrollerView = false;
                if (netWorkToastView != null)
                    netWorkToastView.reset();
            }
        });

        // The replay button clears the pause flags and restarts from the driver's position. When
        // the bar sits within five seconds of the end it rewinds to 0 first.
        mPreparePlayButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);
                mPlayBackDriver.isStop = false;
                isPauseForNet = false;
                isPauseForUser = false;
                UIUtils.setInVisable(mPreparePlayButton);

                if (mPlayBackControllerView.getSeekValue() >= mPlayBackControllerView.getMaxSeek() - 5) {
                    mPlayBackControllerView.setSeekProgress(0);
                    contolerView.setCurrentTime(0);
                    mPlayBackDriver.setVideoCurrentTime(0);
                }
                mPlayBackDriver.playSpeed = mCurSpeedValue;
                driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());
                mPlayBackControllerView.setPlay(true);
                ActionReportUtil.getInstance().report("play_pause");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mVodTopBar.setOnVodToolBarLinstener(new SaleVodTopBar.VodTopBarListener() {
            public void onClick() {
            }

            // The more button opens the settings panel in the current orientation. In landscape
            // the controls are hidden so they do not cover it.
            @Override
            public void onMoreClick() {
                startTimeDelay();
                playBackSetManager.showPanel(isVerticalScreen);
                if (!isVerticalScreen) {
                    hideAllView();
                }
            }

            @Override
            public void onLeftBtnClick() {
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else {
                    finish();
                }
            }

            public void onFullScreenClick() {

            }

            // Stores the new danmu state, shows a toast and reapplies the barrage visibility.
            @Override
            public void onDanMuClick(boolean isOpenDanmu) {

                startTimeDelay();
                SalePlayBackMainActivity.this.isOpenDanmu = isOpenDanmu;

                if (SalePlayBackMainActivity.this.isOpenDanmu) {
                    showToast(R.string.opendanmu);
                } else {
                    showToast(R.string.closedanmu);
                }

                updateDanmuView();
            }

            @Override
            public void assentsClick() {
                startTimeDelay();
                showRqCodeDialog();
            }
        });

        // Toggling the lock also toggles the orientation listener, the controls and gesture
        // control. The lock button stays visible afterwards in either state.
        mLockButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);

                mLockButton.setSelected(!mLockButton.isSelected());

                if (mLockButton.isSelected()) {

                    enableOrientationListener(false);
                    hideAllView();
                    contolerView.setCanControl(false);

                } else {

                    enableOrientationListener(true);
                    showAllView();
                    contolerView.setCanControl(true);
                }

                mLockButton.setVisibility(View.VISIBLE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        playBackSetManager.setListener(new PlaybackControlListener() {

            // The setting is stored inverted as "not supported" in the cache. onStop reads that
            // value to decide whether to pause in the background.
            @Override
            public void onCanPlayBack(boolean canPlayBack) {
                CacheData.getInstance().setNotSupportBackPlay(!canPlayBack);

                if (canPlayBack) {
                    showToast(R.string.openbackplay);
                } else {
                    showToast(R.string.closebackplay);
                }
            }

            /**
             * 小窗口打开
             */
            @Override
            public void onSmallWindowOpen(boolean isOpen) {
                // Stores the small-window choice that onSuccess respects and shows or hides the
                // window now.
                if (isOpen) {
                    isShowMiniLayout = true;
                    minlayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(minlayout, View.VISIBLE);
                    showToast(R.string.sl_openminview);
                } else {
                    isShowMiniLayout = false;
                    minlayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(minlayout, View.GONE);
                    showToast(R.string.sl_closeminview);
                }
            }
        });

        // The new speed name is cached for the next visit. The driver re-seeks at its current
        // position so the new rate applies at once.
        sideSlipPopView.setPlaySpeedListener(new SideslipPopupWindow.PlaySpeedListener() {
            @Override
            public void onPlaySpeed(float speed, boolean isSelected) {
                mPlayBackControllerView.setSpeedValue(speed);

                String speedName = SpeedConvertUtil.getSpeedName(speed);
                CacheData.getInstance().addSpeedCacheData(speedName);
                mCurSpeedValue = SpeedConvertUtil.getRealSpeedValue(speed);
                mPlayBackDriver.playSpeed = mCurSpeedValue;

                driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());

                if (SetConfigHandler.isOpenPlaySpeedLog()) {
                    ReportLogUtils.reportLog("" + speedName + "");
                }
            }
        });

        sideSlipPopView.setBackworkListener(new SideslipPopupWindow.BackworkListener() {
            @Override
            public void onCanPlayBack(boolean canPlayBack, boolean isSelected) {
                CacheData.getInstance().setNotSupportBackPlay(!canPlayBack);

                if (canPlayBack) {
                    showToast(R.string.openbackplay);
                } else {
                    showToast(R.string.closebackplay);
                }
            }
        });

        // Same effect as the settings manager's small-window switch. The toast appears only when
        // the change came from the user's selection.
        sideSlipPopView.setWindowOpenListener(new SideslipPopupWindow.WindowOpenListener() {
            @Override
            public void onWindowOpen(boolean isOpen, boolean isSelected) {
                if (isOpen) {
                    isShowMiniLayout = true;
                    minlayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(minlayout, View.VISIBLE);
                    if (isSelected)
                        showToast(R.string.openminview);
                } else {
                    isShowMiniLayout = false;
                    minlayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(minlayout, View.GONE);
                    if (isSelected)
                        showToast(R.string.closeminview);
                }
            }
        });


        mDragFrameLayout.setDragFrameListener(new DragFrameListener() {

            @Override
            public void onClick() {
                // The swap is ignored when no video is showing. A click counted by
                // isFastDoubleClick(2000) does not swap, but it still restarts the auto-hide
                // timer.
                if (!mVodVideoView.isVideoShow())
                    return;

                if (!ButtonUtils.isFastDoubleClick(2000)) {

                    if (isWBLayout()) {//白版大屏
                        switchVideoLayout();
                    } else {
                        switchWBLayout();

                    }
                }

                startTimeDelay();
            }

            @Override
            public void onDown() {
            }

            @Override
            public void dragMoving() {
                // Dragging the small window hides the controls so they do not get in the way.
                hideAllView();
            }

            @Override
            public void dragMoveEnd() {
            }
        });

        // When the stream starts, the layout is chosen from the content. With slides or shapes and
        // no desk share, the whiteboard keeps a small window, and audio-only falls back to the
        // whiteboard-big layout. Without them, a video shows alone and the small window is
        // disabled, or, with no video, the whiteboard takes the big area.
        mVodVideoView.setIVodViewListener(new SaleVodVideoView.IVodViewListener() {
            @Override
            public void onSuccess() {
                recordVideoBufferTimerUtils.start();
                curVideoBuffer = 0;
                loadingView.setVisibility(View.GONE);
                mPlayBackDriver.beginBackPlayWB();
                mPlayBackControllerView.unmask();

                if (hasPPTShapes() && !isMediaDeskShare) {
                    // The small window is reopened only if the user had not turned it off and it
                    // is currently gone.
                    if (isShowMiniLayout && minlayout.getVisibility() == View.GONE) {
                        minlayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(minlayout, View.VISIBLE);
                        playBackSetManager.setSmallWindowOpened(true);
                        switchWBLayout();
                    }
                    sideSlipPopView.setSmallWindowEnabled(true);
                    playBackSetManager.setSmallWindowVisible(true);

                    if (!mVodVideoView.hasVideo() && !isWBLayout()) {
                        minlayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(minlayout, View.GONE);
                        switchWBLayout();
                    } else {
                        // The video is resized in place between a pause and a start, so the change
                        // is not visible as a jump.
                        mVodVideoView.pauseForChange();
                        updateLayoutForMedia();
                        mVodVideoView.startForChange();
                    }
                } else {
                    if (mVodVideoView.hasVideo()) {
                        switchVideoLayout();
                        minlayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(minlayout, View.GONE);
                        sideSlipPopView.setSmallWindowEnabled(false);
                        playBackSetManager.setSmallWindowVisible(false);
                    } else {
                        switchWBLayout();
                        minlayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(minlayout, View.VISIBLE);
                        sideSlipPopView.setSmallWindowEnabled(true);
                        playBackSetManager.setSmallWindowVisible(true);
                        updateLayout();
                    }
                }

                // Audio-only playback always hides the small window and shows the audio animation
                // instead.
                if (isAudioPlay()) {
                    minlayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(minlayout, View.GONE);
                    audioplayview.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(audioplayview, View.VISIBLE);
                } else {
                    audioplayview.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(audioplayview, View.GONE);
                }

                // The settings switch for the small window is offered only when there is a video
                // track to put in it.
                if (!isMediaDeskShare && hasPPTShapes()) {
                    playBackSetManager.setSmallWindowVisible(mVodVideoView.hasVideo());
                } else {
                    playBackSetManager.setSmallWindowVisible(false);
                }

                loadingView.setVisibility(View.GONE);

            }

            // Starting from the cache skips the layout decisions and only resumes the driver,
            // unmasks the bar and hides the loading view.
            @Override
            public void onSuccessForCache() {
                recordVideoBufferTimerUtils.start();
                mPlayBackDriver.beginBackPlayWB();
                mPlayBackControllerView.unmask();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onLoading() {
                mPlayBackControllerView.mask();
                loadingView.setVisibilityTimed(View.VISIBLE, 2 * 1000);
            }

            // When the play type handler's first mode is active, the error switches it to the next
            // source and restarts playback through a stop and a start. Other errors only clear the
            // loading state.
            @Override
            public void onError(int errorCode, String message) {
                loadingView.setVisibility(View.GONE);
                mPlayBackControllerView.unmask();
                if (playTypeHandler != null && playTypeHandler.isXunLei()) {
                    if (SetConfigHandler.isOpenPlaySpeedLog())
                        ReportLogUtils.reportLog("vodplay|xunlei|baishan");

                    playTypeHandler.switchBaiShan();
                    playTypeHandler.switchNext();
                    stopPlayEvent();
                    startPlayEvent();
                }
            }

            @Override
            public void onBufferListener(int per) {

                // The buffer value is shifted by the segment's start offset. An offset of 120 and
                // a value of 30 mark 150.
                long maxCurrentTime = per + playTimeForVideoStartTime;

                if (mPlayBackControllerView != null) {
                    mPlayBackControllerView.setBufferUpdate((int) maxCurrentTime);
                }
            }

            // A stall in online playback shows the loading view and, unless an error view is up,
            // pauses the driver's clock and records a stall for the lag detector.
            @Override
            public void onStuck() {
                if (isLocal())
                    return;
                if(mPlayBackDriver.isStop)
                    return;

                loadingView.setVisibility(View.VISIBLE);
                if (errorView.getVisibility() != View.VISIBLE) {
                    netWorkToastView.recordFrame();
                    mPlayBackDriver.pauseTime();
                }
            }

            // Recovery hides the loading view. If the clock was paused by a stall, it cancels the
            // pending lag warning and resumes the clock.
            @Override
            public void onContinue() {
                if (isLocal())
                    return;
                if(mPlayBackDriver.isStop)
                    return;

                loadingView.setVisibility(View.GONE);
                if (mPlayBackDriver.isPauseTime()) {
                    netWorkToastView.cancel();
                    mPlayBackDriver.resumeTime();
                }
            }
        });


        mPlayBackControllerView.setOnPlayBackControllerListener(new OnPlayBackControllerListener() {
            // Seek position when the drag began. onSeekChange compares against it to choose the
            // forward or backward icon.
            private int curTime = 0;

            @Override
            public void onEnlargeListener() {
                switchFullScreen();
            }

            @Override
            public void onNarrowListener() {
                switchFullScreen();
            }

            @Override
            public void onPlayClick() {

                // Play and stop taps are ignored while the loading view is visible.
                if (isLoadingView())
                    return;
                startTimeDelay();
                startPlayEvent();
                ActionReportUtil.getInstance().report("play_pause");
            }

            @Override
            public void onStopClick() {

                if (isLoadingView())
                    return;
                startTimeDelay();
                stopPlayEvent();
                ActionReportUtil.getInstance().report("play_pause");
            }

            @Override
            public void onSeekChange(int seconds) {
                String startTime = TimeUtils.getTimeByStartTimeAndSeconds(null, seconds);
                if (mSeekDetailView == null)
                    return;

                mSeekDetailView.setStartTime(startTime);
                mSeekDetailView.setProgressBarValue(seconds);

                // The icon flag is true when the drag target lies before the starting position,
                // meaning a backward seek.
                mSeekDetailView.setSeekIconType(curTime > seconds);
            }

            // Stops the driver's clock and gesture seeking while the bar is dragged, so the two
            // seek sources do not compete.
            @Override
            public void onStartSeek() {
                stopTimeDelay();
                if (mSeekDetailView == null)
                    return;
                curTime = mPlayBackControllerView.getSeekValue();
                mPlayBackDriver.stopSeekTime();
                contolerView.setSeekEnabled(false);
                mSeekDetailView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mSeekDetailView, View.VISIBLE);
                netWorkToastView.reset();
            }

            // On release the driver seeks to the chosen second at the current speed. The controls,
            // gesture view and chat timeline are updated to the same second, and gesture seeking
            // is enabled again.
            @Override
            public void onEndSeek(int seconds) {

                if (mSeekDetailView == null)
                    return;
                mPlayBackControllerView.mask();
                startTimeDelay();
                mPlayBackDriver.playSpeed = mCurSpeedValue;
                driverPreSeekPlay((long) seconds);
                mSeekDetailView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mSeekDetailView, View.INVISIBLE);
                contolerView.setSeekEnabled(true);
                String startTime = PlayDataUtils.getTimeByStartTimeAndSeconds((long) seconds);
                mPlayBackControllerView.setStartTime(startTime);
                contolerView.setCurrentTime(seconds);
                chatFragment.updateTimeView(seconds);
                netWorkToastView.reset();
                curVideoBuffer = 0;

            }

            @Override
            public void onSpeedClick() {
                if (isLoadingView())
                    return;
                startTimeDelay();
                if (!isVerticalScreen) {
                    hideAllView();
                }
                speedManager.showPanel(isVerticalScreen);
            }

            // Evaluation needs a network and evaluation support. The customer identified by
            // isCustomerKoo() gets the web dialog when an evaluation URL exists. Every other case
            // broadcasts the request.
            @Override
            public void onPinglunClick() {
                startTimeDelay();

                ActionReportUtil.getInstance().report("evaluation");

                if (UIUtils.isNoNetWorkTip(mContext))
                    return;

                if (!AppManager.getParamModule().isSupportEvaluate())
                    return;

                /**
                 * 特定客户且有评价地址时使用h5页面，否则调程序内部评价界面.
                 */
                if (StatusUtils.isCustomerKoo()) {
                    if (StringUtil2.isEmpty(AppManager.getParamModule().getEvaluateUrl())) {
                        notifyShowEvaluteView();
                    } else {
                        EvaluteViewDialog evaluteView = new EvaluteViewDialog(SalePlayBackMainActivity.this, AppManager.getParamModule().getEvaluateUrl());
                        evaluteView.show();
                    }
                } else {
                    notifyShowEvaluteView();
                }
            }

            // Quick back subtracts the given seconds from the current position. At 100 with 15 it
            // seeks to 85, and onSeekTo clamps negative results to 0.
            @Override
            public void onQuiteBack(int seconds) {
                int seekTime = mPlayBackControllerView.getSeekValue() - seconds;
                onSeekTo(seekTime);
                startTimeDelay();
            }
        });

        // The speed panel behaves like the side panel's selector, and it also resets the lag
        // detector first.
        speedManager.setSpeedSelectListener(new OnSpeedSelectListener() {
            @Override
            public void onSpeedSelect(float speed) {

                netWorkToastView.reset();

                mPlayBackControllerView.setSpeedValue(speed);

                String speedName = SpeedConvertUtil.getSpeedName(speed);
                CacheData.getInstance().addSpeedCacheData(speedName);
                mCurSpeedValue = SpeedConvertUtil.getRealSpeedValue(speed);
                mPlayBackDriver.playSpeed = mCurSpeedValue;

                driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());

                if (SetConfigHandler.isOpenPlaySpeedLog())
                    ReportLogUtils.reportLog("" + speedName + "");
            }
        });

        // Driver callbacks post their view work to the main thread before touching views.
        mPlayBackDriver.setOnPlayBackDriverListener(new PlayBackDriver.OnPlayBackDriverListener() {
            @Override
            public void onStartMedia(final String token, final long time, final long startPlayTime) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = getPlayUrl(token);
                        playTimeForVideoStartTime = startPlayTime;

                        // A media start is skipped in this order: when the activity is stopped and
                        // background play is off, in which case it is remembered for onResume.
                        // Then when the activity is in the background or paused after a connection
                        // error. Then when the user or the network paused it, or an error view is
                        // showing. Only otherwise does the media start.
                        if (isActivityStop && CacheData.getInstance().isNotSupportBackPlay()) {
                            MediaStatus.isNeedPlay = true;
                            mPlayBackDriver.stopSeekTime();
                            KLog.debug("test for wifito4G onStartMedia 不播放 不支持 isPauseForNet=" + isPauseForNet);
                        } else {
                            if (isStopByBackNetError && (ScreenUtils.isBackground(SalePlayBackMainActivity.this) || isActivityPause)) {
                                KLog.debug("test for wifito4G onStartMedia 不播放 后台 isPauseForNet=" + isPauseForNet);
                            } else {
                                if (isPauseForNet || (errorView.getVisibility() == View.VISIBLE) || isPauseForUser) {
                                    KLog.debug("test for wifito4G onStartMedia 不播放 isPauseForNet=" + isPauseForNet);
                                } else {
                                    try {
                                        KLog.debug("test for wifito4G onStartMedia 开始播放 isPauseForNet=" + isPauseForNet);
                                        isPauseForNet = false;
                                        isPauseForUser = false;
                                        loadingView.setVisibilityTimed(View.VISIBLE, 2 * 1000);
                                        mVodVideoView.start(url, time, mCurSpeedValue);
                                        mPlayBackControllerView.setPlay(true);
                                        UIUtils.setInVisable(mPreparePlayButton);
                                        startReport();
                                    } catch (Exception e) {
                                        KLog.error(e.getMessage());
                                    }
                                }
                            }
                        }

                        // Once a start has been skipped in the background, the background-error
                        // flag is cleared, so a later start while still in the background can play
                        // again.
                        if (isStopByBackNetError && ScreenUtils.isBackground(SalePlayBackMainActivity.this))
                            isStopByBackNetError = false;
                    }
                });
            }


            @Override
            public void onShowPage(final String pageId) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWhiteBoardView.jumpToAppointPage(pageId);
                    }
                });
            }

            @Override
            public void onStopMedia() {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVodVideoView.pause();
                    }
                });
            }

            @Override
            public void onStopPlay() {
            }

            @Override
            public void onPlayBackOver() {
            }

            @Override
            public void onPlayTime(final String startTime, final String endTime, final long time) {

                // While the user drags on the big area, driver ticks are dropped so they do not
                // move the bar.
                if (isScrollerView)
                    return;

                KLog.debug("onPlayTime=" + time);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPlayBackControllerView.setStartTime(startTime);
                        mPlayBackControllerView.setEndTime(endTime);
                        mSeekDetailView.setEndTime(endTime);

                        mPlayBackControllerView.setSeekProgress((int) time);
                        contolerView.setCurrentTime((int) time);
                        chatFragment.updateTimeView((int) time);

                        long curTime = mVodVideoView.getCurrentPosition();
                    }
                });
            }

            @Override
            public void onMediaPlayType(final boolean isDeskShare) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isMediaDeskShare = isDeskShare;
                    }
                });
            }

            @Override
            public void onShapeUpdate(final Map<String, Object> map, final boolean isIncloudDel) {

                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWhiteBoardView.setPaintData(map, !isIncloudDel);
                    }
                });
            }

            // Shape requests go to whichever client exists, the network one first.
            @Override
            public void onShapesRq(String pageId) {
                if (mPlayBackConnectClient != null) {
                    mPlayBackConnectClient.getShapeByPage(pageId);
                } else if (mLocalCacheClient != null) {
                    mLocalCacheClient.getShapeByPage(pageId);
                }
            }

            @Override
            public void onLaserPen(final Map<String, Object> map) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWhiteBoardView.setLaserPenData(map);
                    }
                });
            }

            @Override
            public void onClearShape(final String pageId) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWhiteBoardView.clearShapesFromPage(pageId);
                    }
                });
            }

            @Override
            public void onClearAllDocShape() {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWhiteBoardView.clearShapes();
                    }
                });
            }
        });
    }


    /**
     * print the env param
     */
    private void printRoomLog() {

        KLog.debug("version:" + KooVersion.getFullVersion());
        KLog.debug("classId:" + mClassModule.getClassId());
        KLog.debug("env:" + AppManager.getParamModule().EnvType().name());
        KLog.debug("username:" + mClassModule.getUserName());
        KLog.debug("userType:" + mClassModule.getUserType());
        KLog.debug("customer:" + AppManager.getParamModule().getCustomer());
        KLog.debug("" + AppManager.getParamModule().getSep());

        if (AppManager.getParamModule().isNeibu())
            showToast(KooVersion.getFullVersion() + " " + mClassModule.getClassId());
    }


    /**
     * Clears every pause flag and restarts the driver at its position at the current speed. Within
     * five seconds of the end it rewinds to 0 first, so play after the end starts over.
     */
    private void startPlayEvent() {

        KLog.debug("startPlayEvent() ------>  sale  classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
        netWorkToastView.reset();
        isPauseForNet = false;
        isPauseForUser = false;
        mPlayBackDriver.isStop = false;
        startTimeDelay();
        if (mPlayBackControllerView.getSeekValue() >= mPlayBackControllerView.getMaxSeek() - 5) {
            mPlayBackControllerView.setSeekProgress(0);
            contolerView.setCurrentTime(0);
            mPlayBackDriver.setVideoCurrentTime(0);
        }

        mPlayBackDriver.playSpeed = mCurSpeedValue;
        driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());
        mPlayBackControllerView.setPlay(true);
    }

    /**
     * Marks the driver as stopped, pauses the media and clock, shows the replay button and sends
     * the progress report.
     */
    private void stopPlayEvent() {

        KLog.debug("stopPlayEvent-------->  sale classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
        netWorkToastView.reset();
        mPlayBackDriver.isStop = true;
        startTimeDelay();
        mPlayBackDriver.stopSeekTime();
        mVodVideoView.pause();
        loadingView.setVisibility(View.GONE);
        UIUtils.setVisable(mPreparePlayButton);
        mPlayBackControllerView.setPlay(false);
        stopReport();
    }

    @Override
    public void onBackPressed() {

        // In landscape with the lock on, back is refused with a toast. Otherwise landscape returns
        // to portrait, and portrait stops playback and finishes.
        if (!isVerticalScreen && mLockButton.isSelected()) {
            ToastUtil.showToastById(SalePlayBackMainActivity.this, R.string.pressbackforlock);
            return;
        }

        if (!isVerticalScreen) {
            setHandToRotate(true);
        } else {
            mPlayBackDriver.stopSeekTime();
            mVodVideoView.pause();
            finish();
        }
    }

    /**
     * Clears the pause state. If the activity was stopped and checkNet fails in online play, it
     * returns without resuming. Playback resumes only when background play is off or an
     * interruption paused it, and only when a start was remembered in MediaStatus.isNeedPlay.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        KLog.info("activity  - onResume()", KLog.LogLevel.HIGH_LOG);
        isActivityPause = false;
        mVodVideoView.setPauseActivity(false);
        if (isActivityStop && !checkNet() && !StatusUtils.isLocalPlay()) {  //当前网络不可用
            isActivityStop = false;
            NBSAppInstrumentation.activityResumeEndIns();
            return;
        }
        if (CacheData.getInstance().isNotSupportBackPlay() || isInterruptByOther) {
            mPlayBackDriver.playSpeed = mCurSpeedValue;
            if (netWorkToastView != null)
                netWorkToastView.reset();

            if (MediaStatus.isNeedPlay) {
                driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());
            }
            MediaStatus.isNeedPlay = false;
        }

        isActivityStop = false;
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Resume path triggered by the resume notice. It follows the onResume rules, but while a
     * download was started the pause and stop flags are left as they are.
     */
    private void onResumePlay() {
        if (!isShowFileDown)
            isActivityPause = false;

        if (isActivityStop && !checkNet() && !StatusUtils.isLocalPlay()) {  //当前网络不可用
            isActivityStop = false;
            return;
        }
        if (CacheData.getInstance().isNotSupportBackPlay() || isInterruptByOther) {
            mPlayBackDriver.playSpeed = mCurSpeedValue;
            if (MediaStatus.isNeedPlay) {
                driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());
            }
            MediaStatus.isNeedPlay = false;
        }

        if (!isShowFileDown)
            isActivityStop = false;
    }

    /**
     * When background play is off, it pauses media and the clock and records whether media was
     * playing so onResume can restart it. releaseAll runs here if the activity is finishing.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        KLog.info("activity sale - onStop()", KLog.LogLevel.HIGH_LOG);
        isActivityStop = true;

        if (barrageView != null)
            barrageView.clearAll();
        if (chatFragment != null) {
            chatFragment.stopAudio();
        }
        if (CacheData.getInstance().isNotSupportBackPlay()) {
            if (mVodVideoView.isPlaying())
                MediaStatus.isNeedPlay = true;
            mPlayBackDriver.stopSeekTime();
            mVodVideoView.pause();
        }

        if (isFinishing())
            releaseAll();
    }

    /**
     * Also calls releaseAll when finishing. Whichever of onPause or onStop sees that first does
     * the work, and isDestory blocks the second call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KLog.info("activity sale - onPause() ", KLog.LogLevel.HIGH_LOG);
        isActivityPause = true;
        mVodVideoView.setPauseActivity(true);

        if (isFinishing())
            releaseAll();
    }

    /**
     * Clears the pause flags so the resulting onStartMedia is allowed to play. Laser-pen drawings
     * are removed when the driver has no laser data at the target time, so stale strokes do not
     * stay on screen.
     */
    private void driverPreSeekPlay(long time) {

        KLog.debug("driverPreSeekPlay() ---sale--->   time = " + time, KLog.LogLevel.HIGH_LOG);
        isPauseForNet = false;
        isPauseForUser = false;
        mPlayBackDriver.isStop = false;
        mPlayBackDriver.PreSeekPlay(time);
        if (!mPlayBackDriver.isHasLaseData(time)) {
            clearLaserPen();
        }
    }

    private void clearLaserPen() {
        mainUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mWhiteBoardView.deleteLaserPen();
            }
        });
    }

    @Override
    protected void onDestroy() {
        KLog.info("activity sale - onDestroy() ", KLog.LogLevel.HIGH_LOG);
        // Set to false after teardown. The tracking of whether the screen is visible ends here.
        isActivityStop = false;
        super.onDestroy();
    }


    /**
     * Set once by releaseAll. It stops a second teardown and any further reconnect attempts.
     */
    private boolean isDestory = false;

    /**
     * Stops the clock and the media first. It then releases the clients, driver and views, saves
     * progress, sends the final report and the leave broadcast, unregisters receivers and drops
     * listeners.
     */
    private void releaseAll() {
        if(isDestory) {
            return;
        }
        KLog.info("activity  -  releaseAll", KLog.LogLevel.HIGH_LOG);
        isDestory = true;
        mPlayBackDriver.stopSeekTime();
        mVodVideoView.pause();

        if (chatFragment != null) {
            chatFragment.stopAudio();
        }

        if (mPlayBackConnectClient != null) {
            mPlayBackConnectClient.release();
        }

        if (mLocalCacheClient != null) {
            mLocalCacheClient.release();
        }

        if (mPlayBackDriver != null) {
            mPlayBackDriver.release();
        }

        if (mVodVideoView != null) {
            mVodVideoView.release();
        }

        if (mWhiteBoardView != null) {
            mWhiteBoardView.release();
        }

        if (mNetWorkUtils != null) {
            mNetWorkUtils.unregister();
        }
        if (qrCodeViewNew != null)
            qrCodeViewNew.release();

        MediaStatus.isNeedPlay = false;
        CacheData.getInstance().addProgressCacheData(mPlayBackDriver.getVideoCurrentTime());
        reportPro();
        if (mNetWorkUtils != null)
            mNetWorkUtils.unregister();
        mGKReceiver.onDestory(this);
        quiteBroadcast();
        AlarmReceiverHelper.stop();
        unregisterReceiver(mMessageReceiver);

        stopTimeDelay();

        removeEvent();
    }

    /**
     * Clears the listeners on the network monitor, whiteboard, drag frame and driver, so no
     * callback reaches the activity after teardown.
     */
    private void removeEvent() {
        if (mNetWorkUtils != null)
            mNetWorkUtils.setListener(null);

        if (mWhiteBoardView != null) {
            mWhiteBoardView.setOnUserPageChangeListener(null);
            mWhiteBoardView.setImageLoadListener(null);
            mWhiteBoardView.setOnWhiteBoardViewListener(null);
        }

        if (mDragFrameLayout != null)
            mDragFrameLayout.setDragFrameListener(null);

        if (mPlayBackDriver != null)
            mPlayBackDriver.setOnPlayBackDriverListener(null);

    }

    /**
     * Online only. A failed request retries every two seconds. On success the "origin" field of
     * the JSON reply becomes the report IP, and a parse error leaves it empty.
     */
    private void initGetIpServer() {
        if (!isLocal()) {
            HttpHelper.getInstance().get(GK.getConfigurationVal(ConfigType.getUserIpUrl), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initGetIpServer();
                        }
                    }, 2000);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    String ip = "";
                    try {
                        ip = NBSJSONObjectInstrumentation.init(result).optString("origin");

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    UserVodReport.getInstance().setIp(ip);
                }
            });
        }
    }

    /**
     * Online mode resolves nodes for the class, and connects on success. On failure it shows one
     * of four messages by error number (0, 1, 2, other) and closes. Local mode connects to the
     * cache directly.
     */
    private void initServer() {
        if (!isLocal()) {
            mServerHandler = new PlayBackServerHandler();
            mServerHandler.setIServerHandlerListener(new PlayBackServerHandler.IServerHandlerListener() {
                @Override
                public void onHandlerOver() {
                    startConnect();
                }

                @Override
                public void onHandlerError(int errno, String errmsg) {
                    KLog.debug(errno + errmsg);
                    if (errno == 0) {
                        ToastUtil.showToastById(SalePlayBackMainActivity.this, R.string.recodernostart);
                    } else if (errno == 1) {
                        ToastUtil.showToastById(SalePlayBackMainActivity.this, R.string.classoverdue);
                    } else if (errno == 2) {
                        ToastUtil.showToastById(SalePlayBackMainActivity.this, R.string.classrecoding);
                    } else {
                        ToastUtil.showToastById(SalePlayBackMainActivity.this, R.string.classnoexist);
                    }

                    finish();
                }
            });
            mServerHandler.initServer(mClassModule.getClassId());
        } else {
            initLocalServer();
        }

    }

    private void initLocalServer() {
        startLocalConnect();
    }


    /**
     * Does nothing after teardown or a kick-out. It marks a reconnect in progress and takes the
     * next proxy address. When no address is left it returns without connecting.
     */
    private void startConnect() {

        if(isDestory) {
            return;
        }

        if(isKickOut)
            return;

        isReconnect = true;

        AddrModule addrModule = mServerHandler.getmProxyAddrListManager().getNextAddr();

        if (addrModule == null) {
            return;
        }

        mPlayBackConnectClient = (PlayBackConnectClient) PlayBackConnectClient.builder()
                .address(addrModule.getIp(), addrModule.getPort(), "")
                .param("ClassID", mClassModule.getClassId())
                .param("UserDBID", mClassModule.getWebId())
                .param("userType", mClassModule.getUserType())
                .param("ClientType", "31")
                .param("UserInfo", mClassModule.getEncryKey())
                .param("UserName", mClassModule.getUserName())
                .param("", "android")
                .param("", "android " + Build.VERSION.RELEASE)
                .param("browserInfo", "")
                .param("customer", AppManager.getParamModule().getCustomer())
                .param("localIp", "")
                .param("appType", "app")
                .param("devInfo", Build.MODEL)
                .param("", rc)
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .encrypted(false)
                .connectMsg(new IConnectPlayBackMsg() {

                    @Override
                    public void initRecord(long time, String roomId) {

                        contolerView.setTotalTime((int) time);

                        mainCurConnectIndex = 0;

                        KLog.debug(time + "");

                        mTotalTime = time;

                        mPlayBackControllerView.setMaxSeek((int) time);
                        mSeekDetailView.setData((int) time);
                        int minTime = PlayBackDriver.MinVideTime;
                        // Cached progress is restored only on the first initRecord, and it falls
                        // back to 0 when it is within the minimum video time of the end. With a
                        // total of 3600 and a minimum of 4, a cached 3598 restarts at 0.
                        if (!isInitRecord) {
                            if (CacheData.getInstance().getProgress() > (time - minTime)) {
                                mPlayBackDriver.setVideoCurrentTime(0);
                                mPlayBackControllerView.setSeekProgress(0);
                                contolerView.setCurrentTime(0);
                            } else {
                                mPlayBackDriver.setVideoCurrentTime(CacheData.getInstance().getProgress());
                                mPlayBackControllerView.setSeekProgress((int) CacheData.getInstance().getProgress());
                                contolerView.setCurrentTime((int) CacheData.getInstance().getProgress());
                            }

                            String startTime = PlayDataUtils.getTimeByStartTimeAndSeconds(CacheData.getInstance().getProgress());
                            mPlayBackControllerView.setStartTime(startTime);
                        }

                        mPlayBackDriver.setTotalTime(time);
                        isInitRecord = true;

                        mVodVideoView.pause();
                        mPlayBackDriver.release();

                    }

                    @Override
                    public void roomInfo(String roomId) {
                        KLog.debug(roomId + "");
                        mRoomTitle = roomId;
                        mVodTopBar.setTitle(roomId);

                    }

                    @Override
                    public void getDocsAll(ArrayList roomId) {

                        // A null list or exactly one document marks the session as
                        // whiteboard-only.
                        if (roomId != null && roomId.size() != 1) {
                            isOnlyWB = false;
                        } else {
                            isOnlyWB = true;
                        }

                        mWhiteBoardView.setMainData(roomId);
                    }

                    // Below the retry ceiling, the client is released and a new connection is
                    // tried two seconds later. Above it, the counter is reset and the client
                    // released.
                    @Override
                    public void playError(int errno, String errmsg) {

                        if (mainCurConnectIndex > 100000) {
                            mainCurConnectIndex = 0;
                            mPlayBackConnectClient.release();
                            mainUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } else {
                            mPlayBackConnectClient.release();
                            mainUIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startConnect();
                                    mainCurConnectIndex++;
                                }
                            }, 2 * 1000);
                        }
                    }

                    @Override
                    public void shapeIndex(ArrayList<Object> token) {

                        // A non-empty shape index marks the session as having shapes. The index is
                        // handed to the driver as a page map.
                        if (token != null && token.size() > 0) {
                            isHasShapes = true;
                        } else {
                            isHasShapes = false;
                        }
                        mPlayBackDriver.setShapePageIndexDict(PlayDataUtils.Array2Map(token));
                    }

                    @Override
                    public void onShapeRs(String pageId, ArrayList<Object> shapeList) {
                        KLog.debug("onShapeRs online...");
                        mPlayBackDriver.onShapeRs(pageId, shapeList);
                    }

                    // A kick-out shows a toast, blocks further reconnects and closes the activity.
                    @Override
                    public void kickOut() {
                        showToast(R.string.loginvodother);
                        isKickOut = true;
                        finish();
                    }

                    @Override
                    public void playBackInfo(ArrayList<Object> token) {
                        // After the playback timeline is loaded, the whiteboard gets its default
                        // background when there are no slides or shapes.
                        mPlayBackDriver.playBackInfo(token);
                        rc = "";
                        updateNoHashTTPShapes();
                    }

                    @Override
                    public void playbackCutData(String token) {
                        mPlayBackDriver.playbackCutData(token);
                    }

                    @Override
                    public void fileAttachList(ArrayList token) {

                    }
                })
                .error(new IConnectError() {
                    // Errors after a kick-out or teardown are ignored. In the background, playback
                    // stops and isStopByBackNetError is set. Retries follow the same two-second
                    // rule as playError.
                    @Override
                    public void onError(int errno, String errmsg) {


                        if(isKickOut || isDestory)
                            return;

                        if (ScreenUtils.isBackground(SalePlayBackMainActivity.this) || isActivityPause) {
                            stopPlayEvent();
                            isStopByBackNetError = true;
                        }

                        if (mainCurConnectIndex > 100000) {
                            mainCurConnectIndex = 0;
                            mPlayBackConnectClient.release();
                            mainUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    isReconnect = false;
                                }
                            });
                        } else {
                            mPlayBackConnectClient.release();
                            mainUIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startConnect();
                                    mainCurConnectIndex++;
                                }
                            }, 2 * 1000);
                        }
                    }
                })
                .failure(new IConnectFailure() {
                    @Override
                    public void onFailure() {
                    }
                })
                .build();

        mPlayBackConnectClient.connect();
    }

    /**
     * Local playback reads the class from the cached room path resolved from the configured local
     * path. That path is also stored for getPlayUrl.
     */
    private void startLocalConnect() {
        SysConstant.localCacheFileRoomPath = UrlUtils.getFilePath(this, AppManager.getParamModule().getLocalPlayPath());

        mLocalCacheClient = (LocalCacheClient) LocalCacheClient.builder()
                .param("ClassId", mClassModule.getClassId())
                .param("Localpath", SysConstant.localCacheFileRoomPath)
                .connectMsg(new ILocalCacheMsg() {
                    @Override
                    public void initRecord(long time, String roomId) {
                        KLog.debug(time + "");

                        mTotalTime = time;

                        mPlayBackDriver.setTotalTime(time);
                        mPlayBackControllerView.setMaxSeek((int) time);
                        contolerView.setTotalTime((int) time);
                        mSeekDetailView.setData((int) time);
                        mTotalTime = time;

                        int minTime = PlayBackDriver.MinVideTime;
                        // Unlike the network path, every initRecord here applies the cached
                        // progress, with the same fallback to 0 near the end.
                        if (CacheData.getInstance().getProgress() > (time - minTime)) {
                            mPlayBackDriver.setVideoCurrentTime(0);
                            contolerView.setCurrentTime(0);
                        } else {
                            mPlayBackDriver.setVideoCurrentTime(CacheData.getInstance().getProgress());
                            contolerView.setCurrentTime((int) CacheData.getInstance().getProgress());
                        }
                        isInitRecord = true;
                    }

                    @Override
                    public void roomInfo(String roomId) {
                        KLog.debug(roomId + "");
                        mRoomTitle = roomId;
                        mVodTopBar.setTitle(mRoomTitle);
                    }

                    @Override
                    public void getDocsAll(ArrayList roomId) {


                        if (roomId != null && roomId.size() != 1) {
                            isOnlyWB = false;
                        } else {
                            isOnlyWB = true;
                        }

                        mWhiteBoardView.setMainData(roomId);
                    }

                    // Any local playback error shows a toast and closes the activity on the UI
                    // thread.
                    @Override
                    public void playError(int errno, String errmsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.localPlayerror);
                                finish();
                            }
                        });

                    }

                    @Override
                    public void shapeIndex(ArrayList<Object> token) {
                        if (token != null && token.size() > 0) {
                            isHasShapes = true;
                        } else {
                            isHasShapes = false;
                        }
                        mPlayBackDriver.setShapePageIndexDict(PlayDataUtils.Array2Map(token));
                    }

                    @Override
                    public void onShapeRs(String pageId, ArrayList<Object> shapeList) {
                        KLog.debug("onShapeRs local...");
                        mPlayBackDriver.onShapeRs(pageId, shapeList);
                    }

                    @Override
                    public void playBackInfo(ArrayList<Object> token) {
                        mPlayBackDriver.playBackInfo(token);
                        updateNoHashTTPShapes();
                    }

                    @Override
                    public void playbackCutData(String token) {
                        mPlayBackDriver.playbackCutData(token);
                    }

                    @Override
                    public void kickOut() {

                    }
                })
                .error(new IConnectError() {
                    @Override
                    public void onError(int errno, String errmsg) {

                    }
                })
                .build();

        mLocalCacheClient.connect();
    }


    /**
     * Play mode 2 selects local cache playback.
     */
    private boolean isLocal() {
        return AppManager.getParamModule().getPlayMode() == 2;
    }

    /**
     * Online, the URL is the class's mp4 base path followed by "/" and the token. Locally, it is
     * the cache root with a trailing slash, the class id, "/" and the token, so "/sdcard/cache"
     * gives "/sdcard/cache/123/abc".
     */
    private String getPlayUrl(String token) {
        String result;
        if (!isLocal()) {

            result = UrlUtils.getMp4PlayPath(mClassModule.getClassId(), mServerHandler.getPlayUrl(), isLocal()) + "/" + token + "";

            if (StatusUtils.isNeedFreePlay()) {  //免流播放

                if (result.startsWith("http://") && !result.contains("")) {
                    result = result.replace("http://", "");
                } else if (result.startsWith("https://") && !result.contains("")) {
                    result = result.replace("https://", "");
                }
            }
        } else {
            String url = StringUtil2.ensureTrailingSlash(SysConstant.localCacheFileRoomPath);
            result = url + mClassModule.getClassId();
            result = result + "/" + token + "";
        }

        return result;
    }


    /**
     * 配置有修改时，处理组件事件
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The side panel is closed first because its layout does not follow the new orientation.
        // Popups are closed last, after the views are rebuilt.
        if (sideSlipPopView != null)
            sideSlipPopView.dismissPopup();

        updateLayout();
        updateWhiteView();
        guidePageView.isFullScreen(!isVerticalScreen);

        if (!isVerticalScreen) {
            setTopStatusVisable();
        }

        updateErrorView();

        updateScreenView();

        updateChatSendView();

        closePopView();
    }

    /**
     * Dismisses every panel, dialog and QR view that could still be open across the orientation
     * change.
     */
    private void closePopView() {
        if (playBackSetManager != null)
            playBackSetManager.dismissAll();

        if (speedManager != null)
            speedManager.dismissPanel();


        if (productListDialog != null)
            productListDialog.dismiss();

        if (qrCodeViewNew != null)
            qrCodeViewNew.hide();
    }

    /**
     * Runs hide then show, or show then hide, so the orientation-specific visibility rules of both
     * methods apply again while the visible or hidden state stays the same.
     */
    private void updateScreenView() {
        if (!isHidenAllView) {
            hideAllView();
            showAllView();
        } else {
            showAllView();
            hideAllView();
            if (!isVerticalScreen)
                mLockButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In portrait the status bar is restored and the error view uses its normal layout. In
     * landscape it uses the full-screen layout.
     */
    private void updateErrorView() {
        if (isVerticalScreen) {
            setTopStatusVisable();
            errorView.setFullScreen(false);
        } else {
            errorView.setFullScreen(true);
        }
    }

    /**
     * 切换全屏
     */
    private void switchFullScreen() {

        if (isVerticalScreen) {
            setHandToRotate(false);
        } else {
            setHandToRotate(true);
        }

        updateErrorView();
    }

    /**
     * 显示所有控件
     */
    private void showAllView() {
        isHidenAllView = false;
        mVodTopBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mVodTopBar, View.VISIBLE);
        mVodTopBar.showTitleAndMore();

        if (isVerticalScreen) {
            mLockButton.setVisibility(View.INVISIBLE);
        } else {
            mLockButton.setVisibility(View.VISIBLE);
        }
        mPlayBackControllerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mPlayBackControllerView, View.VISIBLE);

        startTimeDelay();

        statusBarUtils.setFullScreen(false);
    }

    /**
     * 隐藏所有控件
     */
    private void hideAllView() {
        isHidenAllView = true;
        if (!isVerticalScreen) {
            mVodTopBar.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mVodTopBar, View.INVISIBLE);
        } else {
            mVodTopBar.hideTitleAndMore();
        }

        mLockButton.setVisibility(View.INVISIBLE);
        mPlayBackControllerView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(mPlayBackControllerView, View.INVISIBLE);

        statusBarUtils.setFullScreen(!isVerticalScreen);
    }

    /**
     * Sets up interaction reporting with the web id, sep and class id for the recorded interaction
     * scene.
     */
    private void initActionReport() {
        ActionReportUtil.init(GK.getConfigurationVal(ConfigType.actionReportUrl));

        ActionReportUtil.getInstance().setParams("recorded_interaction", mClassModule.getWebId(), AppManager.getParamModule().getSep(), mClassModule.getClassId());
    }

    private void initReportStatus() {
        ParamModule param = AppManager.getParamModule();

        // The report listener reads progress from the seek bar. Position 300 of 1200 reports 25
        // percent, and a zero maximum reports -1.
        UserVodReport.getInstance().initData(this, param.getProObj(), mClassModule.getClassId(), mClassModule.getWebId(), param.getSep(), param.getAppid(), "", param.getProDataInterval(), new UserVodReport.OnUserVodReportListener() {
            @Override
            public int getPercent() {
                if (mPlayBackControllerView == null)
                    return -1;

                if (mPlayBackControllerView.getMaxSeek() == 0)
                    return -1;

                double value1 = mPlayBackControllerView.getSeekValue();
                double value2 = mPlayBackControllerView.getMaxSeek();
                int result = (int) (value1 * 1.0 * 100 / (value2 * 1.0));
                return result;
            }

            @Override
            public int getTime() {
                return mPlayBackControllerView.getSeekValue();
            }


        });
    }

    /**
     * With a known length it sends the final percent and position before stopping the reporter.
     * Otherwise it only stops it.
     */
    private void reportPro() {
        if (mPlayBackControllerView.getMaxSeek() != 0) {
            double value1 = mPlayBackControllerView.getSeekValue();
            double value2 = mPlayBackControllerView.getMaxSeek();
            int result = (int) (value1 * 1.0 * 100 / (value2 * 1.0));
            long time = mPlayBackControllerView.getSeekValue();
            UserVodReport.getInstance().report(result, time);
            UserVodReport.getInstance().stop();
        } else {
            UserVodReport.getInstance().stop();
        }
    }

    private void stopReport() {
        reportPro();
    }

    private void startReport() {
        UserVodReport.getInstance().start();
    }

    /**
     * 延时操作
     */
    private void startTimeDelay() {
        stopTimeDelay();
        mTimeDelay = new TimeDelay();
        mTimeDelay.startTimeDelay(6 * 1000, new TimeDelay.OnTimeDelayListener() {
            @Override
            public void onTimeOn() {
                SalePlayBackMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.setInVisable(mLockButton);
                        hideAllView();
                        mTimeDelay = null;
                    }
                });
            }
        });
    }

    /**
     * Cancels the pending auto-hide. Seek drags call it so the bar stays visible.
     */
    private void stopTimeDelay() {
        if (mTimeDelay != null)
            mTimeDelay.stopTimeDelay();

        mTimeDelay = null;
    }


    /**
     * 视频网络错误
     */
    private void showVideoNetError() {
        errorView.setErrorType(2);
        errorView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);

        if (minlayout.getVisibility() == View.VISIBLE) {
            minlayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(minlayout, View.INVISIBLE);
            playBackSetManager.setSmallWindowOpened(false);
            isHidenForNet = true;
        }
    }

    /**
     * 显示移动网络流量提示
     */
    private void showErrorViewFor4G() {
        errorView.setErrorType(1);
        errorView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
        if (minlayout.getVisibility() == View.VISIBLE) {
            minlayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(minlayout, View.INVISIBLE);
            playBackSetManager.setSmallWindowOpened(false);
            isHidenForNet = true;
        }
    }

    /**
     * 显示没有网络
     */
    private void showErrorViewForNoNetWork() {

        if(StatusUtils.isNetOk())
            return;
        errorView.setErrorType(0);
        errorView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);

        if (!isLocal()) {
            if (playBackSetManager != null)
                playBackSetManager.dismissAll();

            if (qrCodeViewNew != null)
                qrCodeViewNew.hide();
        }

        if (minlayout.getVisibility() == View.VISIBLE) {
            minlayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(minlayout, View.INVISIBLE);
            playBackSetManager.setSmallWindowOpened(false);
            isHidenForNet = true;
        }
    }

    /**
     * 错误界面隐藏
     */
    private void hideErrorView() {

        errorView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(errorView, View.INVISIBLE);

        if (isHidenForNet) {
            minlayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(minlayout, View.VISIBLE);
            playBackSetManager.setSmallWindowOpened(true);
            isHidenForNet = false;
        }
    }


    private void showToast(String content) {
        ToastUtil.showToast(this, content);
    }

    private void showToast(int resourceId) {
        ToastUtil.showToastById(this, resourceId);
    }

    /**
     * Returns false for local play, or when mobile play is not allowed and entry was not forced.
     * Free play shows its notice and returns true, and every other case returns true.
     */
    private boolean checkNet() {
        if (StatusUtils.isLocalPlay()) {
            return false;
        }

        if (StatusUtils.isNeedFreePlay()) {
            showToast(R.string.tipfreeplay);
            return true;
        }

        if (!StatusUtils.isCan4GPlay() && !AppManager.getParamModule().isForeEnter()) {
            return false;
        }

        if (StatusUtils.is4G()) {
            return true;
        }
        return true;
    }

    private void exitPlay() {
        finish();
    }

    /**
     * True when there is more than one document or there are recorded shapes, meaning the
     * whiteboard has content worth showing.
     */
    private boolean hasPPTShapes() {
        return !isOnlyWB || isHasShapes;
    }

    private void updateNoHashTTPShapes() {
        if (hasPPTShapes())
            return;

        mWhiteBoardView.setWhitedDefaultBack();
    }

    /**
     * Whiteboard-only sessions without shapes switch the default background between its
     * full-screen and normal forms.
     */
    private void updateWhiteView() {
        if (hasPPTShapes())
            return;

        if (isVerticalScreen) {
            mWhiteBoardView.isFullScreenDefaultback(false);
        } else {
            mWhiteBoardView.isFullScreenDefaultback(true);
        }
    }

    /**
     * The barrage shows only in landscape with danmu turned on.
     */
    private void updateDanmuView() {

        if (isVerticalScreen) {
            barrageView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(barrageView, View.GONE);
        } else if (isOpenDanmu) {
            barrageView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(barrageView, View.VISIBLE);
        } else {
            barrageView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(barrageView, View.GONE);
        }
    }


    /**
     * 发送进入直播间的广播
     */
    private void enterRoomBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ReportConfig.liveEnterClassRoomReceiver);
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 1);
        mBundle.putSerializable("", (Serializable) (UserVodReport.getInstance().getProObj()));
        UrlUtils.setToken(mBundle);
        intent.putExtras(mBundle);

        sendBroadcast(intent, UrlUtils.getToken());
    }

    /**
     * 发送退出直播间广播
     */
    private void quiteBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ReportConfig.liveQuiteClassRoomReceiver);
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 1);
        mBundle.putSerializable("", (Serializable) (UserVodReport.getInstance().getProObj()));
        UrlUtils.setToken(mBundle);
        intent.putExtras(mBundle);

        sendBroadcast(intent, UrlUtils.getToken());
    }

    /**
     * Listens only for the line-control action.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReportConfig.lineControlReceiver);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * A line-control broadcast toggles playback: it stops when media is playing and starts
     * otherwise.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals(ReportConfig.lineControlReceiver)) {
                if (mVodVideoView.isPlaying()) {
                    stopPlayEvent();
                } else {
                    startPlayEvent();
                }
            }
        }
    }

    /**
     * Play, stop and speed taps check this to ignore input while the loading view is up.
     */
    private boolean isLoadingView() {
        if (loadingView == null)
            return false;

        return loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * 发送评价
     */
    private void notifyShowEvaluteView() {
        if (AppManager.getParamModule().isSupportEvaluate()) {
            Intent intent = new Intent();
            intent.setAction("com.ixleria.android.receiver.livevaluate");
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("obj", (Serializable) (AppManager.getParamModule().getEvaluteObj()));
            mBundle.putInt("type", 1);

            UrlUtils.setToken(mBundle);
            intent.putExtras(mBundle);
            sendBroadcast(intent, UrlUtils.getToken());
        }
    }

    /**
     * 跳转到指定进度
     */
    private void onSeekTo(int seekTime) {
        if (seekTime < 0) {
            seekTime = 0;
        }

        if (seekTime > (mPlayBackControllerView.getMaxSeek() - 5)) {
            mPlayBackControllerView.setSeekProgress(mPlayBackControllerView.getMaxSeek());
            stopPlayEvent();

        } else {
            mPlayBackControllerView.setSeekProgress(seekTime);
            mPlayBackControllerView.mask();
            mPlayBackDriver.playSpeed = mCurSpeedValue;
            driverPreSeekPlay(seekTime);

            String startTime = PlayDataUtils.getTimeByStartTimeAndSeconds(mPlayBackControllerView.getSeekValue());
            mPlayBackControllerView.setStartTime(startTime);
            mPlayBackDriver.isStop = false;
        }
    }

    private boolean isHorizontalScreen() {
        return !isVerticalScreen;
    }


    /**
     * In landscape the input bar is always hidden. In portrait it shows only on the chat tab.
     */
    public void updateChatSendView() {

        if (isHorizontalScreen()) {
            hidenChatSendView();
        } else {
            if (isChatShow) {
                showChatSendView();
            } else {
                hidenChatSendView();
            }
        }
    }

    private void hidenChatSendView() {
        chatSendView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(chatSendView, View.GONE);
    }

    private void showChatSendView() {
        chatSendView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(chatSendView, View.VISIBLE);
    }

    /**
     * Online only, and only with a non-empty sep. The reply is parsed on the callback thread and
     * the views are updated on the main thread. A non-empty title shows the tab bar and the assent
     * button, and course items show the class button.
     */
    private void reqCoursesData() {

        if (isLocal()) {
            return;
        }

        if (AppManager.getParamModule() == null || TextUtils.isEmpty(AppManager.getParamModule().getSep()))
            return;

        String sep = AppManager.getParamModule().getSep();

        String userid = mClassModule.getWebId();
        String classId = mClassModule.getClassId();

        DataRequest mRequest = new DataRequest();

        if (sep == null)
            return;
        mRequest.init();
        mRequest.reqCourseData(sep, userid, classId, new DataRequest.OnDataRequestListener() {
            @Override
            public void onSuccess(String jsondata) {
                product = LiveRoomParser.parseLiveRoom(jsondata);
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (product.getTitle() != null && !product.getTitle().equals("")) {
                            mViewTab.setTabBarVisible(true);
                            mVodTopBar.setNeedShowAssent(true);
                        } else {
                            mViewTab.setTabBarVisible(false);
                            mVodTopBar.setNeedShowAssent(false);
                        }

                        qrCodeViewNew.showQrCode(product.getTitle(), product.getDescription());
                        productListDialog = new CourseListDialog(SalePlayBackMainActivity.this, product);
                        // Tapping a course opens its detail page with the group's title and
                        // description.
                        productListDialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int index, CourseItem item) {
                                showCourseDetial(item.getIcon(), product.getTitle(), product.getDescription());
                            }
                        });

                        if (product != null && product.getItems() != null && product.getItems().size() > 0) {
                            chatSendView.setClassBtnVisible(true);
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                KLog.debug("cousers: error" + errorCode + " " + errorMsg);
            }
        });

    }

    /**
     * Forces portrait, then broadcasts the course URL, title, description and marker type so the
     * detail window can open.
     */
    private void showCourseDetial(String courseUrl, String title, String description) {

        forceToVerScreen();
        Intent intent = new Intent();
        intent.setAction(ReportConfig.openCourseUrlWindomRoomReceiver);
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 1);
        mBundle.putString("courseUrl", courseUrl);
        mBundle.putString("codeTitle", description);
        mBundle.putString("codeUrl", title);
        mBundle.putInt("isShowBottomBtn", mClassModule.getMarkerType());
        UrlUtils.setToken(mBundle);
        intent.putExtras(mBundle);
        sendBroadcast(intent, UrlUtils.getToken());

        ActionReportUtil.getInstance().report("course_details_view");
    }

    /**
     * Permission results are forwarded to the QR view, which requested them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        qrCodeViewNew.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void forceToVerScreen() {
        if (!isVerticalScreen) {
            setHandToRotate(true);
        }
    }

    /**
     * The lifecycle and key overrides below only wrap the base calls with instrumentation hooks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
