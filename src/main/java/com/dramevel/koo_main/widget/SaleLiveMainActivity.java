/*
 * Runs the live-class screen of a sales broadcast. It reads room parameters from the launching
 * intent, asks server handlers for proxy, chat and media address lists, connects a live proxy
 * client and a chat client, and plays the stream built from the current media line. Proxy
 * callbacks drive class status, live type, whiteboard pages and shapes, chat, questions and
 * praise, while an ad controller created on first class entry supplies coupons, notices, likes,
 * timers and stream changes. Layout uses two slots, a big control view and a small draggable
 * frame, whose contents swap between whiteboard and video and whose sizes are recomputed on every
 * orientation change. Shared flags such as isActivityStop, isDestory, mActivityStatus and
 * curStreamName gate playback, reconnection and teardown, and releaseAll frees everything once
 * when the activity is finishing.
 */
package com.dramevel.koo_main.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.example.whiteboard.view.WhiteBoardView;
import com.dramevel.chat.ChatConstants;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.CouponData;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.gkandroidsdkad.view.AdVariableView;
import com.dramevel.koo_common.Floating.FloatingController;
import com.dramevel.koo_common.InterNetListening.NetworkMonitor;
import com.dramevel.koo_common.actionreport.ActionReportUtil;
import com.dramevel.koo_common.audio.AlarmReceiverHelper;
import com.dramevel.koo_common.audio.StartStopListener;
import com.dramevel.koo_common.countdownview.SaleCountDownView;
import com.dramevel.koo_common.courserecommendation.CourseListDialog;
import com.dramevel.koo_common.courserecommendation.RecommendView;
import com.dramevel.koo_common.courserecommendation.model.RecommendationGroup;
import com.dramevel.koo_common.floatheartview.FloatHeartLayout;
import com.dramevel.koo_common.floatheartview.LikesView;
import com.dramevel.koo_common.message.LiveChatMessage;
import com.dramevel.koo_common.noticemodule.ToastView;
import com.dramevel.koo_common.noticeview.NoticeLayout;
import com.dramevel.koo_common.qrcodewindow.QrCodeViewNew;
import com.dramevel.koo_common.sl_audioanimview.AudioAnimView;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectChooseView;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectShowView;
import com.dramevel.koo_common.sl_couponwebview.CouponConfig;
import com.dramevel.koo_common.sl_couponwebview.CouponView;
import com.dramevel.koo_common.sl_errorview.SLErrorView;
import com.dramevel.koo_common.sl_playcontrol.SLPlayControlView;
import com.dramevel.koo_common.sl_sideslipview.SideslipManager;
import com.dramevel.koo_common.sl_viewtabmodule.SLViewTab;
import com.dramevel.koo_common.timecountview.TimeCountView;
import com.dramevel.koo_common.topbar.SaleLiveTopBar;
import com.dramevel.koo_common.util.WindowHelper;
import com.dramevel.koo_core.utils.statusbar.StatusBarColorHelper;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.anim.PraisePlusOneAnim;
import com.dramevel.koo_main.bean.FileDownBean;
import com.dramevel.koo_main.cache.CacheData;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.Configurater;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.config.LoadConfig;
import com.dramevel.koo_main.dialog.SwitchLineDialog;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.enums.SaleLiveViewLevel;
import com.dramevel.koo_main.fragment.files.SaleFilesFragment;
import com.dramevel.koo_main.fragment.notice.SLNoticeFragment;
import com.dramevel.koo_main.fragment.sale.livechat.LiveChatFragment;
import com.dramevel.koo_main.handler.ChatServerHandler;
import com.dramevel.koo_main.handler.LiveServerHandler;
import com.dramevel.koo_main.handler.LiveVerServerHandler;
import com.dramevel.koo_main.handler.NewSetHandler;
import com.dramevel.koo_main.handler.SetConfigHandler;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.UserProfile;
import com.dramevel.koo_main.receiver.GKReceiver;
import com.dramevel.koo_main.recordaudio.RecordAudioHandler;
import com.dramevel.koo_main.report.ReportConfig;
import com.dramevel.koo_main.report.UserLiveReport;
import com.dramevel.koo_main.test.CouponTest;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.log.ReportLogUtils;
import com.dramevel.koo_main.utils.time.TimeDelay;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.LiveToolsView;
import com.dramevel.koo_main.view.PraiseView;
import com.dramevel.koo_main.view.SLDragFrameLayout;
import com.dramevel.koo_main.view.SaleLiveDetailView;
import com.dramevel.koo_main.view.SaleLiveVideoView;
import com.dramevel.koo_main.view.TopNewsView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.ChatConnectClient;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.dramevel.koo_rtmpt.LiveVerConnectClient;
import com.dramevel.salelivechat.barrage.SLBarrageView;
import com.dramevel.salelivechat.ui.SLChatSendView;
import com.dramevel.salelivechat.ui.SLChatShowView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import java.io.Serializable;
import java.util.Date;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.chat.voicemodule.VoiceRecordListener;
import com.dramevel.koo_common.InterNetListening.NetWorkStateListener;
import com.dramevel.koo_common.courserecommendation.listener.OnCourseClickListener;
import com.dramevel.koo_common.courserecommendation.model.CourseItem;
import com.dramevel.koo_common.message.CouponMessageItem;
import com.dramevel.koo_common.sl_chooseoption.ChooseListener;
import com.dramevel.koo_common.sl_couponwebview.CouponResult;
import com.dramevel.koo_common.sl_sideslipview.listeners.AudioModeListener;
import com.dramevel.koo_common.sl_sideslipview.listeners.LineIdCheckListener;
import com.dramevel.koo_common.sl_sideslipview.listeners.WindowOpenListener;
import com.dramevel.koo_common.util.ActionThrottle;
import com.dramevel.koo_common.util.RecordCache;
import com.dramevel.koo_common.util.delay.DelayListener;
import com.dramevel.koo_common.util.delay.DelayMonitor;
import com.dramevel.koo_common.util.delay.HostDelay;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_main.listener.OnDoubleClickListener;
import com.dramevel.koo_main.module.ModulePermisionData;
import com.dramevel.koo_main.report.UserLiveSpeedReport;
import com.dramevel.koo_main.utils.ButtonUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.view.DragFrameListener;
import com.dramevel.salelivechat.callback.OnSendListener;
import com.dramevel.salelivechat.util.ToastHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import java.util.ArrayList;
import java.util.List;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_main.dialog.EvaluteViewDialog;
import com.dramevel.koo_main.module.SwitchLineModule;
import com.dramevel.koo_main.utils.convert.LineConvertUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.dramevel.koo_core.text.PipeFieldParser;
import com.dramevel.koo_core.text.StringDecoder;
import com.dramevel.koo_main.KooVersion;
import com.dramevel.koo_main.module.ParamModule;
import com.widget.Interface.RoomParams;
import android.os.Build;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectLiveMsg;
import java.util.HashMap;
import java.util.Map;
import com.dramevel.chat.voicemodule.codec.VoiceMessageCodec;
import com.dramevel.koo_core.net.NetRequest;
import com.dramevel.koo_core.net.callback.SuccessListener;
import com.dramevel.koo_main.utils.KooStringUtils;
import com.dramevel.koo_main.utils.json.JsonUtils;
import com.dramevel.koo_rtmpt.callback.IConnectChatMsg;
import com.dramevel.salelivechat.adapter.ChatMessageAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import com.dramevel.gkandroidsdkad.ServerConfig;
import com.dramevel.gkandroidsdkad.core.AdBuilder;
import com.dramevel.gkandroidsdkad.listener.AdClickListener;
import com.dramevel.gkandroidsdkad.listener.AdShowStateListener;
import com.dramevel.gkandroidsdkad.listener.ClassEventListener;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.LikesData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.MicQueueData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.NoticeData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.NoticeListData;
import com.dramevel.koo_common.courserecommendation.listener.OnItemClickListener;
import com.dramevel.koo_common.liveroom.LiveRoomParser;
import com.dramevel.koo_common.sl_noticemodule.NoticeInfo;
import com.dramevel.koo_main.api.DataRequest;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class SaleLiveMainActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested as one batch whenever write-storage permission is missing, so camera and audio
     * recording are asked for in the same system prompt. The result comes back with request code
     * REQUEST_EXTERNAL_STORAGE (1) and is forwarded to the QR code view in
     * onRequestPermissionsResult.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Created lazily by updateTopStatusLayout or setTopStatusVisable. showToolsView and
     * hidenToolsView use it without a null check, so they depend on updateTopStatusLayout having
     * already run in initData before the first call to showToolsDelayGone.
     */
    WindowHelper statusBarUtils;
    private ClassModule mClassModule = null;
    private LiveConnectClient mLiveConnectClient = null;
    private LiveVerConnectClient mLiveVerConnectClient = null;
    /**
     * Stays null until the first classEnter callback. After that it is overwritten by classEnter,
     * startClass, endClass and classStatusPauseOrGoOnChange, and every operation gate (isCanOper,
     * praise, evaluation, speed and user reports) reads it.
     */
    private LiveStatusEnum mLiveStatus;
    private LiveTypeEnum mLiveType;
    private boolean mIsOnlyPlayAudio = false;
    /**
     * Lifecycle marker. 0 is set in getLayoutId, 1 after a class entry or last-plan switch, and 2
     * once releaseAll has run. startConnect and startConnectChat refuse to open new connections at
     * 2, so late server-list callbacks cannot reconnect a finished screen.
     */
    private int mActivityStatus = 0;
    private ViewGroup rootViewGroup;
    private RelativeLayout topViewGroup;
    private SaleLiveVideoView mLiveVideoView;
    private SLChatSendView mImChatSendView;
    private SLChatShowView mImChatShowView;
    private LiveToolsView mLiveToolsView;
    private PraiseView mPraiseView;
    private PraisePlusOneAnim mPraisePlusOneAnim;
    private SLPlayControlView mBigLayoutView;
    private RelativeLayout mMinlayoutView;
    private WhiteBoardView mWhiteBoardView;
    /**
     * Only switchWBLayout and switchVideoLayout change this value. updateLayout reads it to decide
     * which slot gets the whiteboard ratio and which gets the video ratio.
     */
    private int mCurLayout = WB_LAYOUT; // 当前布局 1--白板大屏 2--视频大屏
    /**
     * Height-to-width ratio used for whichever slot shows the whiteboard. For example, a
     * 1080-pixel-wide big slot in portrait becomes 810 pixels tall. updateOrientationListener also
     * compares this value against 1.
     */
    private double mWhiteboardScale = 0.75;
    /**
     * Overwritten from getVideoScale on every updateLayout pass. Its initial value is therefore
     * only relevant before the first layout.
     */
    private double mVideoScale = 0.75;
    private SLDragFrameLayout mDragFrameLayout;
    private SaleLiveDetailView mLiveDetailView;
    private SaleLiveTopBar mLiveTopBar;
    private SLBarrageView mBarrageView;
    private boolean isDocType = false;
    /**
     * Bound to the main looper so that callbacks arriving on connection, network or timer threads
     * can touch views. It also schedules whiteboard updates delayed by the player's play-delay
     * time.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());
    private boolean isTopStatusVisable = true;
    private int shapeIndex = 0;
    private RelativeLayout markView;
    private ImageView switchLayoutImageView;
    private RelativeLayout bottomBlack;
    private TopNewsView mTopNewsView;
    private SwitchLineDialog mSwitchLineDialog;
    private TimeDelay mTimeDelay;
    /**
     * Holds the last level that buildViewLevel tagged, which is either conpon or question. The ad
     * and QR code levels leave it unchanged.
     */
    private SaleLiveViewLevel currentSate;
    private String mLocalIp;
    private GKReceiver mGKReceiver;
    private NetworkMonitor mNetWorkUtils;
    private RecordAudioHandler recordAudioHandler;
    private String cachaPath;

    private ViewGroup adRootview;
    private RelativeLayout adSmallLayout;
    private ImageView adSmallImage;
    private ImageView adCloseSmall;
    /**
     * Built once in initADManager on the first class entry, so the network listeners, likes click
     * and releaseAll all null-check it before use.
     */
    private AdController adManager;
    private AdVariableView adveriableView;
    private CouponTest couponTest;
    private CouponView couponView;
    /**
     * The most recent coupon batch pushed through onCouponReceive. getCouponData looks up coupon
     * round ids in this batch when the coupon web view reports results.
     */
    private CouponData localCouponReceiveData;
    private FloatingController floatingWidget;
    private QrCodeViewNew helperQrCodeView;
    private View qrCodeView;
    private FloatHeartLayout floatHeartLayout;
    private LikesView likesView;
    private AudioAnimView audioPlayView;
    private RecommendView recommendView;
    /**
     * Filled by reqCoursesData on success and null before that. The QR dialog, the recommend
     * click, onClassReceive and the course list all read its title, description and items.
     */
    private RecommendationGroup product;
    private CourseListDialog productListDialog;
    private SaleCountDownView classStatusTipsView;
    private SLErrorView errorView;
    private TimeCountView timerCount;
    private SideslipManager slMoreSetSlipManager;
    private SaleFilesFragment filesFragment;
    private LiveChatFragment liveChatFragment;
    private SLNoticeFragment noticeFragment;

    /**
     * Toggled from the top bar's danmu button. Incoming chat is added to the barrage only when
     * this is true, the screen is landscape and the activity is not stopped.
     */
    private boolean mBarrageisOpen = false;
    /**
     * Remembers the last URL handed to the player, even when playback was skipped because the
     * activity was stopped. onResume and onResumePlay restart from it, and stopLiveMedia clears
     * it.
     */
    private String curPlayUrl = null;
    private String curMusicUrl = null;
    /**
     * Counts reconnect attempts since the last classEnter, which resets it to 0. The live error
     * handler finishes the activity once the count passes 100000 instead of reconnecting again.
     */
    private int mainCurConnectIndex = 0;
    /**
     * Starts true, so text sending stays blocked until the proxy's enableChat(true) arrives and
     * updateChatView runs.
     */
    private Boolean isDisableChat = true;
    private Boolean isForbidChat = false;
    //////////////////////////////////////////////
    //LIVE
    private LiveServerHandler mServerHandler;
    private ChatConnectClient mChatConnectClient;
    private ChatServerHandler mChatServerHandler;
    /**
     * The stream currently chosen for playback, already normalized through UrlUtils. playLiveMedia
     * and rePlayLiveMedia do nothing while it is empty, and stopLiveMedia clears it.
     */
    private String curStreamName;
    /**
     * Last proxy address taken from the proxy list, and below it the last chat address.
     * userBaseInfo reports both, or a not-connected marker when either is null.
     */
    private AddrModule curAddrModule;
    private AddrModule curChatAddrModule;
    /**
     * Always compared against 1. A value of 1 routes line lists and media addresses through
     * mVerServerHandler instead of mServerHandler.
     */
    private int mLiveModeType = 0;
    private SLViewTab mViewTab;
    private RelativeLayout bottomTools;
    private SLTabSelectChooseView tabSelectChooseView;
    private SLTabSelectShowView tabSelectShowView;
    private ToastView toastView;

    //LIVEVER
    private LiveVerServerHandler mVerServerHandler;
    private String mLiveVerStreamName;
    ///////////////////////////////////////////////
    private UserProfile teacherProfile = null;
    /**
     * Mirrors the teacher's voice-chat switch, set by openVoiceBc and closeVoiceBc and reset on
     * class entry. startUpLoadMp3 refuses uploads while it is false.
     */
    private boolean isOpenAudio = false;
    /**
     * Starts true so the first onResume runs the network check. onStop sets it back to true, and
     * while it is true, play calls only record the URL without starting the player.
     */
    private boolean isActivityStop = true;
    /**
     * True until the first classEnter or the first reconnect. While it is true, classEnter adopts
     * the server's media type and chatHistoryMsg replays history, so reconnects do not repeat
     * either.
     */
    private boolean isFirstConnect = true;
    /**
     * Set when rePlayLiveMedia begins and cleared by the video view's success or error callback.
     * Line switches and free-user AV switches are refused while a restart is in flight.
     */
    private boolean isRePlaying = false;
    /**
     * Set when chat arrives in landscape. The next portrait layout scrolls the chat list to the
     * bottom once and then clears the flag.
     */
    private boolean isReceverMsgForFullScreen = false;
    private int curViewTabIndex = 0;
    /**
     * True only while tab 0 (discussion) is selected. It decides whether the send bar and floating
     * hearts may appear in portrait.
     */
    private boolean isChatShow = true;
    private String sid = "";
    private String useAgent = "";
    /**
     * Both values come from proxy callbacks in either order. compareTime runs only after both are
     * non-zero, so whichever callback arrives second triggers it.
     */
    private long beginTime = 0L;
    private long sysTime = 0L;
    /**
     * Records that the no-network error view hid the small draggable frame, so that hideErrorView
     * restores only a frame it hid itself.
     */
    private boolean isHidenForNet = false;
    /**
     * Follows the side panel's mini-window switch. updateLayoutByLiveType re-shows the draggable
     * frame for video classes only while this is true.
     */
    private boolean isOpenMini = true;
    /**
     * Timestamp used to pair Wi-Fi callbacks for free-play users; see onWifiNetwork.
     */
    private Date downTime = null;
    /**
     * Guard for releaseAll and both reconnect loops. Once it is set, no further reconnect is
     * scheduled and a second release returns immediately.
     */
    private boolean isDestory = false;

    /**
     * Checks only the write-storage permission. When that permission is missing, all four
     * permissions in PERMISSIONS_STORAGE are requested together; when it is granted, nothing is
     * requested, even if the camera or microphone permissions are still missing.
     */
    public static void verifyStoragePermissions(Activity activity){
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Returns true when mLiveModeType is 0, which is the value that makes isLiverVerClass and
     * isBigClass return false.
     */
    public boolean isNormalLiveMode() {
        return mLiveModeType == 0;
    }

    @Override
    protected int getLayoutId() {
        // Resets the lifecycle marker before the layout is inflated, so a reused instance starts
        // out as not released.
        mActivityStatus = 0;//状态初始化
        return R.layout.activity_salelive;
    }

    @Override
    protected void initData() {
        couponTest = new CouponTest();
        // Takes rootViewGroup from initView, so it is null here if initView has not run yet.
        slMoreSetSlipManager = new SideslipManager(this, rootViewGroup);

        verifyStoragePermissions(this);

        startOrientationListener();

        // Clears any configuration left over from a previous room before AppManager is initialized
        // with the application context.
        GK.getConfigurater();
        Configurater.cleanConfigurater();
        AppManager.init(getApplicationContext());
        // A parse failure shows the exception message and stops setup here, so no servers are
        // queried and no connections are made.
        try {
            initParams();
        } catch (Exception e) {
            showToast(e.getMessage());
            return;
        }
        // For non-Koo customers whose room does not support evaluation, the tool bar is reloaded
        // with false, which the evaluate-button gate in popEvaluteViewDialog also relies on.
        if (!StatusUtils.isCustomerKoo() && !AppManager.getParamModule().isSupportEvaluate()) {
            mLiveToolsView.loadTools(false);
        }
        // The raw configuration must be loaded before reading logurl and the other ConfigType
        // values used throughout this method.
        LoadConfig.loadRawConfig();
        String reportUrl = String.valueOf(GK.getConfiguration(ConfigType.logurl.name()));
        ReportLogUtils.init(getApplicationContext(), reportUrl);
        ReportLogUtils.initParams(mClassModule.getWebId(), mClassModule.getClassId(), mClassModule.getUserName());
        CacheData.getInstance().loadLiveCacheData();

        //直播初始化
        initProxyServer();
        //讨论初始化
        initChatServer();
        (new String[1])[0] = ChatConstants.CHAT_KEY;
        isTopStatusVisable = true;
        // Restores the window and leaves full screen before the first tools display, which also
        // creates statusBarUtils.
        updateTopStatusLayout();
        initReportStatus();
        initSpeedReportStatus();
        initActionReport();

        initFloatWidget();
        mGKReceiver = new GKReceiver(this);
        mNetWorkUtils = new NetworkMonitor(this);
        // Seeds the shared network type from the monitor, and then checkNet shows the free-play or
        // data-usage toast that applies at launch.
        AppManager.netWorkType = mNetWorkUtils.getNetworkType();
        checkNet();

        mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
        // The upload handler is keyed with the pipe-joined encryption key built in initParams,
        // plus the sep and exp parameters.
        recordAudioHandler = RecordAudioHandler.create(getApplicationContext(), mClassModule.getEncryKey()
                , AppManager.getParamModule().getSep(), AppManager.getParamModule().getExp());
        // Per-class folder under the external cache directory, such as <cache>/12345 for class id
        // 12345. Voice recordings are written here and chat playback reads from the same path.
        cachaPath = getExternalCacheDir().getPath() + "/" + mClassModule.getClassId();
        KLog.info("cachePath;" + cachaPath);
        mImChatSendView.setCanClick(true);
        mImChatSendView.setFilePath(cachaPath);
        mImChatSendView.setMaxRecordTime(60);
        mImChatSendView.setEditable(false);
        mImChatSendView.hideEmojiPanel();
        // The alarm helper's start event clears the chat list, while its finish event is ignored.
        // releaseAll stops the helper.
        AlarmReceiverHelper.start(this, new StartStopListener() {
            @Override
            public void onStart() {
                if (mImChatShowView != null) {
                    mImChatShowView.clearMessages();
                }
            }

            @Override
            public void onFinished() {

            }
        });

        new NewSetHandler(mClassModule.getClassId(), new NewSetHandler.OnNewSetHandlerListener() {
            @Override
            public void onShowNum(boolean isShowNum) {
            }
        });

        //开启讲师设置
        SetConfigHandler.loadSetConfig();

        //延时播放
        mLiveVideoView.isPlayDelayTime(true);

        // Customer code passed to the whiteboard: 1 for Koo customers, 3 for group customers, and
        // 2 for every other customer.
        if (StatusUtils.isCustomerKoo())
            mWhiteBoardView.serCustomer(1);
        else if (StatusUtils.isCustomerGroup()) {
            mWhiteBoardView.serCustomer(3);
        } else
            mWhiteBoardView.serCustomer(2);

        filesFragment = SaleFilesFragment.create();
        liveChatFragment = LiveChatFragment.create(mClassModule.getWebId(), mClassModule.getClassId(), AppManager.getParamModule().getSep());
        // The class id must parse as an int here. A non-numeric id throws and aborts the rest of
        // initData.
        noticeFragment = SLNoticeFragment.create(Integer.parseInt(mClassModule.getClassId()));
        //viewTab
        mViewTab
                .addTab("讨论", liveChatFragment)
                .addTab("公告", noticeFragment)
                .addTab("讲义", filesFragment)
                .build();
        // Kept hidden until reqCoursesData finds a non-empty product title.
        mViewTab.setTabBarVisible(false);

        // The chat list and praise animation exist only once the fragment's view is created.
        // mImChatShowView and mPraisePlusOneAnim stay null until this callback runs, and many
        // handlers dereference mImChatShowView.
        liveChatFragment.setOnLiveChatFragment(new LiveChatFragment.OnLiveChatFragment() {
            @Override
            public void onViewCreate(NoticeLayout nView, SLChatShowView chatShowView, PraisePlusOneAnim praisePlusOneAnim) {
                mImChatShowView = chatShowView;
                mPraisePlusOneAnim = praisePlusOneAnim;
                mImChatShowView.setMediaPlayPath(cachaPath);
            }
        });

        filesFragment.setOnFilesFragment(new SaleFilesFragment.OnFilesFragment() {
            @Override
            public void onfileItemClick(String fileName, String name, String id, String type, long size, String courseType) {
                Intent intent = new Intent();
                intent.setAction(ReportConfig.filesDownClickReceiver);
                Bundle bundle = new Bundle();
                FileDownBean downBean = new FileDownBean();
                downBean.setExt(courseType);
                downBean.setId(Long.parseLong(id));
                downBean.setName(name);
                downBean.setType(1);
                downBean.setSize(size);
                downBean.setUrl(fileName);
                bundle.putSerializable("fileDownBean", downBean);
                bundle.putSerializable("proObj", (Serializable) UserLiveReport.getInstance().getProObj());
                UrlUtils.setToken(bundle);
                intent.putExtras(bundle);
                sendBroadcast(intent, UrlUtils.getToken());
                ActionReportUtil.getInstance().report("notes_download");
            }
        });
        reqCoursesData();

        // Built from sid and useAgent, which initParams has already filled, with useAgent falling
        // back to a fixed default when the room sends none.
        CouponConfig couponConfig = new CouponConfig.Builder()
                .setUrl(GK.getConfigurationVal(ConfigType.couponUrl))
                .setSid(sid)
                .setUserAgentSuffix(useAgent)
                .build();
        couponView.setConfig(couponConfig);
        // Chat-report messages such as coupon, answer, QR code and product messages go through
        // this singleton. The class id and web id must parse as longs.
        LiveChatMessage.init(GK.getConfigurationVal(ConfigType.reportUrl),
                AppManager.getParamModule().getSep(),
                Long.valueOf(mClassModule.getClassId()),
                Long.valueOf(mClassModule.getWebId()),
                mClassModule.getUserName(),
                1);
        // Shows the top bar and detail bar, and schedules them to hide again after 5 seconds.
        showToolsDelayGone();
    }

    private void initFloatWidget() {
        // Only Koo customers get the floating controller, attached to the root view and labelled
        // with the user's name and web id.
        if (StatusUtils.isCustomerKoo()) {
            View parentView = findViewById(R.id.live_root_view);
            String nickName = AppManager.getUserProfile().getName();
            String webId = AppManager.getUserProfile().getWebId();
            floatingWidget = new FloatingController(this, (ViewGroup) parentView, nickName, webId);
        }
    }


    private void setStatusNoColor() {
        StatusBarColorHelper.setTransparent(this);
    }

    private void setStatusGrayColor() {
        StatusBarColorHelper.setColor(this, R.color.primary_dark);
    }


    @Override
    protected void initView() {
        adRootview = (ViewGroup) bindViewId(R.id.ad_root_view);
        adSmallLayout = (RelativeLayout) bindViewId(R.id.adSmallLayout);
        adSmallImage = (ImageView) bindViewId(R.id.adSmallImage);
        adCloseSmall = (ImageView) bindViewId(R.id.adCloseSmall);

        rootViewGroup = (ViewGroup) bindViewId(R.id.live_root_view);
        mLiveVideoView = (SaleLiveVideoView) bindViewId(R.id.livevideo_view);
        mImChatSendView = (SLChatSendView) bindViewId(R.id.ImChatSendView_view);
        mLiveToolsView = (LiveToolsView) bindViewId(R.id.livetools_view);
        mPraiseView = (PraiseView) bindViewId(R.id.praise_view);
        mBigLayoutView = (SLPlayControlView) bindViewId(R.id.bigLayout_rl);
        mBigLayoutView.setStyle(false);
        mMinlayoutView = (RelativeLayout) bindViewId(R.id.minlayout_rl);
        mWhiteBoardView = (WhiteBoardView) bindViewId(R.id.whiteboard_view);
        mWhiteBoardView.isShowPageNum(true);
        mDragFrameLayout = (SLDragFrameLayout) bindViewId(R.id.dragFrame_layout);
        mLiveDetailView = (SaleLiveDetailView) bindViewId(R.id.liveDetail_view);
        mLiveTopBar = (SaleLiveTopBar) bindViewId(R.id.livetopbar_view);
        // The bars start invisible. showToolsView reveals them and hidenToolsView hides them
        // again.
        mLiveDetailView.setVisibility(View.INVISIBLE);
        mLiveTopBar.setVisibility(View.INVISIBLE);
        mBarrageView = (SLBarrageView) bindViewId(R.id.barrage_View);
        markView = (RelativeLayout) bindViewId(R.id.mark_view);
        switchLayoutImageView = (ImageView) findViewById(R.id.switch_layout_ImageView);
        bottomBlack = (RelativeLayout) findViewById(R.id.bottom_black);
        bottomBlack.setVisibility(View.GONE);
        // Consumes every touch so that taps on the black strip do not reach the views underneath.
        bottomBlack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bottomTools = (RelativeLayout) findViewById(R.id.bottom_tools);
        bottomTools.setVisibility(View.GONE);
        tabSelectChooseView = (SLTabSelectChooseView) findViewById(R.id.tabSelectChooseView);
        tabSelectShowView = (SLTabSelectShowView) findViewById(R.id.tabSelectShowView);
        toastView = (ToastView) findViewById(R.id.toastView);
        toastView.setVisibility(View.GONE);
        mViewTab = (SLViewTab) findViewById(R.id.viewtab);
        floatHeartLayout = (FloatHeartLayout) findViewById(R.id.floatheart_layout);
        audioPlayView = (AudioAnimView) bindViewId(R.id.audioplayview);
        audioPlayView.setPlaying(true);
        // Created in code rather than in the layout and hosted by the send bar. onLikesReceiveData
        // updates its count.
        likesView = new LikesView(this);
        mImChatSendView.addThumbsUpView(likesView);

        //course recommendation
        recommendView = (RecommendView) findViewById(R.id.recommendview);
        recommendView.setVisibility(View.GONE);

        classStatusTipsView = (SaleCountDownView) findViewById(R.id.classstatus_tips_view);
        classStatusTipsView.setVisibility(View.INVISIBLE);
        topViewGroup = (RelativeLayout) findViewById(R.id.top_view_group);
        couponView = (CouponView) findViewById(R.id.coupon_view);
        adveriableView = (AdVariableView) findViewById(R.id.adveriable_view);
        helperQrCodeView = (QrCodeViewNew) findViewById(R.id.helperQrCodeView);

        errorView = (SLErrorView) bindViewId(R.id.errorView);
        errorView.setVisibility(View.INVISIBLE);
        errorView.setErrorType(0);
        timerCount = (TimeCountView) findViewById(R.id.timerCount);
        timerCount.setAlignRight(true);
        // updateLayout needs real view sizes and the layout params of its parent containers, so
        // the call is deferred to the next main-loop turn.
        mainUIHandler.post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });

    }

    /**
     * Creates the window helper on first use, restores the window, and then turns full screen off.
     * Called at startup and on each configuration change.
     */
    private void updateTopStatusLayout() {
        if (statusBarUtils == null)
            statusBarUtils = new WindowHelper(this);
        statusBarUtils.restoreWindow();
        statusBarUtils.setFullScreen(false);
    }

    private void setTopStatusVisable(boolean show) {
        if (statusBarUtils == null)
            statusBarUtils = new WindowHelper(this);
        statusBarUtils.setFullScreen(false);
    }

    /**
     * statusBarUtils must exist already, which updateTopStatusLayout in initData guarantees.
     */
    private void showToolsView() {
        mLiveTopBar.setVisibility(View.VISIBLE);
        mLiveDetailView.setVisibility(View.VISIBLE);
        statusBarUtils.setFullScreen(false);
    }

    /**
     * Leaves full screen on only when the screen is in landscape, so hiding the bars in portrait
     * keeps the status bar visible.
     */
    private void hidenToolsView() {
        mLiveTopBar.setVisibility(View.INVISIBLE);
        mLiveDetailView.setVisibility(View.INVISIBLE);
        statusBarUtils.setFullScreen(!isVerticalScreen);
    }

    @Override
    protected void initEvent() {

        UserLiveReport.getInstance().setOnUserLiveReportListener(new UserLiveReport.OnUserLiveReportListener() {

            @Override
            public void onReportListener() {
                printLogToChat("start report...");
            }
        });

        errorView.setOnReloadViewListener(new SLErrorView.ErrorListener() {

            @Override
            public void onReloadBtnClick() {

                // Reload only reports the no-network tip when offline. Reconnection is driven by
                // the reconnect loops and the network listener, not by this button.
                if (!StatusUtils.isNetOk()) {
                    ToastUtil.showToastById(SaleLiveMainActivity.this, R.string.nonetworktip);
                    return;
                }
            }

            @Override
            public void onVideoNetBtnClick() {

            }

            @Override
            public void onContinuePlayClick() {

            }

            @Override
            public void onSwitchFullScreen() {

                switchFullScreen();
            }

            @Override
            public void onBackBtn() {

                // In landscape, back rotates to portrait; in portrait it closes the screen. The
                // top bar's left button and onBackPressed follow the same rule.
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else {
                    finish();
                }
            }

        });

        mDragFrameLayout.setDragFrameListener(new DragFrameListener() {

            @Override
            public void onClick() {

                // Any tap or drag on the small frame hides the bars first. A tap then swaps the
                // whiteboard and the video between the two slots, unless ButtonUtils reports it as
                // too fast a repeat.
                hidenToolsView();

                if (!ButtonUtils.isFastDoubleClick(500, 1000L)) {
                    if (isWBLayout()) {
                        switchVideoLayout();
                    } else {
                        switchWBLayout();
                    }
                }
            }

            @Override
            public void onDown() {

            }

            @Override
            public void dragMoving() {
                hidenToolsView();
            }

            @Override
            public void dragMoveEnd() {
            }

        });

        // Records the likesevent key with 5000 in the shared cache if it is not already present,
        // for use by code that reads RecordCache.
        RecordCache.getInstance().recordIfAbsent("likesevent", 5000L);

        mViewTab.setViewSelecteListener(new SLViewTab.OnPageSelectedListener() {

            @Override
            public void onPageSelected(int position) {
                // The enter and exit instrumentation calls wrap the whole handler. Each path
                // through it reaches the exit call.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);

                KLog.debug("click  ->  mViewTab   " + position + " sale classid = " + mClassModule.getClassId(),
                           KLog.LogLevel.HIGH_LOG);

                // Also passes the tab position to the recommend view. Selecting tab 0 marks chat
                // as shown, and any other tab hides the send bar through updateChatSendView.
                recommendView.setCourseCount(position);

                if (position == 0) {
                    isChatShow = true;
                } else {
                    isChatShow = false;
                }

                updateChatSendView();

                curViewTabIndex = position;

                mViewTab.updateIndicator(position, false);
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });

        recommendView.setOnRecommendListener(new OnCourseClickListener() {

            @Override
            public void onClick(View view, CourseItem modle) {
                // Opens course details using the clicked item's icon and the product's title and
                // description.
                showCourseDetial(modle.getIcon(), product.getTitle(), product.getDescription(),
                                 modle.getCourseId());
            }
        });

        couponView.setOnCouponJsListener(new CouponView.CouponListener() {

            @Override
            public void onGetCoupon(CouponResult result) {

                // For each reported coupon that matches the last received batch, a successful
                // claim is requested from the ad controller with the coupon's round id. Either
                // way, a chat-report message is sent with status 1 for success or 2 for failure.
                // Coupons not found in the batch are skipped.
                if (result.getCoupons() == null) {
                    return;
                }

                for (CouponResult.CouponItem coupon : result.getCoupons()) {

                    CouponData.CouponItem item = getCouponData("" + coupon.getCouponId());

                    if (item != null) {

                        if (coupon.isSuccess()) {
                            adManager.requestCoupon("" + coupon.getCouponId(), item.getRoundId());
                        }

                        ArrayList<CouponMessageItem> messageItems = new ArrayList<CouponMessageItem>();

                        messageItems.add(new CouponMessageItem(coupon.getItemId(), String.valueOf(coupon.getCouponId()),
                                                               coupon.isSuccess() ? 1 : 2));

                        String json = LiveChatMessage.getInstance().couponMessage(messageItems);

                        LiveChatMessage.getInstance().send(json);
                    }
                }
            }

            @Override
            public void onClose() {

            }

        });
        likesView.setOnLikesClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Checks run in order: network, chat-module permission, single-user voice block,
                // teacher text switch, class over, and teacher present. Each failed check shows
                // its own toast, except the first two, and returns after closing the
                // instrumentation call.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (mImChatSendView.getRecordStatus() == 1) {
                    ToastHelper.showChatToast(SaleLiveMainActivity.this, getString(R.string.sl_single_nospeak),
                                              R.drawable.sl_no_speek);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                } else if (!mImChatSendView.getIsTextOpen()) {
                    ToastHelper.showChatToast(SaleLiveMainActivity.this, getString(R.string.sl_teacherForbinPraise),
                                              R.drawable.sl_no_speek);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (StatusUtils.isOverClassLive(mLiveStatus)) {
                    ToastUtil.showCenterToast(SaleLiveMainActivity.this, getString(R.string.sl_overClassNoPraise));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (teacherProfile == null) {
                    ToastUtil.showCenterToast(SaleLiveMainActivity.this, getString(R.string.sl_noTeacherNoPraise));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // A heart is drawn locally on every accepted tap. The server request runs only
                // when ActionThrottle allows it, which limits how often requests are sent.
                if (adManager != null) {
                    floatHeartLayout.addHeart();
                    if (ActionThrottle.allowAction()) {
                        adManager.requestRoomLeave();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        slMoreSetSlipManager.setOnlyAudioListener(new AudioModeListener() {

            @Override
            public void isOnlyAudio(boolean check) {
                // Nothing happens if the mode already matches. When the switch is refused because
                // the class is not live, there is no network, the free-user limit applies, or the
                // class is audio-only, the panel's outside-touchable state is set back to the
                // opposite of the requested mode.
                if (mIsOnlyPlayAudio == check) {
                    return;
                }

                if (!isCanOper() || UIUtils.isNoNetWorkTip(mContext) || UIUtils.isFreeUserOperSwitchAV(mContext)) {
                    slMoreSetSlipManager.setOutsideTouchable(!check);
                    return;
                } else if (StatusUtils.isAudioType(mLiveType)) {
                    showToast(R.string.nosupportswitchvideo);
                    slMoreSetSlipManager.setOutsideTouchable(!check);
                    return;
                }

                if (check) {
                    showToast(R.string.switchaudiook);
                } else {
                    showToast(R.string.switchvideook);
                }

                // The new mode takes effect by restarting playback, and rePlayLiveMedia appends
                // the audio-only query when the flag is set.
                mIsOnlyPlayAudio = check;
                rePlayLiveMedia();
            }

        });

        slMoreSetSlipManager.setOpenWindowListener(new WindowOpenListener() {

            @Override
            public void isOpenWindow(boolean check) {
                // Stored so that later live-type changes in updateLayoutByLiveType respect the
                // user's choice to hide the small window.
                isOpenMini = check;
                if (check) {
                    showToast(R.string.sl_openminview);
                    mDragFrameLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
                } else {
                    showToast(R.string.sl_closeminview);
                    mDragFrameLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mDragFrameLayout, View.GONE);
                }
            }

        });
        slMoreSetSlipManager.setPanelListener(new LineIdCheckListener() {

            @Override
            public void onLineIdCheck(String realPos) {
                // The panel reports the line as a string, which must parse as an int index into
                // the current line list.
                switchMediaLine(Integer.parseInt(realPos));
            }
        });

        mLiveDetailView.setOnLiveDetailListener(new SaleLiveDetailView.OnLiveDetailListener() {
            @Override
            public void onFullScreenClick() {
                switchFullScreen();
            }
        });

        mImChatSendView.setOnClassClickLitener(new SLChatSendView.OnClassClickListener() {

            @Override
            public void onClassClick() {

                // Built lazily only if reqCoursesData has not already created a dialog. Both
                // constructions take the current product, which may still be null here.
                if (productListDialog == null) {
                    productListDialog = new CourseListDialog(SaleLiveMainActivity.this, product);
                }
                productListDialog.show();
                VdsAgent.showDialog(productListDialog);
            }
        });

        mViewTab.setOnHelperClickListener(new SLViewTab.OnHelperClickListener() {

            @Override
            public void onHelperClick() {

                showRqCodeDialog();
            }
        });

        tabSelectChooseView.setChooseListener(new ChooseListener() {

            // A network check comes first. The choose view is then swapped for the result view,
            // and the vote is sent to the live proxy as question type and option strings from
            // ConvertUtil, together with an answer chat-report message with status 1.
            @Override
            public void select(int type, int viewchoosenum) {

                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                tabSelectChooseView.setVisibility(View.GONE);
                tabSelectShowView.setVisibility(View.VISIBLE);

                // 显示是单选 多选 还是判断
                tabSelectShowView.setAllChooseViewType(type);

                final String sType = ConvertUtil.getQuestionStrType(type);

                final String sVoteNum = ConvertUtil.getQuestionSelectStrNum(type, viewchoosenum);

                mLiveConnectClient.ClientInvokeVoteDecide(sType, sVoteNum, mClassModule.getUserName());

                String json = LiveChatMessage.getInstance().answerMessage(1, sVoteNum);
                LiveChatMessage.getInstance().send(json);

            }

            // Closing without answering passes false, which makes closeQuestionChooseView send an
            // answer message with status 0 and an empty choice.
            public void close() {

                closeQuestionChooseView(false);
            }
        });

        tabSelectShowView.setChooseListener(new SLTabSelectShowView.OnChooseListener() {

            public void onClose() {

                closeQuestionChooseView(true);
            }
        });

        // Rotation is locked while recording and unlocked on stop or cancel, so a configuration
        // change cannot interrupt the recorder.
        mImChatSendView.setVoiceListener(new VoiceRecordListener() {

            @Override
            public void onTeacherStop() {

            }

            @Override
            public void onStopRecord(long seconds, String localFilePath, String bucketKey) {
                setCanRotation(true);
                // The local voice message is shown at once as the user's own (source 1, type 0),
                // and then uploaded. startUpLoadMp3 may still refuse the upload if chat or voice
                // has been closed.
                ChatWebModle modelLocal = new ChatWebModle();
                modelLocal.setName(mClassModule.getNickName());
                modelLocal.setMsgSource(1);
                modelLocal.setTime(new Date().getTime());
                modelLocal.setType(0);
                modelLocal.setAccountType(0);
                ChatWebModle.VoiceRecordData mapData = new ChatWebModle.VoiceRecordData(String.valueOf(seconds),
                                                                                        bucketKey, localFilePath);
                modelLocal.setRecordData(mapData);
                mImChatShowView.loadMessage(modelLocal);

                startUpLoadMp3(seconds, localFilePath, bucketKey);
                ActionReportUtil.getInstance().report("chat");
            }

            @Override
            public void onStartRecord() {
                setCanRotation(false);
                mImChatShowView.scrollToBottom();
                mImChatShowView.clearMessages();
            }

            @Override
            public void cancel() {
                setCanRotation(true);
            }
        });

        switchLayoutImageView.setOnClickListener(new ClickLogListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // Uses the same swap as the small frame's click, throttled by ButtonUtils with
                // 2000.
                if (!ButtonUtils.isFastDoubleClick(2000)) {
                    if (isWBLayout()) {
                        switchVideoLayout();
                    } else {
                        switchWBLayout();
                    }

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Network states map to AppManager.netWorkType as 0 for mobile, 1 for Wi-Fi and -1 when
        // disconnected. The connected branches re-enable chat, ads, recommendations, notices and
        // the send bar, and hide the error view.
        mNetWorkUtils.setListener(new NetWorkStateListener() {

            @Override
            public void onMobileNetwork() {

                AppManager.netWorkType = 0;

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(true);

                }

                if (adManager != null) {
                    adManager.setAdVisible(true);
                }

                if (recommendView != null) {
                    recommendView.setNetState(true);
                }
                if (noticeFragment != null) {
                    noticeFragment.setNetState(true);
                }

                if (mImChatSendView != null) {
                    mImChatSendView.setNetState(true);
                }
                hideErrorView();
            }

            @Override
            public void onDisconnect() {

                AppManager.netWorkType = -1;

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(false);
                }

                if (recommendView != null) {
                    recommendView.setNetState(false);
                }

                if (adManager != null) {
                    adManager.setAdVisible(false);
                }

                if (mImChatSendView != null) {
                    mImChatSendView.setNetState(false);
                }

                if (noticeFragment != null) {
                    noticeFragment.setNetState(false);
                }

                // An open question cannot be answered offline, so it is closed without sending a
                // status-0 answer message.
                if (tabSelectChooseView.getVisibility() == View.VISIBLE
                    || tabSelectShowView.getVisibility() == View.VISIBLE) {
                    showToast(R.string.closequestion);
                    closeQuestionChooseView(true);
                }

                if (timerCount != null) {
                    timerCount.stopCountDown();
                }

                // The error view appears only if the network is still down one second later, so a
                // brief drop between network types does not flash it.
                mainUIHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (StatusUtils.isNetOk()) {
                            return;
                        }

                        showErrorViewForNoNetWork();
                    }
                }, 1000);
            }

            @Override
            public void onWifiNetwork() {

                AppManager.netWorkType = 1;

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(true);
                }
                if (adManager != null) {
                    adManager.setAdVisible(true);
                }
                if (recommendView != null) {
                    recommendView.setNetState(true);
                }
                if (noticeFragment != null) {
                    noticeFragment.setNetState(true);
                }

                if (mImChatSendView != null) {
                    mImChatSendView.setNetState(true);
                }
                hideErrorView();

                // For free-play users, the first Wi-Fi callback stores the current time. A second
                // callback within 1000 ms clears the stamp, while a later one leaves the old stamp
                // in place.
                if (StatusUtils.isFreePlayUser()) {
                    if (downTime != null) {

                        if ((new Date(System.currentTimeMillis()).getTime() - downTime.getTime()) < 1000) {
                            downTime = null;
                            return;
                        }

                    } else {
                        downTime = new Date(System.currentTimeMillis());
                    }
                }
            }
        });

        mGKReceiver.setOnGKReceiverListener(new GKReceiver.OnGKReceiverListener() {

            @Override
            public void onKickOutTypeListener() {
                // Another login of the same account ends this screen. The proxy's loginOutByOhter
                // callback does the same.
                showToast(R.string.loginother);
                finish();
            }

            @Override
            public void onNetWorkTypeListener(int state, boolean isOnlyWifi) {

                // Stores the host's network preferences and resets the shared type to 0. When
                // checkNet allows playback and free play is needed, the audio-only mode is turned
                // off.
                AppManager.getParamModule().setNetWorkType(state);
                AppManager.getParamModule().setOnlyWifyPlay(isOnlyWifi);

                AppManager.netWorkType = 0;

                if (!checkNet()) {
                    return;
                }

                if (StatusUtils.isNeedFreePlay()) {
                    mIsOnlyPlayAudio = false;
                    mLiveToolsView.setAVSelect(false);
                }
            }

            @Override
            public void onResumeNotify() {

                onResumePlay();
            }
        });

        // A double tap on the big slot toggles full screen. A single tap toggles the bars, and
        // showing them restarts the 5-second hide timer.
        mBigLayoutView.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {

            @Override
            public void onDoubleClick() {
                switchFullScreen();
            }

            @Override
            public void onClick() {
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsDelayGone();
                }
            }
        }));

        mLiveTopBar.setOnLiveTopBarListener(new SaleLiveTopBar.LiveTopBarListener() {

            @Override
            public void onMoreClick() {
                showToolsDelayGone();

                // The side panel opens only once the live client exists and is connected. In
                // landscape the bars are hidden first and the panel opens in its landscape form.
                if (mLiveConnectClient == null) {
                    return;
                }

                if (!mLiveConnectClient.isConnected()) {
                    return;
                }

                if (isVerticalScreen) {
                    slMoreSetSlipManager.showPanel(true);
                } else {
                    hidenToolsView();
                    slMoreSetSlipManager.showPanel(false);
                }
            }

            @Override
            public void onLeftClick() {

                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else {
                    finish();
                }

            }

            @Override
            public void onDanMuClick(boolean isOpen) {

                mBarrageisOpen = isOpen;
                if (mBarrageisOpen) {
                    showToast(R.string.opendanmu);
                } else {
                    showToast(R.string.closedanmu);
                }

                showToolsDelayGone();

                if (!isOpen) {
                    // Closing the danmu also clears any barrage messages still on screen.
                    mBarrageView.clearAll();
                }
            }

            @Override
            public void assentsClick() {
                showRqCodeDialog();
            }
        });
        markView.setOnClickListener(new ClickLogListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsDelayGone();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mWhiteBoardView.setOnUserPageChangeListener(new WhiteBoardView.OnUserPageChangeListener() {

            @Override
            public void onUserChange(int newpage) {

            }
        });
        mWhiteBoardView.setOnWhiteBoardViewListener(new WhiteBoardView.OnWhiteBoardViewListener() {

            @Override
            public void onPageIdGet(String pageId) {
                // The whiteboard asks for the shapes of a page through the live client. The result
                // arrives in getShapesRS. mLiveConnectClient must already be connected.
                mLiveConnectClient.ClientInvokeGetShapesRQFun(pageId);
            }

            @Override
            public void onPageClick() {
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsDelayGone();
                }
            }

            @Override
            public void onPageDoubleClick() {
                switchFullScreen();

            }

            @Override
            public void onImageSizeChange(int width, int height) {

            }
        });

        mLiveVideoView.setILiveViewListener(new SaleLiveVideoView.ILiveViewListener() {

            // A successful start or an error ends the in-flight restart, so line and AV switches
            // become possible again. Success also stops the audio animation and re-runs the
            // layout.
            @Override
            public void onSuccess() {
                isRePlaying = false;

                audioPlayView.setPlaying(false);
                updateLayout();
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onError(int type, String error) {
                isRePlaying = false;
            }
        });

        mImChatSendView.setOnSendListener(new OnSendListener() {

            public void onError(int err) {
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }
                // Only the too-many-messages and empty-message errors have a toast, and other
                // error codes are ignored.
                if (err == ChatConstants.ERROR_SEND_MORE_MSG) {
                    showToast(R.string.sendmoremsg);
                } else if (err == ChatConstants.ERROR_SEND_NULL_MSG) {
                    showToast(R.string.sendnullmsg);
                }
            }

            @Override
            public void onSendMsg(final String mMessage) {

                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE)) {
                    return;
                }

                // Text goes through the chat server when that client is connected. Otherwise it
                // falls back to the live proxy client with type 0. If neither client exists, the
                // text is dropped while the chat report is still sent.
                if (mChatConnectClient != null && mChatConnectClient.isConnected()) {
                    mChatConnectClient.ClientInvokeSend(mMessage, AppManager.getUserProfile().getUserId(),
                                                        AppManager.getUserProfile().getName(), AppManager.getUserProfile().getUserType(),
                                                        AppManager.getUserProfile().getAccountType());
                } else if (mLiveConnectClient != null) {
                    mLiveConnectClient.ClientInvokeSend(mMessage, 0);
                }
                ActionReportUtil.getInstance().report("chat");

            }

            @Override
            public void onKeyboardShow(boolean isShow) {
                if (isShow) {
                    mImChatShowView.scrollToBottom();
                }
            }

        });

        mLiveToolsView.setOnItemClickListener(new LiveToolsView.OnItemClickListener() {

            @Override
            public void onClickChatBtn() {
                // Shows the send bar and selects tab 0, which also sets isChatShow through the
                // page listener.
                mImChatSendView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mImChatSendView, View.VISIBLE);
                mViewTab.checkTab(0);
            }

            @Override
            public void onClickLineBtn() {

                // The line dialog does not open while the send bar is visible, while the class is
                // not live, or on the last plan of a large class.
                if (UIUtils.isVisable(mImChatSendView)) {
                    return;
                }

                if (!isCanOper()) {
                    return;
                }

                if (isLastPlan()) {
                    return;
                }
                showSwitchLineDialog();
            }

            @Override
            public void onClickAVBtn() {

                // Gates are checked in order: class live, network, free-user cooldown, audio-only
                // class, and a free user mid-restart. The toast announces the mode being switched
                // to before the flag is flipped and playback is restarted.
                if (!isCanOper()) {
                    return;
                }
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                } else if (UIUtils.isFreeUserOperSwitchAV(mContext)) {
                    return;
                } else if (StatusUtils.isAudioType(mLiveType)) {
                    showToast(R.string.nosupportswitchvideo);
                    return;
                } else if (StatusUtils.isFreePlayUser() && isRePlaying) {
                    showToast(R.string.switchMediaing);
                    return;
                }

                if (!mIsOnlyPlayAudio) {
                    showToast(R.string.switchaudiook);
                } else {
                    showToast(R.string.switchvideook);
                }

                mIsOnlyPlayAudio = !mIsOnlyPlayAudio;
                mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
                rePlayLiveMedia();
            }

            @Override
            public void onClickEvalute() {
                ActionReportUtil.getInstance().report("course_evaluation");
                popEvaluteViewDialog();
            }
        });

        mPraiseView.setOnPariseClickListener(new PraiseView.OnPariseClickListener() {

            @Override
            public void onPariseClick() {

                // A praise needs network, chat permission, a class that is not over, and a known
                // teacher. The count update and the heart animation come back through praseCount
                // and sendPraseRs.
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE)) {
                    return;
                }

                if (StatusUtils.isOverClassLive(mLiveStatus)) {
                    showToast(R.string.cannotzanforover);
                    return;
                }

                if (teacherProfile == null) {
                    showToast(R.string.noTeacherNoPraise);
                    return;
                }
                if (mLiveConnectClient != null) {
                    mLiveConnectClient.ClientInvokeSendPraiseFun(teacherProfile.getWebId());
                }
            }
        });
        DelayMonitor.getInstance().setListener(new DelayListener() {
            @Override
            public void onDelay(List<HostDelay> hostDelays) {
                // Each round of host delay measurements is posted to the ping report URL by the
                // speed reporter.
                UserLiveSpeedReport.getInstance()
                        .sendSpeedData(GK.getConfigurationVal(ConfigType.pingJsonReportUrl), hostDelays);
            }
        });
    }

	/**
	 * 评价操作
	 */
	private void popEvaluteViewDialog(){
		// Evaluation is skipped offline, when the evaluation module is disabled, or when the room
		// does not support it. Koo customers with an evaluation URL get the in-app web dialog,
		// while everyone else, including Koo customers without a URL, gets the host broadcast
		// through notifyShowEvaluteView.
		if (UIUtils.isNoNetWorkTip(mContext))
			return;
		//用户提交评价 禁用评价(与服务器交互)
		if (StatusUtils.isPermisionModule(ModulePermisionData.EVALUATION_MODULE))
			return;

		if (!AppManager.getParamModule().isSupportEvaluate())
			return;
			//当前商家直播是否设置评价URL 没设置提交评价；
		if(StatusUtils.isCustomerKoo()){//kooedu直播间外链评价
			if (StringUtil2.isEmpty(AppManager.getParamModule().getEvaluateUrl())) {
				notifyShowEvaluteView();
				return;
			}else{
				new EvaluteViewDialog(this,AppManager.getParamModule().getEvaluateUrl()).show();
			}
		}else{
			notifyShowEvaluteView();
		}
	}

	/**
	 *通知显示评价对话框
	 */
	private void notifyShowEvaluteView(){
		// Before the class has started, evaluation only shows a toast. Otherwise the evaluation
		// object is broadcast to the host with the token as the receiver permission.
		if(!AppManager.getParamModule().isSupportEvaluate())//检测后台是否设置评价
			return;
		if (StatusUtils.isNoStartClassLive(mLiveStatus)) {//检测直播状态
			showToast(R.string.pingjiadisable);
			return;
		}

		Intent intent = new Intent();
		intent.setAction("com.ixleria.android.receiver.livevaluate");
		Bundle bundle = new Bundle();
		bundle.putSerializable("obj",(Serializable) AppManager.getParamModule().getEvaluteObj());
		UrlUtils.setToken(bundle);
		intent.putExtras(bundle);
		sendBroadcast(intent, UrlUtils.getToken());
	}

	/**
	 * 切换线路对话框
	 */
	private void showSwitchLineDialog(){
		// The dialog and its click listener are built once from the line list at first use. Later
		// openings reuse the same list, while the selection is updated through setSelectLine.
		if (UIUtils.isFreeUserOperSwitchLine(mContext)) //提示试听用户冷却时间不能切换
			return;
		if (mSwitchLineDialog == null) {
			final List<SwitchLineModule> switchLineModuleList = getLineList();
			if (switchLineModuleList == null)
				return;
			mSwitchLineDialog = new SwitchLineDialog(SaleLiveMainActivity.this, switchLineModuleList);
			mSwitchLineDialog.setOnSwitchLineItemClickListener(new SwitchLineDialog.OnSwitchLineItemClickListener() {
				@Override
				public void onLineItemClick(int position) {
					//检测网络
					if(UIUtils.isNoNetWorkTip(mContext)){
						mSwitchLineDialog.dismiss();
						return;
					}
					//检测试听用户是否可以切换
					if(UIUtils.isFreeUserOperSwitchLine(mContext)){
						return;
					}
					//正在切流中
					if (isRePlaying) {
						// When a restart is still running, the dialog is shown again so the user
						// can retry later.
						showToast(R.string.switchMediaing);
						mSwitchLineDialog.show();
						return;
					}
					SwitchLineModule switchLineModule = switchLineModuleList.get(position);
					if (switchLineModule == null)
						return;
					//检测选中的是否是当前线路
					if (switchLineModule.isSelect()) {
						//当前线路不再切换
						showToast(R.string.switchCurLine);
						mSwitchLineDialog.dismiss();
						return;
					}
					//切换线路
					String fromLine = LineConvertUtil.getLineName(mSwitchLineDialog.getSelectIndex());
					String toLine = LineConvertUtil.getLineName(position);
					showToast(LineConvertUtil.getLineName(position) + getString(R.string.switchlineok));
					mSwitchLineDialog.setSelectLine(position);
					// The selected index goes to whichever handler owns the media list for this
					// class mode, and then the stream restarts on the new line's address.
					if(isBigClass()){
						mVerServerHandler.getMediaListManager().setIndex(position);
					}else{
						mServerHandler.getMediaListManager().setIndex(position);
					}
					rePlayLiveMedia();
					mSwitchLineDialog.dismiss();
					//如果运营阶段要记录下线路操作
					if(StatusUtils.isClassLive(mLiveStatus)&& SetConfigHandler.isOpenSwitchLineLog()){
						ReportLogUtils.reportLog("从"+fromLine+"切换成"+toLine);
					}
				}
			});
		}
		mSwitchLineDialog.show();
	}

	@Override
	public void onBackPressed() {
		// In landscape, back returns to portrait. In portrait, the player and any background music
		// are stopped before finishing.
		if (!isVerticalScreen) {
			setHandToRotate(true);
		}else{
			if (mLiveVideoView.isPlaying())
				mLiveVideoView.stopPlay();
			if (mLiveVideoView.isMusicPlay())
				mLiveVideoView.stopPlayMusic();
			finish();
		}
	}


	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		KLog.info("activity  - onResume()", KLog.LogLevel.HIGH_LOG);
		reloadWBImageData();
		// On the first resume and after every stop, the network is checked first. When checkNet
		// refuses, the stop flag is cleared and playback is not restarted, so a later resume will
		// not retry the URLs.
		if (isActivityStop) {
			if (!checkNet()) { // 网络断开连接
				isActivityStop = false;
				NBSAppInstrumentation.activityResumeEndIns();
				return;
			}
		}
		try {
			// The remembered URLs are replayed only when returning from a stop, because a plain
			// pause leaves the player running.
			if (!StringUtil2.isEmpty(curPlayUrl) && isActivityStop) {
				mLiveVideoView.startPlay(curPlayUrl);
			}
			if (!StringUtil2.isEmpty(curMusicUrl) && isActivityStop) {
				mLiveVideoView.startPlayMusic(curMusicUrl);
			}
		} catch (Exception e) {
			KLog.error(e.getMessage());
		}
		isActivityStop = false;
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * 返回直播前台 继续播放直播流
	 */
	private void onResumePlay(){
		// Called when the host sends a resume notice. It replays only if onStop has run and
		// onResume has not yet cleared the stop flag.
		try {
			if (!StringUtil2.isEmpty(curPlayUrl) && isActivityStop) {
				mLiveVideoView.startPlay(curPlayUrl);
			}
			if (!StringUtil2.isEmpty(curMusicUrl) && isActivityStop) {
				mLiveVideoView.startPlayMusic(curMusicUrl);
			}
		} catch (Exception e) {
			KLog.error(e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		KLog.info("activity  - onPause() ", KLog.LogLevel.HIGH_LOG);

		// Teardown happens at the first of onPause or onStop that sees the activity finishing. The
		// isDestory guard makes the second call do nothing.
		if (isFinishing()){ // 此时是用户希望结束这个Activity
			releaseAll();
		}
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
		KLog.info("activity  - onStop()", KLog.LogLevel.HIGH_LOG);
		// Video is stopped but music is only paused, and chat and barrage are cleared. Setting
		// isActivityStop makes later play calls store their URLs instead of starting the player.
		if (mLiveVideoView.isPlaying()) {
			mLiveVideoView.stopPlay();
		}
		if (mLiveVideoView.isMusicPlay()) {
			mLiveVideoView.pausePlayMusic();
		}
		if(mImChatShowView != null)
			mImChatShowView.clearMessages();
		if (mBarrageView != null)
			mBarrageView.clearAll();
		isActivityStop = true;
		if(isFinishing()){
			releaseAll();
		}
	}

	@Override
	protected void onDestroy() {
		KLog.info("activity  - onDestroy() ", KLog.LogLevel.HIGH_LOG);
		super.onDestroy();
	}

	/**
	 * 释放所有的资源
	 */
	private void releaseAll() {
		// Order matters here. The flag is set first so that the error handlers, which also check
		// isDestory, do not reconnect clients that are being released. Media and connections are
		// stopped before the views they feed, and the status becomes 2 before the reports and
		// receivers are closed.
		if (isDestory)//检测是否已经释放过所有资源
			return;
		KLog.info("activity  -  releaseAll", KLog.LogLevel.HIGH_LOG);
		isDestory = true;
		if (mLiveVideoView.isPlaying()) {
			mLiveVideoView.stopPlay();
		}
		if (mLiveVideoView.isMusicPlay()) {
			mLiveVideoView.stopPlayMusic();
		}
		if (mLiveConnectClient != null)
			mLiveConnectClient.release();
		if (mChatConnectClient != null)
			mChatConnectClient.release();
		if (mLiveVideoView != null) {
			stopLiveMedia();
			mLiveVideoView.release();
		}
		if(mWhiteBoardView != null)
			mWhiteBoardView.release();
		// Marks the screen as released, so pending server-list callbacks can no longer call
		// startConnect or startConnectChat.
		mActivityStatus = 2;
		// 离开
		leaveForReport();
		if (mGKReceiver != null)
			mGKReceiver.onDestory(this);
		if (mNetWorkUtils != null)
			mNetWorkUtils.unregister();
		if(mImChatShowView != null)
			mImChatShowView.clearMessages();

		if (adManager!=null)
			adManager.disconnect();

		if (helperQrCodeView != null)
			helperQrCodeView.release();

		DelayMonitor.getInstance().stop();
		quiteBroadcast();
		AlarmReceiverHelper.stop();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs after every rotation. It resizes both slots, re-applies the window mode, hides the
		// send bar in landscape, closes the keyboard and open pop-ups, switches the error view to
		// the right size, and shows the bars again for 5 seconds.
		super.onConfigurationChanged(newConfig);
		updateLayout();
		updateTopStatusLayout();
		if (!isVerticalScreen)
			setTopStatusVisable(false);
		updateChatSendView();
		hidenSoftInput();
		closePopView();
		updateErrorView();
		showToolsDelayGone();
	}

	/**
	 * Dismisses the side panels, the course list, the QR view and the emoji panel, and resets the
	 * chat input. buildViewLevel calls it before bringing a new layer forward.
	 */
	private void closePopView(){
		if(slMoreSetSlipManager!=null) slMoreSetSlipManager.hidePanels();
		if(productListDialog!=null) productListDialog.dismiss();
		if(helperQrCodeView!=null) helperQrCodeView.hide();
		if(mImChatSendView!=null) mImChatSendView.hideEmojiPanel();
		if (mImChatSendView != null) mImChatSendView.resetInputState();
	}

	/**
	 * 切换窗口位置，交换流位置
	 */
	private void switchWBLayout() {
		// Puts the whiteboard in the big slot and the video in the small one. The audio animation,
		// error view and class-status tips are re-added after the main view so that they draw
		// above it.
		if (!isWBLayout()) {
			mCurLayout = WB_LAYOUT;
			mBigLayoutView.removeAllViews();
			mMinlayoutView.removeAllViews();
			mBigLayoutView.addView(mWhiteBoardView);
			mMinlayoutView.addView(mLiveVideoView);
			mBigLayoutView.addView(audioPlayView);
			mBigLayoutView.addView(errorView);
			mBigLayoutView.addView(classStatusTipsView);
			updateLayout();
			// The whiteboard images are reloaded shortly after being re-parented into the larger
			// slot.
			reloadWBImageData();
		}
	}

	private void switchVideoLayout() {
		// Mirror of switchWBLayout with mCurLayout set to 2, the video-in-big-slot value. No image
		// reload is needed because the whiteboard is moving into the small slot.
		if (isWBLayout()) {
			mCurLayout = 2;
			mBigLayoutView.removeAllViews();
			mMinlayoutView.removeAllViews();
			mBigLayoutView.addView(mLiveVideoView);
			mMinlayoutView.addView(mWhiteBoardView);
			mBigLayoutView.addView(audioPlayView);
			mBigLayoutView.addView(errorView);
			mBigLayoutView.addView(classStatusTipsView);
			updateLayout();
		}
	}

    private static final int WB_LAYOUT = 1;

    /**
     * Resizes both slots for the current layout and orientation. Portrait gives the big slot full
     * width with height width × ratio and a small slot of one third of the width. Landscape gives
     * the big slot the full screen and a small slot of one fifth. The small frame is anchored just
     * inside the bottom-right corner of the big slot.
     */
    private void updateLayout() {
        //视图未初始化时不执行
        if (bottomBlack == null) {
            return ;
        }

        bottomBlack.setVisibility(View.GONE);
        mWhiteBoardView.setVerticalScreen(isVerticalScreen);
        if (isWBLayout()) {
            mWhiteBoardView.isShowPageNum(true);
            mWhiteBoardView.setScanScroll(true);
            if (isVerticalScreen) {

                mLiveDetailView.updateLayout(true);
                mBarrageView.setVisibility(View.INVISIBLE);

                //横向或竖向都的宽度
                int screenWidth = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenWidth(this);
                int screenHeight = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenHeight(this);
                int bigLayoutWidth = screenWidth;
                // Example: on a 1080 × 1920 portrait screen, the big slot is 1080 × 810, and the
                // small slot is 360 wide and 360 × 0.75 = 270 tall.
                int bigLayoutHeight = (int) (bigLayoutWidth * mWhiteboardScale);

                {
                    //左上角大屏区域
                    LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                    bigLayoutParams.width = bigLayoutWidth;
                    bigLayoutParams.height = bigLayoutHeight;
                    mBigLayoutView.setLayoutParams(bigLayoutParams);

                    //右下角框布局
                    mVideoScale = getVideoScale();

                    int minViewWidth = screenWidth / 3;
                    int minViewHeight = (int) (minViewWidth * mVideoScale);

                    {
                        //右下角框布局
                        FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                        minLayoutParams.width = minViewWidth;
                        minLayoutParams.height = minViewHeight;
                        mMinlayoutView.setLayoutParams(minLayoutParams);

                        {
                            mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                            if (mLiveVideoView != null ) {
                                mLiveVideoView.onWHChange(minViewWidth, minViewHeight);
                            }
                            {

                                RelativeLayout.LayoutParams movedLayoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                                // Continuing the example, the small frame's left margin is 1080 −
                                // 360 − 4dp and its top margin is 810 − 270 − 5dp, which places it
                                // inside the bottom-right corner of the whiteboard area.
                                movedLayoutParams.setMargins(screenWidth - minViewWidth -
                                        com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 4.0F), bigLayoutHeight - minViewHeight -
                                        com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 5.0F), 0, 0);

                                movedLayoutParams.width = minViewWidth;
                                movedLayoutParams.height = minViewHeight;
                                mDragFrameLayout.setLayoutParams(movedLayoutParams);
                            }
                        }
                    }
                }

                //如果活动页插入消息，切换到白板的时候滚到聊天框底部
                if (isReceverMsgForFullScreen) {
                    mImChatShowView.scrollToBottom();
                }
                isReceverMsgForFullScreen =false;//用完标记后置为false
            } else {
                mLiveDetailView.updateLayout(false);
                mBarrageView.setVisibility(View.VISIBLE);
                //横向或竖向都的宽度
                int screenWidth = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenWidth(this);
                int screenHeight = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenHeight(this);

                {
                    //左上角大屏区域
                    LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                    bigLayoutParams.width = screenWidth;
                    bigLayoutParams.height = screenHeight;
                    mBigLayoutView.setLayoutParams(bigLayoutParams);

                    //右下角框布局
                    mVideoScale = getVideoScale();

                    // Example: on a 1920 × 1080 landscape screen, the small slot is 1920 / 5 = 384
                    // wide and 288 tall, with margins 1920 − 384 − 5dp and 1080 − 288 − 4dp.
                    int minViewWidth = screenWidth / 5;
                    int minViewHeight = (int) (minViewWidth * mVideoScale);

                    {
                        //右下角框布局
                        FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                        minLayoutParams.width = minViewWidth;
                        minLayoutParams.height = minViewHeight;
                        mMinlayoutView.setLayoutParams(minLayoutParams);

                        {
                            mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                            if (mLiveVideoView != null) {
                                mLiveVideoView.onWHChange(minViewWidth, minViewHeight);
                            }
                            {

                                RelativeLayout.LayoutParams movedLayoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                                movedLayoutParams.setMargins(screenWidth - minViewWidth -
                                        com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 5.0F),
                                        screenHeight - minViewHeight - com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 4.0F), 0, 0);

                                movedLayoutParams.width = minViewWidth;
                                movedLayoutParams.height = minViewHeight;
                                mDragFrameLayout.setLayoutParams(movedLayoutParams);
                            }
                        }
                    }
                }
            }
        }else{//视频模式或分享桌面模式
            mWhiteBoardView.isShowPageNum(false);
            mWhiteBoardView.setScanScroll(false);

            if (isVerticalScreen) {
                mLiveDetailView.updateLayout(true);
                mBarrageView.setVisibility(View.INVISIBLE);

                //横向或竖向都的宽度
                mVideoScale = getVideoScale();

                int screenWidth = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenWidth(this);
                int screenHeight = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenHeight(this);
                int bigLayoutWidth = screenWidth;
                // With video in the big slot, the big slot uses the video ratio and the small slot
                // uses the whiteboard ratio. The player is told the big-slot size rather than the
                // small one.
                int bigLayoutHeight = (int) (bigLayoutWidth * mVideoScale);

                {
                    //左上角大屏区域
                    LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                    bigLayoutParams.width = bigLayoutWidth;
                    bigLayoutParams.height = bigLayoutHeight;
                    mBigLayoutView.setLayoutParams(bigLayoutParams);

                    //右下角框布局
                    int minViewWidth = screenWidth / 3;
                    int minViewHeight = (int) (minViewWidth * mWhiteboardScale);

                    {
                        //右下角框布局
                        FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                        minLayoutParams.width = minViewWidth;
                        minLayoutParams.height = minViewHeight;
                        mMinlayoutView.setLayoutParams(minLayoutParams);

                        if (mLiveVideoView != null) {
                            mLiveVideoView.onWHChange(screenWidth, bigLayoutHeight);
                        }

                        {
                            mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);
                            RelativeLayout.LayoutParams movedLayoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                            movedLayoutParams.setMargins(screenWidth - minViewWidth - com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 5.0F),
                                    bigLayoutHeight - minViewHeight - com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 5.0F), 0, 0);
                            movedLayoutParams.width = minViewWidth;
                            movedLayoutParams.height = minViewHeight;
                            mDragFrameLayout.setLayoutParams(movedLayoutParams);
                        }
                    }
                }
                if (isReceverMsgForFullScreen) {
                    mImChatShowView.scrollToBottom();
                }

                //用完记得复位
                isReceverMsgForFullScreen =false;
            } else {
                mLiveDetailView.updateLayout(false);
                mBarrageView.setVisibility(View.VISIBLE);
                mVideoScale = getVideoScale();

                //横向或竖向都的宽度
                int screenWidth = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenWidth(this);
                int screenHeight = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenHeight(this);
                {
                    //左上角大屏区域
                    LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                    bigLayoutParams.width = screenWidth;
                    bigLayoutParams.height = screenHeight;
                    mBigLayoutView.setLayoutParams(bigLayoutParams);
                    {

                        //右下角框布局
                        int minViewWidth = screenWidth / 5;
                        int minViewHeight = (int) (minViewWidth * mWhiteboardScale);

                        {
                            //右下角框布局
                            FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                            minLayoutParams.width = minViewWidth;
                            minLayoutParams.height = minViewHeight;
                            mMinlayoutView.setLayoutParams(minLayoutParams);


                            if (mLiveVideoView != null) {
                                mLiveVideoView.onWHChange(screenWidth, screenHeight);
                            }

                            {
                                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);
                                RelativeLayout.LayoutParams movedLayoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                                movedLayoutParams.setMargins(screenWidth - minViewWidth - com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 5.0F)
                                        , screenHeight - minViewHeight - com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 4.0F), 0, 0);
                                movedLayoutParams.width = minViewWidth;
                                movedLayoutParams.height = minViewHeight;
                                mDragFrameLayout.setLayoutParams(movedLayoutParams);
                            }
                        }
                    }
                }
            }
        }
        // After sizing, bar orientation, hearts, ads, timer alignment, question views and
        // recommendation margins are all brought in line with the new orientation.
        updateMinLayout();
        if (!isVerticalScreen) {
            mLiveTopBar.updateLayout(false);
            recommendView.setTriangleShown(false);
            floatHeartLayout.setVisibility(View.GONE);
        } else {
            mLiveTopBar.updateLayout(true);

            recommendView.setTriangleShown(true);
            // In portrait, hearts are visible only while the discussion tab is shown, and in
            // landscape they are always hidden.
            if (isChatShow) {
                floatHeartLayout.setVisibility(View.VISIBLE);
            } else {
                floatHeartLayout.setVisibility(View.GONE);
            }
        }

        if (adManager != null) {
            adManager.setPortrait(isVerticalScreen);
        }

        if (null != timerCount) {
            timerCount.setAlignRight(isVerticalScreen);
        }
        if (null != tabSelectShowView) {
            tabSelectShowView.setType(isVerticalScreen);
        }
        if (null != tabSelectChooseView) {
            tabSelectChooseView.setViewType(isVerticalScreen);
        }
        if (null != mClassModule) {
            KLog.debug("updateLayout  ->    isVerticalScreen " + isVerticalScreen + "  sale classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
        }
        //不同的模式需要更新内容
        updateRecommenView();
        //延迟执行，等待getWidth取到正确的值
        rootViewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDragFrameLayout != null) {
                    mDragFrameLayout.updateCanDranPos(rootViewGroup.getWidth(), rootViewGroup.getHeight());
                }
                //左上角大屏区域
                if (null != mBigLayoutView) {
                    LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                    bigLayoutParams.width = rootViewGroup.getWidth();
                    mBigLayoutView.setLayoutParams(bigLayoutParams);
                }
            }
        }, 150);
    }

    private void updateRecommenView(){
        if (null == recommendView) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)recommendView.getLayoutParams();

        // In landscape the recommend view sits flush left with a 5dp negative bottom margin. In
        // portrait it is offset 10dp from the left and lifted 50dp from the bottom.
        if(!isVerticalScreen){
            layoutParams.setMargins(com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 0.0f), 0, 0, -com.dramevel.koo_core.utils.screen.DensityUtil.dipToPx(this, 5));
        }else{
            layoutParams.setMargins(com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 10.0f), 0, 0, com.dramevel.koo_core.utils.screen.DensityUtil.dipToPx(this, 50));
        }
        recommendView.setLayoutParams(layoutParams);
    }

    private boolean isWBLayout() {
        return mCurLayout == WB_LAYOUT;
    }

    //根据课程类型改变流显示
    private void updateLayoutByLiveType(){
        // Video classes show the whiteboard large with the video in the small frame, if the user
        // keeps the mini window open. Audio classes hide the frame and show the audio animation.
        // Desk sharing hides the frame and puts the video stream large.
        this.audioPlayView.setVisibility(View.GONE);

        if (StatusUtils.isVideoType(mLiveType)) {
            this.switchWBLayout();
            if( isOpenMini ){
                this.mDragFrameLayout.setVisibility(View.VISIBLE);
                this.slMoreSetSlipManager.setTouchable(true);
            }
        }else if(StatusUtils.isAudioType(mLiveType)){
            this.mDragFrameLayout.setVisibility(View.INVISIBLE);
            this.audioPlayView.setVisibility(View.VISIBLE);
            this.switchWBLayout();
        }else if(StatusUtils.isShareDeskType(mLiveType)){
            this.mDragFrameLayout.setVisibility(View.INVISIBLE);
            this.switchVideoLayout();
        }
    }

    /**
     * Re-applies only the audio animation's visibility after each layout, and shows it for
     * audio-type classes alone.
     */
    private void updateMinLayout() {

        this.audioPlayView.setVisibility(View.GONE);

        if (StatusUtils.isVideoType(mLiveType)) {

        }else if(StatusUtils.isAudioType(mLiveType)){
            this.audioPlayView.setVisibility(View.VISIBLE);
        }else if(StatusUtils.isShareDeskType(mLiveType)){

        }
    }

    //课件缩放大于1且不是分享桌面时禁用屏幕方向监听，其余情况启用
    private void updateOrientationListener(){
        // Orientation tracking is disabled only when the whiteboard ratio exceeds 1 and the class
        // is not sharing a desk. With the 0.75 ratio, it is always enabled.
        if (mWhiteboardScale > 1) {
            if (!StatusUtils.isShareDeskType(mLiveType)) {
                enableOrientationListener(false);
            }else{
                enableOrientationListener(true);
            }
        }else{
            enableOrientationListener(true);
        }
    }

    /*-------------------------初始化参数------------------*/

    private void initParams() throws Exception {
        // Returns quietly when the intent carries no extras or no RoomParams. Any failure while
        // parsing is rethrown with a room-params-error prefix, which initData shows as a toast.
        Bundle b = this.getIntent().getExtras();
        if (b == null) {
            return;
        }
        Serializable sObj = b.getSerializable("RoomParams");
        if (null == sObj) {
            return;
        }

        RoomParams roomParams = (RoomParams) sObj;
        try {
            AppManager.setParamModule(new ParamModule(roomParams.environmentType,
                    roomParams.makeUrl, roomParams.isDebug,
                    roomParams.url,roomParams.isOnlyWifiPlay,
                    roomParams.loaclPlayPath, roomParams.customer,
                    roomParams.classId, roomParams.exparam,
                    roomParams.playMode, roomParams.sep,
                    roomParams.evaluteObj, roomParams.proDataInterval,
                    roomParams.netWorkType, roomParams.isForeEnter,
                    roomParams.isSupportEvaluate,roomParams.p,
                    roomParams.proObj,roomParams.appid));
            sid = roomParams.sid;
            AppManager.token = roomParams.token;
            // A null or empty agent from the host is replaced by the fixed default, so
            // CouponConfig always receives a non-empty suffix.
            if (roomParams.useAgent != null && ! roomParams.useAgent.equals("")) {
                useAgent = roomParams.useAgent;
            }else {
                useAgent = "Mozilla/5.0 (Linux; Android 9; V1836A Build/PKQ1.181030.001; wv; ExampleApp; k/4.6.0; B/126/460) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/66.0.3359.126 MQQBrowser/6.2 TBS/044813 Mobile Safari/537.36";
            }
            // p is required because it is the pipe-delimited source of the user's identity fields.
            // The message thrown here ends up wrapped twice by the catch below.
            if (roomParams.p == null ||  roomParams.p.equals("")){
                throw new Exception("room params error:p is null");
            }

            this.mClassModule = new ClassModule();

            {
                // Fields of p are used as follows: the first is the class key, the second the
                // timestamp, the third the web id, the fourth the user name and the fifth the web
                // type. The class id itself comes from decoding the separate classId parameter.
                this.mClassModule.setWebId(PipeFieldParser.getThirdField(roomParams.p));
                this.mClassModule.setClassId(StringDecoder.decode(roomParams.classId));
                this.mClassModule.setClassKey(PipeFieldParser.getFirstField(roomParams.p));
                this.mClassModule.setUserName(PipeFieldParser.getFourthField(roomParams.p));

                // The nickname is derived from sep when possible, and falls back to the user name
                // from p when ConvertUtil returns null.
                this.mClassModule.setNickName(ConvertUtil.getUserName(roomParams.sep));
                if (this.mClassModule.getNickName() == null) {
                    this.mClassModule.setNickName(this.mClassModule.getUserName());
                }

                this.mClassModule.setTimeStamp(PipeFieldParser.getSecondField(roomParams.p));
                this.mClassModule.setWebType(PipeFieldParser.getFifthField(roomParams.p));

                AppManager.getUserProfile().setWebId(PipeFieldParser.getThirdField(roomParams.p));
                AppManager.getUserProfile().setUserType(0);
                AppManager.getUserProfile().setName(PipeFieldParser.getFourthField(roomParams.p));


                // Login key made of class key | customer | timestamp | web id | raw classId. For
                // example, fields K, C, T and W with classId X give "K|C|T|W|X". It is used as
                // UserInfo for both servers and as the voice upload key.
                String key = mClassModule.getClassKey() + "|" + AppManager.getParamModule().getCustomer()
                + "|" + mClassModule.getTimeStamp() + "|" + mClassModule.getWebId() + "|" + roomParams.classId;

                this.mClassModule.setEncryKey(key);

                this.mClassModule.setMarkerType(ConvertUtil.getMarketType( roomParams.sep));

                // The exparam string is parsed into the key-value map that
                // StatusUtils.isPermisionModule later consults for chat and evaluation
                // permissions.
                AppManager.modulePermisionDic = StringUtil2.parseKeyValueMap(roomParams.exparam);
            }

            this.printRoomLog();

        } catch (Exception e) {
            throw new Exception("room params error:" + e.getMessage());
        }
    }

    //打印日志
    private void printRoomLog() {
        // The key and p are logged only as masked placeholders. Internal builds (isNeibu) also
        // toast the version and class id.
        KLog.debug("printRoomLog version:" + KooVersion.getFullVersion());
        KLog.debug("printRoomLog classId:" + mClassModule.getClassId());

        KLog.debug("env:" + AppManager.getParamModule().EnvType().name());

        KLog.debug("printRoomLog username:" + mClassModule.getUserName());
        KLog.debug("printRoomLog userType:" + mClassModule.getUserType());
        //密钥相关内容不写入日志
        KLog.debug("printRoomLog key:" + (mClassModule.getEncryKey() == null ? "null" : "******"));
        KLog.debug("printRoomLog p:" + (AppManager.getParamModule().getP() == null ? "null" : "******"));
        KLog.debug("printRoomLog sep:" + AppManager.getParamModule().getSep());
        KLog.debug("printRoomLog exp:" + AppManager.getParamModule().getExp());
        KLog.debug("printRoomLog sid:" + sid);

        if (AppManager.getParamModule().isNeibu()) {
            showToast(KooVersion.getFullVersion() + " " + mClassModule.getClassId());
        }
    }

	private void initLiverProxyServer() {
		mVerServerHandler = new LiveVerServerHandler();
		mVerServerHandler.setIServerHandlerListener(new LiveVerServerHandler.IServerHandlerListener() {
			@Override
			public void onHandlerError(int errorCode, String errorMsg) {
			}

			@Override
			public void onHandlerOver() {
			}
			@Override
			public void onLastPlan() {
				runOnUiThread(new Runnable() {
										  @Override
										  public void run() {
					  AppManager.getUserProfile().setUserId(AppManager.getUserProfile().getWebId());
										      mLiveType = StatusUtils.getLiveType(3);
										      mLiveVideoView.setLiveType(mLiveType);
										      mLiveVideoView.setLiveStatus(mLiveStatus);
										      mActivityStatus = 1;
										      mLiveStatus = LiveStatusEnum.LIVING;
										      updateLayoutByLiveType();
                                                curStreamName = mVerServerHandler.getStreamName();
                                                mLiveVerStreamName = curStreamName;
                                                curStreamName = UrlUtils.getStreamName(curStreamName);

										      playLiveMedia();
										      updateSpeedReportStatus();
									  }
								  });
			}
		});
		mVerServerHandler.initServer(mClassModule.getClassId());
	}

	/**
	 * A failure to fetch the proxy list shows a toast and closes the screen. On success, the first
	 * connection starts and the line selector is filled on the main thread.
	 */
	private void initProxyServer() {
		mServerHandler = new LiveServerHandler();
		mServerHandler.setIServerHandlerListener(new LiveServerHandler.IServerHandlerListener() {
			@Override
			public void onHandlerError(int errorCode, String errorMsg) {
				KLog.debug(errorMsg);
				showToast("获取服务器列表失败, 请检查网络");
				finish();
			}

			@Override
			public void onHandlerOver() {
				startConnect();
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setMediaLinesView();
                    }
                });
			}
		});
		mServerHandler.initServer(mClassModule.getClassId());
	}

	/**
	 * A chat-list failure is only logged, so the room keeps working through the live client alone.
	 */
	private void initChatServer() {
		mChatServerHandler = new ChatServerHandler();
		mChatServerHandler.setIServerHandlerListener(new ChatServerHandler.IServerHandlerListener() {
			@Override
			public void onHandlerError(int errorCode, String errorMsg) {
				KLog.debug(errorMsg);
			}

			@Override
			public void onHandlerOver() {
				startConnectChat();
			}
		});
		mChatServerHandler.initServer(AppManager.getParamModule().getClassid());
	}

    private void startConnect() {
        // Returns after release, and returns when the proxy list has no further address, which
        // leaves no live connection and no further retry from this method.
        if (mActivityStatus == 2) {
            return;
        }

        AddrModule addr = mServerHandler.getProxyAddrListManager().getNextAddr();
        curAddrModule = addr;
        if (addr == null) {
            return;
        }

        // Each call takes the next proxy address, so reconnects rotate through the list. The
        // connection carries the class, user and login-key parameters, with client type 31 and
        // encryption on.
        mLiveConnectClient = (LiveConnectClient) LiveConnectClient.builder()
                .address(addr.getIp(), addr.getPort(), "roomproxy")
                .param("ClassID", mClassModule.getClassId())
                .param("UserDBID", mClassModule.getWebId())
                .param("UserType", mClassModule.getUserType())
                .param("ClientType", "31")
                .param("UserInfoEx", AppManager.getParamModule().getExp())
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .param("UserInfo", mClassModule.getEncryKey())
                .param("UserName", mClassModule.getUserName())
                .encrypted(true)
                .connectMsg(new IConnectLiveMsg() {
                    @Override
                    public void beiginTime(long time) {
                        // beginTime and sysTime arrive separately, and compareTime runs once both
                        // are known.
                        beginTime = time;
                        if (sysTime != 0) {
                            compareTime();
                        }
                    }

                    @Override
                    public void sysTime(long time) {
                        sysTime = time;
                        if (beginTime != 0) {
                            compareTime();
                        }
                    }

                    @Override
                    public void roomInfo(String roomInfo) {
                        KLog.debug(roomInfo);
                        mLiveTopBar.setTitle(roomInfo);
                    }

                    @Override
                    public void userInfo(String uid, String ip) {
                        KLog.debug(uid);
                        // The server-assigned uid becomes the user id that chat matching compares
                        // against, and the reported ip is shared with the log, live and speed
                        // reporters before the device info is sent.
                        AppManager.getUserProfile().setUserId(uid);
                        mLocalIp = ip;
                        ReportLogUtils.setIp(ip);
                        UserLiveReport.getInstance().setIp(ip);
                        UserLiveSpeedReport.getInstance().setIp(ip);
                        sendUserDevice();
                    }

                    @Override
                    public void userIdType(int type) {
                        AppManager.getUserProfile().setAccountType(type);
                    }

                    @Override
                    public void wbAddPage(int index) {
                        KLog.debug("wbAddPage");
                        mWhiteBoardView.addPageWhite("" + index);
                    }

                    @Override
                    public void classEnter(int classStatus, int mediaType) {
                        // Every class entry, including a re-entry after reconnect, resets voice
                        // chat, the input state, the whiteboard content and the reconnect counter.
                        isOpenAudio = false;
                        mImChatSendView.resetInputState();
                        mWhiteBoardView.clearData();
                        mainCurConnectIndex = 0;


                        // The media type is adopted only on the first entry. After a reconnect the
                        // current type is kept, because classMediaTypeChange and mic updates may
                        // have changed it since.
                        if (isFirstConnect) {
                            mLiveType = StatusUtils.getLiveType(mediaType);
                            mLiveVideoView.setLiveType(mLiveType);
                        }
                        isFirstConnect = false;

                        mLiveStatus = StatusUtils.getLiveStatus(classStatus);
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mActivityStatus = 1;
                        mLiveDetailView.setClassType(mLiveStatus);
                        updateAVBtnView();
                        updateLayoutByLiveType();
                        updateReportStatus();

                        // Device details are sent again on each class entry with the same fields
                        // that sendUserDevice uses.
                        Map deviceInfo = new HashMap();
                        deviceInfo.put("sysVer", "android " + android.os.Build.VERSION.RELEASE);
                        deviceInfo.put("browserInfo", "");
                        deviceInfo.put("customer", AppManager.getParamModule().getCustomer());
                        deviceInfo.put("localIp", mLocalIp);
                        deviceInfo.put("appType", "app");
                        deviceInfo.put("userType", mClassModule.getWebType());
                        deviceInfo.put("devInfo", android.os.Build.MODEL);
                        mLiveConnectClient.ClientInvokeNotifySendDeviceInfo(deviceInfo);

                        updateDialogTools();
                        // The ad controller is created on the first entry only, because
                        // initADManager returns when it already exists.
                        initADManager();
                        updateClassStatus();
                        updateSpeedReportStatus();
                    }

                    @Override
                    public void userOut(String uid) {
                        // The teacher profile is cleared only when the departing uid matches the
                        // teacher's user id, which disables praise until a teacher enters again.
                        if (teacherProfile != null && uid != null && uid.equals(teacherProfile.getUserId())) {
                            teacherProfile = null;
                        }
                    }

                    @Override
                    public void chatMsg(String name, String webId, String toWebId, String chatMsg, int accountType, String msgTime) {
                        if (!isVerticalScreen) {
                            isReceverMsgForFullScreen = true;
                        }

                        ChatWebModle chatWebModle = new ChatWebModle();
                        chatWebModle.setAccountType(accountType);
                        chatWebModle.setMsg(chatMsg);
                        chatWebModle.setMsgSource(0);
                        // A message counts as the user's own (source 1, shown under the local
                        // nickname) when the sender id matches either the web id or the
                        // server-assigned user id.
                        if (webId.equals(AppManager.getUserProfile().getWebId()) || webId.equals(AppManager.getUserProfile().getUserId())) {
                            chatWebModle.setMsgSource(1);
                            chatWebModle.setName(mClassModule.getNickName());
                        } else {
                            chatWebModle.setName(name);
                        }

                        chatWebModle.setTime(chatWebModle.getTime(msgTime));
                        // toWebId doubles as the message type and must parse as an int. Types 1
                        // and 2, like the user's own messages, are highlighted in the barrage.
                        chatWebModle.setType(Integer.parseInt(toWebId));


                        mImChatShowView.loadMessage(chatWebModle);

                        int webIdInt = Integer.parseInt(toWebId);

                        //是横屏 & 弹幕开关打开 & 界面未停止
                        if (!isVerticalScreen && mBarrageisOpen && !isActivityStop) {
                            if (webIdInt == 1 || webIdInt == 2 || webId.equals(AppManager.getUserProfile().getWebId()) || webId.equals(AppManager.getUserProfile().getUserId())) {
                                mBarrageView.addMessage(chatWebModle, ChatConstants.BARRAGE_TYPE_HIGHLIGHT);
                            } else {
                                mBarrageView.addMessage(chatWebModle, ChatConstants.BARRAGE_TYPE_NORMAL);
                            }
                        }
                    }

                    @Override
                    public void chatHistoryMsg(String name, String webId, String toWebId, String chatMsg, int accountType, String msgTime) {
                        // History is replayed only before the first class entry completes. After a
                        // reconnect, the chat list already holds those messages.
                        if (isFirstConnect) {   //重连时聊天记录只显示一次
                            chatMsg(name, webId, toWebId, chatMsg, accountType, msgTime);
                        }
                    }

                    @Override   //踢出
                    public void userKickedOut(String AdminId, String AdminName) {
                        // A kick-out disconnects the ad controller before finishing, so no further
                        // ad or coupon events arrive.
                        showToast(ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.kickout));
                        if (adManager != null) {
                            adManager.disconnect();
                        }
                        SaleLiveMainActivity.this.finish();
                    }

                    @Override   //登录被拒绝
                    public void loginblock(String reason) {
                        String msg = "";
                        // Reason "1" through "5" each select a login-error string. Any other
                        // reason gives an empty toast, and the screen closes in every case.
                        if ("1".equals(reason)) {
                            msg = ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.loginerrkickout);
                        } else if ("2".equals(reason)) {
                            msg = ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.loginerrnopower);
                        } else if ("3".equals(reason)) {
                            msg = ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.loginerrmaxnum);
                        } else if ("4".equals(reason)) {
                            msg = ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.loginerrtourist);
                        } else if ("5".equals(reason)) {
                            msg = ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.loginerrtypeerr);
                        }
                        showToast(msg);
                        finish();
                    }

                    @Override
                    public void userIn(String userName, String userUID, String nickName, String userWebID, int userType, int p, int userTypeId) {
                        // Only users with type id 1 are stored as the teacher. A later entry
                        // replaces the stored profile.
                        if (userTypeId == 1) {
                            teacherProfile = new UserProfile();
                            teacherProfile.setName(nickName);
                            teacherProfile.setUserId(userUID);
                            teacherProfile.setUserType(userTypeId);
                            teacherProfile.setWebId(userWebID);
                        }
                    }

                    @Override   //按播放延迟同步白板翻页
                    public void showPage(String pageId) {
                        KLog.debug("whiteBoardView showPage");
                        // Page jumps are held back by the player's delay so that the whiteboard
                        // turns the page when the delayed video does. Shape updates, clears and
                        // laser data below use the same delay.
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.jumpToAppointPage(pageId);
                            }
                        }, mLiveVideoView.getPlayDelayTime());
                    }

                    @Override
                    public void enableChat(boolean enable) {
                        // A system message is added only when the requested state differs from the
                        // send bar's current text state, so repeated notices do not flood the
                        // chat.
                        isDisableChat = !enable;

                        if (mImChatSendView.getIsTextOpen() != enable) {
                            String msg = "";
                            msg = isDisableChat ? getString(R.string.closecaht_sl) : getString(R.string.opancaht_sl);
                            ChatWebModle chatWebModle = createSysChatMsg(msg);
                            mImChatShowView.loadMessage(chatWebModle);
                            updateChatView();
                        }
                    }

                    @Override
                    public void shapeUpdate(final Map<String, Object> paintData) {
                        KLog.debug("shapeUpdate...");
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.setPaintData(paintData);
                            }
                        }, mLiveVideoView.getPlayDelayTime());

                    }

                    @Override
                    public void userBaseInfo(double startTimeAt1970) {
                        String info = "";
                        info += "android vVMain202061703\n";
                        if (curAddrModule != null) {
                            info += "Proxy:" + curAddrModule.getAddress() + "\n";
                        } else {
                            info += "Proxy:未连接\n";
                        }

                        if (curChatAddrModule != null) {
                            info += "chat:" + curChatAddrModule.getAddress() + "\n";
                        } else {
                            info += "chat:未连接\n";
                        }
                        info += "media:" + curPlayUrl + "\n";
                        info += "phone type:" + android.os.Build.MODEL + "\n";
                        info += "system type:" + android.os.Build.VERSION.RELEASE + "\n";
                        mLiveConnectClient.ClientInvokeNotifyUserBaseInfoRs(startTimeAt1970, info);
                    }

                    @Override
                    public void loginOutByOhter() { //同一账号已登录提示
                        showToast(R.string.loginother);
                        finish();
                    }

                    @Override
                    public void publishNotice(String admin, String enable, String time, String notice) {
                        if ("1".equals(enable)) {
                            liveChatFragment.showPublicNotice(time);
                        } else {
                            liveChatFragment.hidenPublicNotice();
                        }
                    }

                    @Override
                    public void disableOneChat(int disable) {
                        String msg = "";
                        // Changes take effect only when the send bar's record status differs. A
                        // notice is shown on the first connection or when the forbid state
                        // actually flips, and updateChatView then switches the bar to voice mode
                        // when forbidden.
                        if (mImChatSendView.getRecordStatus() != disable) {  //不相同操作
                            if (disable == 0) {
                                if (isFirstConnect || isForbidChat)
                                    msg = getString(R.string.sl_chatopen);
                                isForbidChat = false;
                            } else {
                                if (isFirstConnect || !isForbidChat)
                                    msg = getString(R.string.sl_chatclose);
                                isForbidChat = true;
                            }

                            if (!StringUtil2.isEmpty(msg)) {
                                ChatWebModle chatWebModle = createSysChatMsg(msg);
                                mImChatShowView.loadMessage(chatWebModle);
                            }

                            updateChatView();
                        }
                    }

                    @Override  //打开语音聊天
                    public void openVoiceBc() {
                        isOpenAudio = true;
                        // The open notice is added only if recording was not already open, and the
                        // close notice below only if it was. Either way isOpenAudio is set first.
                        if (!mImChatSendView.getIsOpenRecord()) {
                            String msg = getString(R.string.sl_opanvoicechat);
                            ChatWebModle chatWebModle = createSysChatMsg(msg);
                            mImChatShowView.loadMessage(chatWebModle);
                            mImChatSendView.setEditable(isOpenAudio);
                            updateChatView();
                        }
                    }

                    @Override
                    public void closeVoiceBc() {
                        isOpenAudio = false;
                        if (mImChatSendView.getIsOpenRecord()) {
                            String msg = getString(R.string.sl_closevoicechat);
                            ChatWebModle chatWebModle = createSysChatMsg(msg);
                            mImChatShowView.loadMessage(chatWebModle);
                            mImChatSendView.setEditable(isOpenAudio);
                            updateChatView();
                        }
                    }

                    @Override
                    public void playAVMediaChange(String streamID, String url) {
                        // The server's stream id and URL are normalized into a stream name, and
                        // playback restarts on the current line.
                        curStreamName = UrlUtils.GetStreamName(streamID, url, "liveV", "");
                        rePlayLiveMedia();
                    }

                    @Override  //播放音频
                    public void playMusic(String docID, String url, int isControl) {
                        // isControl 1 starts the music unless the activity is stopped and
                        // remembers the URL for resume. Any other value stops the music and
                        // forgets the URL.
                        if (isControl == 1) {
                            if (!isActivityStop) {
                                mLiveVideoView.startPlayMusic(url);
                            }
                            curMusicUrl = url;
                        } else {
                            mLiveVideoView.stopPlayMusic();
                            curMusicUrl = null;
                        }
                    }

                    @Override
                    public void updateDoc(Map<Object, Object> docs) {
                        KLog.debug("updateDoc");
                    }

                    @Override
                    public void closeDeskShare() {

                    }

                    @Override
                    public void deleteDocs(ArrayList<Object> docs) {

                    }

                    @Override
                    public void openDeskShare(String desk) {

                    }

                    @Override
                    public void pageListForHasShapes(ArrayList<Object> pages) {

                    }

                    @Override
                    public void getDocsAll(ArrayList docs) {
                        KLog.debug("getDocsAll");
                        mWhiteBoardView.setMainData(docs);
                    }

                    @Override
                    public void getShapesRS(ArrayList<Object> shapes, String docid) {
                        KLog.debug("getShapesRS");
                        List<Map> data = new ArrayList<>();
                        // Each entry must be a Map, since entries are cast one by one into the
                        // list that the whiteboard draws for the requested page.
                        for (int i = 0; i < shapes.size(); i++) {
                            data.add((Map) shapes.get(i));
                        }
                        mWhiteBoardView.setPaintDataList(data);
                    }

                    @Override
                    public void clearShapes(String pageID) {
                        KLog.debug("clearShapes");
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.clearShapesFromPage(pageID);
                            }
                        }, mLiveVideoView.getPlayDelayTime());
                    }

                    @Override
                    public void laserPenInfo(final Map<String, Object> paramMap) {
                        KLog.debug("laserPenInfo");
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.setLaserPenData(paramMap);
                            }
                        }, mLiveVideoView.getPlayDelayTime());
                    }

                    @Override
                    public void playVideoStatus(String user, String s, int i, String video, int width, int height) {

                    }

                    @Override
                    public void playAudioStatus(String user, String s, int i, String audio, int width, int height) {

                    }

                    @Override
                    public void userAllNum(int teacSum, int studentSum) {

                    }

                    @Override
                    public void userNum(int num) {
                        KLog.debug("" + num);
                    }

                    @Override
                    public void praseCount(String uid, String count) {
                        if (mPraiseView != null) {
                            // The server count must be a decimal integer string.
                            mPraiseView.setPariseNum(Integer.parseInt(count));
                        }
                    }

                    @Override  //点赞回调
                    public void sendPraseRs(String code) {
                        floatHeartLayout.addHeart();
                        // Code "0" means the praise was rejected as too frequent. Any other code
                        // plays the +1 animation. A heart is drawn in both cases.
                        if ("0".equals(code)) {
                            showToast(R.string.sendzanfrequent);
                        } else {
                            if (mPraisePlusOneAnim != null) {
                                mPraisePlusOneAnim.playAnim();
                            }
                        }
                    }

                    @Override  //开始提问
                    public void startQuestion(String questionID) {
                        // Chat buttons are disabled while a question is open and re-enabled when
                        // it stops.
                        mImChatSendView.setCanClick(false);
                        showQuestionChooseView(questionID);
                    }

                    @Override  //停止提问
                    public void stopQuestion(String questionID) {
                        mImChatSendView.setCanClick(true);
                        // When a question view is still open, the end-of-question toast is shown.
                        // Only the unanswered choose view closes with a status-0 answer message,
                        // and every other case closes silently.
                        if (!isAllQuestionClose()) {
                            toastView.show();
                            if (tabSelectChooseView.getVisibility() == View.VISIBLE) {
                                closeQuestionChooseView(false);
                            } else if (tabSelectShowView.getVisibility() == View.VISIBLE) {
                                closeQuestionChooseView(true);
                            } else {
                                closeQuestionChooseView(true);
                            }
                        } else {
                            closeQuestionChooseView(true);
                        }
                    }

                    @Override
                    public void questionInfo(String answerString, String clickPosent, String answerNum) {
                        updateQuestionShowViewData(answerString, clickPosent, answerNum);
                    }

                    @Override
                    public void classMediaTypeChange(int type) {
                        KLog.debug("classMediaTypeChange-->  type = " + type + " sale classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);

                        // A media type change always replaces the live type, unlike classEnter,
                        // and then updates the layout, rotation, AV button and panel tools.
                        mLiveType = StatusUtils.getLiveType(type);
                        mLiveVideoView.setLiveType(mLiveType);
                        updateLayoutByLiveType();
                        updateOrientationListener();
                        updateAVBtnView();
                        updateDialogTools();
                    }

                    @Override
                    public void fileAttachList(ArrayList attachList) {
                        filesFragment.listFiles(attachList);
                    }

                    @Override
                    public void addAttachList(String attach, String name, String size, String date) {
                        filesFragment.addFile(attach, name, size, date);
                    }

                    @Override
                    public void delAttachList(String attach) {
                        filesFragment.delFile(attach);
                    }

                    @Override
                    public void classStatusPauseOrGoOnChange(int status) {
                        // Status 0 resumes the class and stops any interval music. Any other
                        // status pauses the class and shows the pause tip. Reports and speed tests
                        // then follow the new status.
                        if (status == 0) { //上课
                            mLiveStatus = LiveStatusEnum.LIVING;
                            if (mLiveVideoView != null) {
                                mLiveVideoView.stopPlayMusic();
                            }
                            curMusicUrl = null;
                        } else {  //暂停上课
                            mLiveStatus = LiveStatusEnum.PAUSE;
                            showClassPause();
                        }
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mLiveDetailView.setClassType(mLiveStatus);
                        updateReportStatus();
                        updateClassStatus();
                        updateSpeedReportStatus();
                    }

                    @Override  //开始上课
                    public void startClass() {
                        KLog.debug("startClass--> ", KLog.LogLevel.HIGH_LOG);

                        mLiveStatus = LiveStatusEnum.LIVING;

                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mLiveDetailView.setClassType(mLiveStatus);
                        updateReportStatus();
                        if (mLiveVideoView != null) {
                            mLiveVideoView.stopPlayMusic();
                        }
                        curMusicUrl = null;
                        updateClassStatus();
                        updateSpeedReportStatus();
                    }

                    @Override
                    public void endClass() {
                        KLog.debug("endClass--> ", KLog.LogLevel.HIGH_LOG);
                        mLiveStatus = LiveStatusEnum.OVER;
                        mLiveVideoView.setLiveStatus(mLiveStatus);

                        mLiveDetailView.setClassType(mLiveStatus);
                        updateReportStatus();

                        // At the end of the class, the screen is forced to portrait before
                        // offering evaluation. The speed monitor stops because the status is now
                        // OVER.
                        forceToVerScreen();

                        popEvaluteViewDialog();

                        updateClassStatus();
                        updateSpeedReportStatus();
                    }
                })
                .error(new IConnectError() {
                    @Override
                    public void onError(int code, String error) {
                        // Every error stops the live report. After release nothing more happens.
                        // Otherwise the failed client is released and a delayed reconnect is
                        // scheduled, unless more than 100000 attempts have piled up since the last
                        // class entry, in which case the screen closes.
                        UserLiveReport.getInstance().stop();
                        if (isDestory) {
                            return;
                        }
                        if (mainCurConnectIndex > 100000) {
                            mainCurConnectIndex = 0;
                            mainUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        } else {
                            mLiveConnectClient.release();
                            reConnect();
                        }
                    }
                })
                .failure(new IConnectFailure() {
                    @Override
                    public void onFailure() {

                    }
                })
                .build();

        mLiveConnectClient.connect();
    }// 本地ip

	/**
	 * 发送用户设备信息
	 */
	private void sendUserDevice() {
		// Sent after userInfo provides the local ip, so localIp is filled in this copy.
		Map<String, String> deviceinfo = new HashMap<>();
		deviceinfo.put("sysVer", "android " + android.os.Build.VERSION.RELEASE);
		deviceinfo.put("browserInfo", "");
		deviceinfo.put("customer", AppManager.getParamModule().getCustomer());
		deviceinfo.put("localIp", mLocalIp);
		deviceinfo.put("appType", "app");
		deviceinfo.put("userType", mClassModule.getWebType());
		deviceinfo.put("devInfo", Build.MODEL);
		mLiveConnectClient.ClientInvokeNotifySendDeviceInfo(deviceinfo);
	}

	/**
	 * 延迟后重新连接直播服务
	 */
	private void reConnect() {
		// Retries every 2 seconds. While offline it only reschedules itself, and once online it
		// takes the next proxy address and counts the attempt. Marking the next entry as not first
		// keeps history and media type from being re-applied.
		if(isDestory){
			return;
		}
		mainUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isDestory){
					return;
				}
				if(StatusUtils.isNetOk()){
					isFirstConnect = false;
					startConnect();
					mainCurConnectIndex++;
				}else{
					reConnect();
				}
			}
		}, 2000L);
	}

	/**
	 * 启动连接聊天服务器
	 */
	private void startConnectChat() {
		// Returns after release, before the chat list exists, or when the chat list runs out of
		// addresses. A chat client whose RTMPT link is already up is kept rather than replaced.
		if (mActivityStatus == 2)
			return;
		if (mChatServerHandler.getChatAddrListManager() == null)
			return;
		final AddrModule curAddrModule = mChatServerHandler
				.getChatAddrListManager().getNextAddr();
		curChatAddrModule = curAddrModule;
		if (curAddrModule == null)
			return;
		String sysVer = "android " + android.os.Build.VERSION.RELEASE;
		KLog.debug("startConnectChat:" + curAddrModule.getIp() + " "
				+ curAddrModule.getPort());
		// 如果Rtmpt连接成功，不重复连接聊天服务器
		if (mChatConnectClient != null
				&& mChatConnectClient.checkRtmptConnect()) {
			return;
		}
		// The chat login uses client type 3, AType 0 and no encryption, and carries device fields
		// inline rather than through a later device-info call.
		mChatConnectClient = (ChatConnectClient) ChatConnectClient.builder()
				.address(curAddrModule.getIp(), curAddrModule.getPort(),
						"ChatServer").param("UserName", mClassModule.getUserName())
				.param("UserType", mClassModule.getUserType()).param("ClientType", "3")
				.param("AType", "0").param("UserInfo", mClassModule.getEncryKey())
				.param("UserInfoEx", AppManager.getParamModule().getExp())
				.param("UserInfoSEx", AppManager.getParamModule().getSep())
				.param("sysVer", sysVer).param("browserinfo", "")
				.param("customer", AppManager.getParamModule().getCustomer()).param("apptype", "app")
				.param("devinfo", Build.MODEL).param("useridentity", mClassModule.getWebId())
				.encrypted(false).connectMsg(new IConnectChatMsg() {
					@Override
					public void chatMsg(String userName, String userId,
							String msgTypeStr, String msg, int accountType,
							String time) {
						if(!isVerticalScreen){
							isReceverMsgForFullScreen = true;
						}
						KLog.debug("chatMsg...");
						KLog.debug(userName + ":" + msg);
						ChatWebModle chatModel = new ChatWebModle();
					    chatModel.setAccountType(accountType);
						chatModel.setMsg(msg);
						chatModel.setMsgSource(0);
						// 自己发送的消息
						if (userId.equals(AppManager.getUserProfile().getWebId()) ||
								userId.equals(AppManager.getUserProfile().getUserId())) {
							chatModel.setMsgSource(1);
						}
						chatModel.setName(userName);
						chatModel.setTime(chatModel.getTime(time));
						chatModel.setType(Integer.parseInt(msgTypeStr));
						mImChatShowView.loadMessage(chatModel);
						int msgType = Integer.parseInt(msgTypeStr);
						//如果是竖屏或者弹幕关闭状态，都不需要接收消息
						if(isVerticalScreen){
							return;
						}
						if(mBarrageisOpen == false){
							return;
						}
						//activity在后台不接收消息
						if(true == isActivityStop){
							return;
						}
						if (msgType == 1
								|| msgType == 2
								|| userId.equals(AppManager.getUserProfile().getWebId())
								|| userId.equals(AppManager.getUserProfile().getUserId())) {
							mBarrageView.addMessage(chatModel,
									ChatConstants.BARRAGE_TYPE_HIGHLIGHT);
						} else {
							mBarrageView.addMessage(chatModel,
									ChatConstants.BARRAGE_TYPE_NORMAL);
						}

					}

					@Override
					public void chatLoginSuccess() {
						KLog.debug("chatLoginSuccess");
					}

					@Override
					public void chatLoginError() {
						KLog.error("char error");
					}
				}).error(new IConnectError() {
					@Override
					public void onError(int type, String msg) {
						if (isDestory) {
							return;
						}
						// Every chat error after release is ignored. Otherwise reconnection is
						// retried every 2 seconds until the network is back.
						reConnectChat();
					}
				}).build();
		mChatConnectClient.connect();
	}

	/**
	 * 重连聊天服务器
	 */
	private void reConnectChat() {
		if (isDestory) {
			return;
		}
		mainUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(StatusUtils.isNetOk()){
					startConnectChat();
				}else{
					reConnectChat();
				}
			}
		}, 2000L);
	}

	/**
	 * 开始播放直播流
	 */
	private void playLiveMedia() {
		// Requires a stream name and a current media address. The URL is built from that address's
		// ip and port, plus "?only-audio=1" in audio-only mode.
		if(StringUtil2.isEmpty(curStreamName)){
			return;
		}
		audioPlayView.setPlaying(true);
		AddrModule curAddrModule = getCurAddr();
		if (curAddrModule == null)
			return;
		String playUrl = UrlUtils.GetMediaUrl(curAddrModule.getIp(),
				curAddrModule.getPort(), curStreamName);
		if (mIsOnlyPlayAudio) {
			playUrl += "?only-audio=1";
		}
		try {
			//activity未停止时才开始播放
			if (!isActivityStop) {
				mLiveVideoView.startPlay(playUrl);
			}
			curPlayUrl = playUrl;
		} catch (Exception e) {
			KLog.error("play media err " + e.getMessage());
		}

	}
	
	/**
	 * 停止播放
	 */
	private void stopLiveMedia(){
		// Clearing the stream name makes later play and replay calls do nothing until a new stream
		// is chosen.
		curStreamName = null;
		mLiveVideoView.stopPlay();
		curPlayUrl = null;
		audioPlayView.setPlaying(true);
	}

	/**
	 * 重新执行播放
	 */
	private void rePlayLiveMedia() {
		// Marks a restart as in flight before stopping the player. The flag is cleared by the
		// video view's success or error callback. If no media address is available, the player
		// stays stopped and the flag stays set.
		audioPlayView.setPlaying(true);
		if(StringUtil2.isEmpty(curStreamName)){
			return;
		}
		isRePlaying = true;
		mLiveVideoView.stopPlay();
		AddrModule curAddrModule = getCurAddr();
		if (curAddrModule == null)
			return;
		String playUrl = UrlUtils.GetMediaUrl(curAddrModule.getIp(),
				curAddrModule.getPort(), curStreamName);
		if (mIsOnlyPlayAudio) {
			playUrl += "?only-audio=1";
		}
		try {
			//activity未停止时才开始播放
			if (!isActivityStop) {
				mLiveVideoView.startPlay(playUrl);
			}
			curPlayUrl = playUrl;
		} catch (Exception e) {
			KLog.error("play media err " + e.getMessage());
		}
	}

	/**
	 * 显示Toast消息
	 * 
	 * @param text
	 */
	private void showToast(String text) {
		// String toasts are centred, while resource-id toasts use the resource helper.
		ToastUtil.showCenterToast(this, text);
	}

	/**
	 * 显示Toast消息
	 * 
	 * @param resourceId
	 */
	private void showToast(int resourceId) {
		ToastUtil.showToastResource(this, resourceId);
	}

	/**
	 * 更新聊天视图
	 */
	private void updateChatView() {
		// Applies three independent flags to the send bar: isDisableChat blocks sending,
		// isForbidChat switches to voice mode, and isOpenAudio makes the bar editable.
		mLiveToolsView.setChatSelect(false);
		if (isDisableChat) {
			mImChatSendView.setUserCanSend(false);
		} else {
			mImChatSendView.setUserCanSend(true);
		}
		if(isForbidChat){
			mImChatSendView.setVoiceMode(true);
		}else{
			mImChatSendView.setVoiceMode(false);
		}
		if (isOpenAudio) {
			mImChatSendView.setEditable(true);
		} else {
			mImChatSendView.setEditable(false);
		}
	}

	/**
	 * 行为上报初始化
	 */
	private void initActionReport() {
		// Action reports (chat, notes download, evaluation, course details) are tagged
		// live_interaction with the user's web id, sep and class id.
		ActionReportUtil.init(GK
				.getConfigurationVal(ConfigType.actionReportUrl)); // 初始化
		ActionReportUtil
				.getInstance().setParams("live_interaction", mClassModule.getWebId(),
						AppManager.getParamModule().getSep(),
						mClassModule.getClassId());
	}

	/**
	 * 初始化上报速度Status部分
	 */
	private void initSpeedReportStatus() {
		UserLiveSpeedReport.getInstance().initSpeedData("Speed",
				mClassModule.getClassId(), mClassModule.getWebId(),
				mClassModule.getNickName(), "");
	}

	/**
	 * 根据直播状态启动或停止测速
	 */
	private void updateSpeedReportStatus() {
		// The delay monitor pings the configured server list while the class is not over, and is
		// stopped once the status is OVER.
		if (mLiveStatus == LiveStatusEnum.OVER) {
			DelayMonitor.getInstance().stop();
		} else {
			DelayMonitor.getInstance().start(
					(ArrayList<String>) KooStringUtils.getEachStr(GK
							.getConfigurationVal(ConfigType.pingServerUrl)));
		}
	}

	/**
	 * 初始化上报参数部分
	 */
	private void initReportStatus() {
		// Prepares the periodic live report with the host's report object, interval and app id.
		// updateReportStatus starts and stops it.
		ParamModule pm = AppManager.getParamModule();
		UserLiveReport.getInstance().initData(this, pm.getProObj(),
				mClassModule.getClassId(), mClassModule.getWebId(),
				pm.getSep(), pm.getProDataInterval(), pm.getAppid(), "");
	}

	/**
	 * 根据直播状态启动或停止上报
	 */
	private void updateReportStatus() {
		// Reporting runs only while the class is live. Any other status first reports the class
		// stop and then stops the reporter.
		if (StatusUtils.isClassLive(mLiveStatus)) {
			UserLiveReport.getInstance().start();
		} else {
			UserLiveReport.getInstance().reportProForClassStop();
			UserLiveReport.getInstance().stop();
		}
	}

	/**
	 * 离开上课通知
	 */
	private void leaveForReport() {
		// Used by releaseAll so the stop is reported when the screen closes, even mid-class.
		UserLiveReport.getInstance().reportProForClassStop();
		UserLiveReport.getInstance().stop();
	}
	
	///*************************************一些接口**************************************/
	/**
	 * 获取当前服务器地址对象
	 * @return
	 */
	private AddrModule getCurAddr(){
		AddrModule curAddrModule = null;
		// The media address comes from the large-class handler when mLiveModeType is 1, and
		// otherwise from the standard proxy handler.
		if (isLiverVerClass()) {
			curAddrModule = mVerServerHandler
					.getMediaListManager().getCurAddr();
		} else {
			curAddrModule = mServerHandler.getMediaListManager()
					.getCurAddr();
		}
		return curAddrModule;
	}
	
	/**
	 * 获取线路列表
	 * @return
	 */
	private List<SwitchLineModule> getLineList() {
		List<SwitchLineModule> mSwitchLineList = null;
		// Converts the owning handler's server list and current index into dialog rows with the
		// current line marked selected. Returns null when the handler or its list manager is
		// missing.
		if (isLiverVerClass()) {
			if (mVerServerHandler != null
					&& mVerServerHandler.getMediaListManager() != null) {
				mSwitchLineList = LineConvertUtil
						.convertToSwitchLine(mVerServerHandler
								.getMediaListManager().getServerlist(),
								mVerServerHandler
								.getMediaListManager().getIndex());
			}
		} else {
			if (mServerHandler != null
					&& mServerHandler.getMediaListManager() != null) {
				mSwitchLineList = LineConvertUtil
						.convertToSwitchLine(mServerHandler
								.getMediaListManager().getServerlist(),
								mServerHandler
								.getMediaListManager().getIndex());
			}
		}
		return mSwitchLineList;
	}
	
	/**
	 * 是否是大班课
	 * @return
	 */
	private boolean isLiverVerClass() {
		return (mLiveModeType ==1);
	}
	
	/**
	 * 校验网络情况
	 * @return
	 */
	private boolean checkNet(){
		// Free-play users are always allowed after a tip. A connected network is refused when 4G
		// play is disallowed and entry is not forced. Mobile data is allowed with a usage tip,
		// offline returns false, and Wi-Fi returns true.
		if (StatusUtils.isNeedFreePlay()) {
			showToast(R.string.tipfreeplay);
			return true;
		}
		if (StatusUtils.isCan4GPlay() == false
				&& AppManager.getParamModule().isForeEnter() == false
				&& StatusUtils.isNetOk()) {
			showToast(R.string.useupflow);
			return false;
		}
		if (!StatusUtils.isWifi() && StatusUtils.isNetOk()) {
			showToast(R.string.useupflow);
			return true;
		}
		if (!StatusUtils.isNetOk()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 退出播放
	 */
	private void exitPlay() {
		finish();
	}

	/**
	 * 创建系统聊天信息
	 * @param msg
	 * @return
	 */
	private ChatWebModle createSysChatMsg(String msg) {
		ChatWebModle chatModel = new ChatWebModle();
		// System notices are wrapped in a paragraph span, marked as source 2 and type -2, and
		// stamped with the current time.
		chatModel.setMsg("<p><span>" + msg + "</span></p>");
		chatModel
				.setMsgSource(2);
		chatModel.setTime(new Date().getTime());
		chatModel.setType(-2);
		return chatModel;
	}
	
	/**
	 * 切换全屏
	 */
	private void switchFullScreen(){
		// Toggles orientation: portrait requests landscape, landscape requests portrait.
		if(isVerticalScreen == true){
			setHandToRotate(false);
		}else{
			setHandToRotate(true);
		}
	}
	
	/**
	 * 禁止屏幕自动旋转
	 */
	@Override
	protected void forbidRotation() {
		// Forces portrait before disabling orientation tracking, so the locked state is always
		// portrait.
		if(isVerticalScreen == false){
			setHandToRotate(true);
		}
		enableOrientationListener(false);
	}
	
	/**
	 * 自由屏幕自动旋转
	 */
	@Override
	protected void freeRotation() {
		// Re-enables tracking under the same whiteboard-ratio rule that media-type changes use.
		updateOrientationListener();
	}
	
	/**
	 * 更新视频声音按钮状态
	 */
	private void updateAVBtnView() {
		// Audio classes show the AV button as audio-only and make the side panel non-sticky. Other
		// classes reflect the user's mode and keep the panel sticky.
		if(StatusUtils.isAudioType(mLiveType)){
			mLiveToolsView.setAVSelect(true);
			slMoreSetSlipManager.setSticky(false);
		}else{
			mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
			slMoreSetSlipManager.setSticky(true);
		}
	}
	
	/**
	 * 当前是否是大班课
	 * @return
	 */
	private boolean isBigClass(){
		return (mLiveModeType ==1);
	}

	/**
	 * 是否能够操作，判断直播中状态
	 * @return
	 */
	private boolean isCanOper(){
		// Shows the operations-disabled toast whenever the class is not live, so callers only need
		// to return.
		if(StatusUtils.isClassLive(mLiveStatus) == false){
			showToast(R.string.diableoper);
			return false;
		}
		return true;
	} 

	/**
	 * 操作项目：判断是否是大班课且是最后一个轮次
	 * @return
	 */
	private boolean isLastPlan(){
		// Blocks line switching in a large class whose handler reports the last plan, and shows a
		// toast when it does.
		if(isBigClass() && mVerServerHandler != null 
				&& mVerServerHandler.isLastPlan() == true ){
			showToast(R.string.diableoperforlastplan);
			return true;
		}
		return false;
	}
	
	//************************************** 一些网络接口 *******************************************
	/**
	 * 获取房间信息
	 */
	private void getRoomInfo() {	
		NetRequest.builder().context(getApplication())
				.url(GK.getConfiguration(ConfigType.roominfourl.name()) + "?id=" + AppManager.getParamModule().getClassid())
				.successListener(new SuccessListener() {
					@Override
					public void onSuccess(String data) {
						String roomName = JsonUtils.getTitle(data);
						mLiveTopBar.setTitle(roomName);
					}
				}).build().get();
	}
	
	/**
	 * 上传MP3文件到服务器
	 * @param filePath
	 */
	private void startUpLoadMp3(final long spend_time_recoder,final String filePath,final String recordId) {
		
		// Uploads are refused while single-user chat is forbidden or voice chat is closed.
		// Offline, only the no-network tip is shown and the upload is still attempted.
		if(isForbidChat){
			showToast(R.string.sl_chatclose);
			return;
		}
		
		if(!isOpenAudio){
			showToast(R.string.closevoicechat);
			return;
		}
		
		if (!StatusUtils.isNetOk()) {
			showToast(R.string.nonetworktip);
		}
		
		// A pending entry keyed by recordId is added before uploading. On success it is replaced
		// through insertMessage, and on failure it is replaced by an entry whose retry action
		// calls this method again with the same file.
		mImChatShowView.appendMessage(recordId);
		recordAudioHandler.uploadLoad(filePath,
				spend_time_recoder,
				recordId,
				new RecordAudioHandler.
				OnRecordAudioHandlerListener() {

			@Override
			public void onSuccess(final String url, final long duration, final String recordId) {
				mainUIHandler.post(new Runnable() {
					@Override
					public void run() {
						mImChatShowView.insertMessage(recordId);
						if (UIUtils.isNoNetWorkTip(mContext))return;
						if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE))return;
						// The uploaded URL, duration and record id are encoded into one voice
						// message. It goes through the chat server when connected, and otherwise
						// through the live client with type 0.
						String voiceMsg = VoiceMessageCodec.encode(spend_time_recoder,
								url,recordId);
						if (mChatConnectClient != null && mChatConnectClient.isConnected()){
							mChatConnectClient.ClientInvokeVoiceSend(
									voiceMsg,
									AppManager.getUserProfile().getUserId(),
									AppManager.getUserProfile().getName(),
									AppManager.getUserProfile().getUserType(),
									AppManager.getUserProfile().getAccountType());
						}else{
							mLiveConnectClient.ClientInvokeSendChatVoice(
					   		       voiceMsg, 0);
						}
					}
				});
			}

			@Override
			public void onError(String recordId,Exception e) {
				mainUIHandler.post(new Runnable() {//切回主线程
					@Override
					public void run() {
						mImChatShowView.appendMessageWithListener(recordId, new
								ChatMessageAdapter.OnUploadFailedListener() {
							@Override
							public void onUpLoadFailed(long spendTime, String path, String
									recordId) {
								startUpLoadMp3(spendTime, path, recordId);
							}
						});
					}
				});
			}
		});

	}
	
	
	/**
	 * 发送退出广播
	 */
	private void quiteBroadcast() {
		// Tells the host with type 0 that the user left the room, attaching the report object and
		// restricting receivers to the token permission.
		Intent intent = new Intent();
		intent.setAction(ReportConfig.liveQuiteClassRoomReceiver);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putSerializable("proObj", (Serializable) UserLiveReport
				.getInstance().getProObj());
		UrlUtils.setToken(bundle);
		intent.putExtras(bundle);
		sendBroadcast(intent, UrlUtils.getToken());
	}

	/**
	 * 全屏下重新加载图片
	 */
	private void reloadWBImageData(){
		//做个延时操作
		mainUIHandler.postDelayed(new Runnable() {
			// The 10 ms delay lets the whiteboard pick up its new size before reloading its
			// images.
			@Override
			public void run() {
				if(mWhiteBoardView!=null){
					mWhiteBoardView.reLoadImage();
				}
			}
		},10);
	}
	
	/**
	 * 显示问答题
	 */
	private void showQuestionChooseView(String optionName){
		// Closes the line dialog, clears any previous answer, shows the choose view for the
		// question type derived from the id, and raises the question layer.
		if (mSwitchLineDialog != null)
			mSwitchLineDialog.dismiss();
		tabSelectShowView.reset();
		tabSelectChooseView.clearChecks();
		int type = ConvertUtil.getQuestionType(optionName);
		tabSelectShowView.setVisibility(View.GONE);
		tabSelectChooseView.setVisibility(View.VISIBLE);
		tabSelectChooseView
				.setSelectType(type);
		if (tabSelectShowView != null) {
			tabSelectShowView.setType(isVerticalScreen);
		}
		if (tabSelectChooseView != null) {
			tabSelectChooseView.setViewType(isVerticalScreen);
		}
		buildViewLevel(SaleLiveViewLevel.question);
	}
	
	/**
	 * 是否所有问答题显示都已经关闭
	 * @return
	 */
	private boolean isAllQuestionClose(){
		boolean isClose = tabSelectShowView.getVisibility() == View.GONE
				&& tabSelectChooseView.getVisibility() == View.GONE;
		return isClose;
	}
	
	/**
	 * 关闭问答题显示
	 * @param isOptionBack
	 */
	private void closeQuestionChooseView(boolean isOptionBack){
		// Only a user-initiated close (false) tells the server that no answer was given, by
		// sending status 0 with an empty choice.
		if(!isOptionBack){
			String opermsg = LiveChatMessage.getInstance()
					.answerMessage(0, "");
		    LiveChatMessage.getInstance()
					.send(opermsg);
		}
		tabSelectShowView.setVisibility(View.GONE);
		tabSelectChooseView.setVisibility(View.GONE);
	}


    /**
     * 更新
     */
    private void updateQuestionShowViewData(String qId, String qType, String result) {
        // Question type and chosen-option index are both derived from the type string, and the
        // result view then records the selection.
        int answerStatus = ConvertUtil.getQuestionType(qType);
        int answerResult = ConvertUtil.getQuestionSelectNum(qType, result);
        tabSelectShowView.setAllChooseViewType(answerStatus);
        tabSelectShowView.recordChoice(answerResult);
    }

    private void initADManager() {
        // Runs once per screen. The ad base URL must be set before the builder connects. Class id
        // and web id must parse as ints because they are passed through setHeight and setWidth.
        if (adManager != null) {
            return;
        }
        ServerConfig.setBaseUrl(String.valueOf(GK.getConfiguration(ConfigType.adapi.name())));
        adManager = new AdBuilder()
                .setContext(this)
                .setTitle("app") //直播间名称
                .setHeight(Integer.parseInt(mClassModule.getClassId()))
                .setSubtitle("ixleria")
                .setWidth(Integer.parseInt(mClassModule.getWebId()))
                .setMode(0)
                .setAdView(adveriableView)
                .setCloseButton(adSmallImage)
                .setContainer(adSmallLayout)
                .setLogo(adCloseSmall)
                .setRatio(0.16)
                .setCallback(new ClassEventListener() {


                    @Override
                    public void onDisConnect() {
                        super.onDisConnect();
                        mainUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When the ad channel disconnects, the player is stopped on the
                                // main thread.
                                mLiveVideoView.stopPlay();
                            }
                        });
                    }

                    @Override
                    public void onConnectSuccess() {
                        super.onConnectSuccess();
                        // Room info is requested right after connecting, keyed by the numeric
                        // class id.
                        adManager.requestRoomInfo(Integer.parseInt(mClassModule.getClassId()));
                    }

                    @Override
                    public void onCouponReceive(CouponData data) {
                        super.onCouponReceive(data);
                        // The batch is stored for getCouponData. Its coupon ids are shown in the
                        // coupon web view, which is raised to the top layer.
                        localCouponReceiveData = data;
                        List<String> couponids = new ArrayList<>();
                        for (CouponData.CouponItem coupon : data.getCoupons()) {
                            couponids.add(coupon.getCouponId());
                        }
                        couponView.showCoupons(couponids);
                        buildViewLevel(SaleLiveViewLevel.conpon);

                        couponTest.testForSendCoupon(data);
                    }

                    @Override
                    public void onGetCouponResponse(int status, String message) {
                        super.onGetCouponResponse(status, message);
                    }


                    @Override
                    public void onClassReceive(String couponId) {
                        super.onClassReceive(couponId);
                        // A class push can be shown only after the course data has loaded. The
                        // pushed id must be an integer that matches an item in the product.
                        if (product == null) return;
                        CourseItem courseItem = product.findItem(Integer.parseInt(couponId));
                        recommendView.setProductBean(courseItem);
                        recommendView.updateVisibility();
                    }

                    @Override
                    public void onClassStartReceive(int couponId) {
                        super.onClassStartReceive(couponId);
                    }

                    @Override
                    public void onGetNoticeResponse(NoticeListData data) {
                        super.onGetNoticeResponse(data);
                        List<NoticeListData.NoticeItem> noticeItems = data.getItems();
                        if (noticeItems == null) return;
                        for (NoticeListData.NoticeItem noticeReceiveData : noticeItems) {
                            NoticeInfo noticeinfo = new NoticeInfo();
                            // Each listed notice is added enabled, and its timestamp must parse as
                            // a long.
                            noticeinfo.setNotifyTime(Long.valueOf(noticeReceiveData.getTimestamp()));
                            noticeinfo.setMessage(noticeReceiveData.getContent());
                            noticeinfo.setEnabled(true);
                            noticeFragment.addNotice(noticeinfo);
                        }
                    }

                    @Override
                    public void onMicInfoReceive(MicQueueData queueData) {
                        super.onMicInfoReceive(queueData);


                        //开启直播
                        if ((queueData.getMicAnchor() != null) && (queueData.getMicAnchor().getStreamName()!=null && !"".equals(queueData.getMicAnchor().getStreamName()))) {
                            stopLiveMedia();  //停止播放.

                            int live_type = queueData.getMicAnchor().getLiveType();

                            if (live_type == 4) {
                                live_type = 3;
                            }
                            mLiveType = StatusUtils.getLiveType(live_type);
                            mLiveVideoView.setLiveType(mLiveType);

                            updateLayoutByLiveType();

                            updateOrientationListener();

                            updateAVBtnView();

                            updateDialogTools();
                            curStreamName = queueData.getMicAnchor().getStreamName();
                            curStreamName = UrlUtils.getStreamName(curStreamName);

                            playLiveMedia();

                        }
                    }

                    @Override
                    public void onClassStateChange(int classState) {
                        super.onClassStateChange(classState);
                    }

                    @Override
                    public void onPullStreamStopReason(int stopReson) {
                        super.onPullStreamStopReason(stopReson);
                        stopLiveMedia();
                    }

                    @Override
                    public void onReceiveNoticeData(NoticeData noticeData) {
                        super.onReceiveNoticeData(noticeData);
                        NoticeInfo noticeinfo = new NoticeInfo();
                        noticeinfo.setNotifyTime(Long.valueOf(noticeData.getTimestamp()));
                        noticeinfo.setMessage(noticeData.getContent());
                        noticeinfo.setEnabled(noticeData.getIsShow() == 1);

                        noticeFragment.addNotice(noticeinfo);

                        // A visible notice lights the notice tab's indicator unless that tab is
                        // already open, and it is pinned in the chat fragment. A hidden notice
                        // removes the pinned one.
                        if (1 == noticeData.getIsShow()) {
                            if (curViewTabIndex != 1) {
                                mViewTab.updateIndicator(1, true);
                            }


                            liveChatFragment.showPublicNotice(noticeData.getContent());
                        } else {
                            liveChatFragment.hidenPublicNotice();
                        }
                    }

                    @Override
                    public void onClickLikesResponse(int code, String message) {
                        super.onClickLikesResponse(code, message);
                    }

                    @Override
                    public void onLikesReceiveData(LikesData likesData) {
                        super.onLikesReceiveData(likesData);
                        if (likesData.getItems() != null && likesData.getItems().size() > 0) {
                            // Only the first item is used. Its new-add count drives the heart
                            // burst when in portrait on the discussion tab, and the displayed
                            // total is total plus new adds.
                            int add = likesData.getItems().get(0).getNewAddCount();
                            if (isVerticalScreen) {
                                if (isChatShow) {
                                    floatHeartLayout.start(add);
                                }
                            }
                            likesView.setNumber(likesData.getItems().get(0).getTotal() + add);
                        }
                    }

                    @Override
                    public void onTimerStart(int timer) {
                        super.onTimerStart(timer);
                        timerCount.setCountTime(timer);
                    }

                    @Override
                    public void onTimeStop(int timer) {
                        super.onTimeStop(timer);
                        timerCount.stopCountDown();
                        showToast(R.string.timer_count_close);
                    }

                    @Override
                    public void onShowEvalute() {
                        super.onShowEvalute();
                        // The ad server's evaluation prompt forces portrait first, just like the
                        // end of the class.
                        forceToVerScreen();
                        popEvaluteViewDialog();
                    }

                    @Override
                    public void onQrCodeShow() {
                        super.onQrCodeShow();
                        showRqCodeDialog();
                    }

                })
                .build();

        // Starts out marked as online. The network listener later toggles ad visibility with
        // connectivity.
        adManager.setNetState(true);

        adManager.connect();
        adManager.setOnStuClickAdListener(new AdClickListener() {
            @Override
            public void onAdClick(String id, String uri) {
                // Ad clicks are relayed as chat-report messages carrying the ad id and link.
                String json = LiveChatMessage.getInstance().adMessage(id, uri);
                LiveChatMessage.getInstance().send(json);
            }

        });
        adManager.setAdShowStateListener(new AdShowStateListener() {

            @Override
            public void onAdShowLarge() {
                buildViewLevel(SaleLiveViewLevel.adview);
            }


            @Override
            public void onAdShowSmall() {

            }

        });
        couponTest.setAdManager(adManager);
    }


    /**
     * 设置线路选项数据集
     */
    private void setMediaLinesView() {
        // Fills the side panel with the line indexes and marks the standard handler's current
        // index as the chosen one.
        List<SwitchLineModule> switchLineModuleList = getLineList();
        if (switchLineModuleList == null) {
            return;
        }
        List<String> arrayList = new ArrayList<>();
        for (SwitchLineModule lin : switchLineModuleList) {
            arrayList.add(lin.getIndex() + "");
        }


        slMoreSetSlipManager.setItems(arrayList);
        slMoreSetSlipManager.setText(mServerHandler.getMediaListManager().getIndex() + "");
    }

    /**
     * Switches lines from the side panel. The selected index is written to mServerHandler's media
     * list, playback is restarted, the panel text is refreshed, and the line is stored in
     * CacheData. During a restart only the busy toast is shown.
     */
    private void switchMediaLine(int index) {
        //线路切换前，检查下网络状态
        if (UIUtils.isNoNetWorkTip(mContext)) {
            return;
        }
        if (UIUtils.isFreeUserOperSwitchLine()) {
            showToast(R.string.freeswitchavtip);
            return;
        }
        if (isRePlaying) {
            showToast(R.string.switchMediaing);
        } else {
            SwitchLineModule curLine = getLineList().get(index);
            if (curLine == null) {
                return;
            }
            if (curLine.isSelect()) {
                showToast(R.string.switchCurLine);
            } else {
                String oldLineName = LineConvertUtil.getLineName(mServerHandler.getMediaListManager().getIndex());
                String curLineName = LineConvertUtil.getLineName(index);
                showToast(LineConvertUtil.getLineName(index) + getString(R.string.switchlineok));
                mServerHandler.getMediaListManager().setIndex(index);

                rePlayLiveMedia();

                if (StatusUtils.isClassLive(mLiveStatus)) {
                    if (SetConfigHandler.isOpenSwitchLineLog()) {
                        //打log
                        ReportLogUtils.reportLog("从" + oldLineName + "切换成" + curLineName);
                    }
                }
                slMoreSetSlipManager.setText(String.valueOf(index));//选中状态刷新
                CacheData.getInstance().addLine(index);
            }

        }
    }

    private void showRqCodeDialog() {
        // Needs the QR view and a product with a non-empty title. It raises the QR layer, reports
        // the view through chat, and shows the QR view at the bottom in portrait or on the right
        // in landscape.
        if (helperQrCodeView == null || product == null || TextUtils.isEmpty(product.getTitle())) {
            return;
        }
        buildViewLevel(SaleLiveViewLevel.qrcode);
        String messge = LiveChatMessage.getInstance().qrcodeMessage(product.getTitle());
        LiveChatMessage.getInstance().send(messge);


        if (isVerticalScreen) {
            helperQrCodeView.show(Gravity.BOTTOM);
        } else {
            hidenToolsView();
            helperQrCodeView.show(Gravity.RIGHT);
        }

    }

    private boolean isHorizontalScreen() {

        return !isVerticalScreen;
    }

    /**
     * 针对直播不同类型播放控件工具栏的状态
     */
    private void updateDialogTools() {
        // Audio classes turn panel animation off, and only video classes keep the panel editable.
        if (StatusUtils.isAudioType(mLiveType)) {
            slMoreSetSlipManager.setAnimationEnabled(false);

        } else {
            slMoreSetSlipManager.setAnimationEnabled(true);


        }
        if (StatusUtils.isVideoType(mLiveType)) {
            slMoreSetSlipManager.setEditable(true);

        } else {

            slMoreSetSlipManager.setEditable(false);
        }

    }

    /**
     * 请求课程数据
     */
    private void reqCoursesData() {

        // Requests the course bundle with the user's sep, web id and class id. The parsed product
        // is applied on the main thread.
        String sep = AppManager.getParamModule().getSep();
        String webId = mClassModule.getWebId();
        String classId = mClassModule.getClassId();

        DataRequest dataRequest = new DataRequest();
        dataRequest.init();
        dataRequest.reqCourseData(sep, webId, classId, new DataRequest.OnDataRequestListener() {
            @Override
            public void onSuccess(String json) {
                product = LiveRoomParser.parseLiveRoom(json);
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty product title reveals the tab bar and the top bar's
                        // add-assistant entry. An empty title hides both.
                        if(product.getTitle()!=null && !product.getTitle().equals("")){
                            mViewTab.setTabBarVisible(true);
                            mLiveTopBar.setNeedShowAddAssent(true);

                        }else{
                            mViewTab.setTabBarVisible(false);
                            mLiveTopBar.setNeedShowAddAssent(false);
                        }

                        helperQrCodeView.showQrCode(product.getTitle(), product.getDescription());

                        // Replaces any dialog built earlier by onClassClick, so the list always
                        // reflects the latest product.
                        productListDialog = new CourseListDialog(SaleLiveMainActivity.this, product);

                        productListDialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position, final CourseItem item) {

                                showCourseDetial(item.getIcon(),
                                        product.getTitle(),
                                        product.getDescription(),
                                        item.getCourseId());
                            }
                        });


                        // The class button appears only when the product has at least one course
                        // item.
                        if (product != null && product.getItems() != null && product.getItems().size() > 0) {
                            mImChatSendView.setClassBtnVisible(true);
                        }
                    }
                });

            }

            @Override
            public void onError(int errorCode, String msg) {
                //请求失败处理
                KLog.debug("reqCoursesData: error" + errorCode + " " + msg);
            }
        });
    }

    public void updateChatSendView() {

        // The send bar is hidden in landscape. In portrait it is shown only on the discussion tab.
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
        mImChatSendView.setVisibility(View.GONE);
        floatHeartLayout.setVisibility(View.GONE);
    }

    private void showChatSendView() {
        mImChatSendView.setVisibility(View.VISIBLE);
        if (isVerticalScreen) {
            floatHeartLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidenSoftInput() {
        UIUtils.hideSoftKeyboard(mImChatSendView);
    }


    private void showCourseDetial(String courseUrl, String codeUrl, String codeTitle, int id) {
        // Reports the product view in chat, forces portrait, and broadcasts the course page
        // details to the host with the market type controlling the bottom button.
        String messge = LiveChatMessage.getInstance().productMessage(id);
        LiveChatMessage.getInstance().send(messge);

        forceToVerScreen();

        Intent intent = new Intent();
        intent.setAction(ReportConfig.openCourseUrlWindomRoomReceiver);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("courseUrl", courseUrl);
        bundle.putString("codeTitle", codeTitle);
        bundle.putString("codeUrl", codeUrl);
        bundle.putInt("isShowBottomBtn", mClassModule.getMarkerType());
        UrlUtils.setToken(bundle);
        intent.putExtras(bundle);
        sendBroadcast(intent, UrlUtils.getToken());
        ActionReportUtil.getInstance().report("course_details_view");
    }


    private CouponData.CouponItem getCouponData(String couponId) {
        // Matches coupon ids as strings against the last received batch, and returns null when
        // none matches.
        for (CouponData.CouponItem data : localCouponReceiveData.getCoupons()) {
            if (data.getCouponId().equals(couponId)) {
                return data;
            }
        }
        return null;
    }


    private void reSetData() {
        likesView.setNumber(0);
    }

    /**
     * Shows the bars and replaces any pending hide timer with a new 5-second one. Repeated taps
     * therefore extend the display instead of stacking timers.
     */
    private void showToolsDelayGone() {
        showToolsView();
        stopTimeDelay();
        mTimeDelay = new TimeDelay();
        mTimeDelay.startTimeDelay(5000, new TimeDelay.OnTimeDelayListener() {
            @Override
            public void onTimeOn() {
                // The timer fires off the main thread, so hiding is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenToolsView();
                        mTimeDelay = null;
                    }
                });
            }
        });
    }

    private void stopTimeDelay() {
        if (mTimeDelay != null) {
            mTimeDelay.stopTimeDelay();
        }
        mTimeDelay = null;
    }


    /**
     * 根据当前时间判断直播或者回放的状态
     */
    private void compareTime() {
        // Nothing is shown during a live class, and an ended class goes to showClassOver.
        // Otherwise, if the start lies ahead, a countdown runs; for example, beginTime 1,000,000
        // and sysTime 940,000 give 60 passed to the countdown. If the start has passed but the
        // class has not begun, a not-started tip appears.
        if (StatusUtils.isClassLive(mLiveStatus)) {
            return;
        }
        if (StatusUtils.isOverClassLive(mLiveStatus)) {
            showClassOver();
            return;
        }
        if (sysTime < beginTime) {
            showStartClassTime((beginTime - sysTime) / 1000);
        } else {
            if (StatusUtils.isNoStartClassLive(mLiveStatus)) {
                showClassNoStart();
            }
        }
    }


    private void showClassNoStart() {
        classStatusTipsView.setContentText(getString(R.string.tip_classstatus_nostart));
        classStatusTipsView.setVisibility(View.VISIBLE);
    }

    private void showStartClassTime(long time) {
        classStatusTipsView.startCountDown((int) time);
        classStatusTipsView.setVisibility(View.VISIBLE);
    }

    private void showClassPause() {
        classStatusTipsView.setContentText(getString(R.string.tip_classstatus_pause));
        classStatusTipsView.setVisibility(View.VISIBLE);
    }


    private void hidenClassTips() {
        classStatusTipsView.setVisibility(View.GONE);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards permission results to the QR view.
		if(helperQrCodeView != null){
			helperQrCodeView.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		
	}

	/**
	 * Only requests a rotation when the screen is currently in landscape.
	 */
	private void forceToVerScreen() {
		if (!isVerticalScreen) {
			setHandToRotate(true);
		}
	}

	private void updateErrorView() {
		if (isVerticalScreen) {
			errorView.setFullScreen(false);
		} else {
			errorView.setFullScreen(true);
		}
	}

	private void showErrorViewForNoNetWork() {
		// Shows the no-network error (type 0), closes panels and the QR view, hides the bars, and
		// hides the small frame if it was visible, remembering that in isHidenForNet.
		errorView.setErrorType(0);
		errorView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
		if (slMoreSetSlipManager != null) {
			slMoreSetSlipManager.hidePanels();
		}

		if (helperQrCodeView != null) {
			helperQrCodeView.hide();
		}

		hidenToolsView();

		if (mDragFrameLayout.getVisibility() == View.VISIBLE) {
			mDragFrameLayout.setVisibility(View.INVISIBLE);
			VdsAgent.onSetViewVisibility(mDragFrameLayout, View.INVISIBLE);
			slMoreSetSlipManager.setTouchable(false);
			isHidenForNet = true;
		}

	}

	/**
	 * Restores the small frame and its touchability only when the error view was the one that hid
	 * it.
	 */
	private void hideErrorView() {
		errorView.setVisibility(View.INVISIBLE);
		VdsAgent.onSetViewVisibility(errorView, View.INVISIBLE);
		if (isHidenForNet) {
			mDragFrameLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
			slMoreSetSlipManager.setTouchable(true);
			isHidenForNet = false;
		}
	}

	public void updateClassStatus() {
		// The side panel is sticky only during a live class. After the class ends, the whiteboard
		// allows scrolling through every page.
		if (StatusUtils.isClassLive(mLiveStatus)) {
			slMoreSetSlipManager.setSticky(true);
		} else {
			slMoreSetSlipManager.setSticky(false);
		}

		if (StatusUtils.isOverClassLive(mLiveStatus)) {
			mWhiteBoardView.setCanScrollAll(true);
		} else {
			mWhiteBoardView.setCanScrollAll(false);
		}
	}

	public void buildViewLevel(SaleLiveViewLevel level) {
		// Each pop-up layer is brought forward after clearing the others. The QR level closes
		// panels and the course list, stops any recording and hides emoji, but does not bring a
		// view forward.
		switch (level) {
			case adview:
				closePopView();
				adveriableView.bringToFront();

				break;
			case conpon:
				currentSate = SaleLiveViewLevel.conpon;
				closePopView();
				couponView.bringToFront();
				break;
			case qrcode:
				if (slMoreSetSlipManager != null) {
					slMoreSetSlipManager.hidePanels();
				}
				if(productListDialog != null){
					productListDialog.dismiss();
				}

				if (mImChatSendView != null) {
					mImChatSendView.stopRecord();
				}

				if (mImChatSendView != null) {
					mImChatSendView.hideEmojiPanel();
				}

				break;
			case question:
				currentSate = SaleLiveViewLevel.question;
				closePopView();
				tabSelectShowView.bringToFront();
				tabSelectChooseView.bringToFront();


				break;
			default:
				break;
		}

	}

	private void printLogToChat(final String msg) {
			// Only internal builds echo diagnostic text into chat. Calls from other threads are
			// posted to the main thread before touching the chat list.
			if(AppManager.getParamModule().isNeibu()){
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ChatWebModle chatMsg = createSysChatMsg(msg);
				mImChatShowView.loadMessage(chatMsg);
			} else {
				mainUIHandler.post(new Runnable() {

					@Override
					public void run() {
						ChatWebModle chatMsg = createSysChatMsg(msg);
						mImChatShowView.loadMessage(chatMsg);
					}
				});

			}

		}
	}

	/**
	 * Fixed 4:3 video ratio. updateLayout reads it on every pass, so changing it here resizes the
	 * video slot everywhere.
	 */
	private double getVideoScale() {
		return 0.75;
	}

	private void showClassOver() {

		
	}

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
