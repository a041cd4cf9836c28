/*
 * Runs the live classroom screen. Launch extras are parsed into class and user state, and the
 * media servers are resolved. An encrypted room connection is then opened, and its callbacks drive
 * the whiteboard, teacher-stream playback, chat, praise and class status. Three views (the
 * whiteboard, the teacher video and the local camera) are moved between a big container, an
 * overlap layout and hidden holder layouts, while updateLayout sizes them from screen width,
 * orientation and full-screen state. Once class is live and permissions are checked, the local
 * camera and microphone are pushed through a camera helper, and push starts and stops are reported
 * to the room server with a stream index. initEvent uses objects built in initData, which uses
 * views bound in initView, so those three must run in that order.
 */
package com.dramevel.koo_main.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.whiteboard.view.WhiteBoardView;
import com.talrebex.jmedia.laifeng.CameraLivingHelper;
import com.talrebex.jmedia.laifeng.stream.sender.rtmp.RtmpSender;
import com.talrebex.jmedia.laifeng.ui.CameraLivingView;
import com.dramevel.chat.BarrageModule.view.BarrageView;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.adapter.ChatMessageAdapter;
import com.dramevel.chat.listener.SendMsgListener;
import com.dramevel.chat.listener.ShowViewClickListener;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.chat.voicemodule.VoiceRecordListener;
import com.dramevel.chat.voicemodule.codec.VoiceMessageCodec;
import com.dramevel.chat.widget.ImChatSendView;
import com.dramevel.chat.widget.ImChatShowView;
import com.dramevel.koo_common.ContolerView;
import com.dramevel.koo_common.Floating.FloatingController;
import com.dramevel.koo_common.audio.AlarmReceiverHelper;
import com.dramevel.koo_common.audio.StartStopListener;
import com.dramevel.koo_common.countdownview.CountDownView;
import com.dramevel.koo_common.dialog.PermissionDialog2;
import com.dramevel.koo_common.InterNetListening.NetWorkStateListener;
import com.dramevel.koo_common.InterNetListening.NetworkMonitor;
import com.dramevel.koo_common.overlapview.OverLapDragListener;
import com.dramevel.koo_common.overlapview.OverLapLayoutView;
import com.dramevel.koo_common.permission.PermissionCallback;
import com.dramevel.koo_common.permission.PermissionHelper;
import com.dramevel.koo_common.permission.PermissionStateListener;
import com.dramevel.koo_common.sideslipview.LiveLineItem;
import com.dramevel.koo_common.sideslipview.SideLiveLinePopup;
import com.dramevel.koo_common.systemmessages.SystemNoticeView;
import com.dramevel.koo_common.util.WindowHelper;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.net.NetRequest;
import com.dramevel.koo_core.net.callback.SuccessListener;
import com.dramevel.koo_core.text.PipeFieldParser;
import com.dramevel.koo_core.text.StringDecoder;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_core.utils.statusbar.StatusBarColorHelper;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_core.utils.screen.DensityUtil;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.KooVersion;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.advert.AdvertInfo;
import com.dramevel.koo_main.advert.AdvertRequest;
import com.dramevel.koo_main.anim.PraisePlusOneAnim;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.Configurater;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.config.LoadConfig;
import com.dramevel.koo_main.dialog.EvaluteViewDialog;
import com.dramevel.koo_main.dialog.SwitchLineDialog;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.handler.ChatServerHandler;
import com.dramevel.koo_main.handler.LiveVerServerHandler;
import com.dramevel.koo_main.handler.MiniLiveServerHandler;
import com.dramevel.koo_main.handler.NewSetHandler;
import com.dramevel.koo_main.handler.ProxyTestSpeed;
import com.dramevel.koo_main.handler.SetConfigHandler;
import com.dramevel.koo_main.listener.OnDoubleClickListener;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.ModulePermisionData;
import com.dramevel.koo_main.module.ParamModule;
import com.dramevel.koo_main.module.SwitchLineModule;
import com.dramevel.koo_main.module.UserProfile;
import com.dramevel.koo_main.receiver.GKReceiver;
import com.dramevel.koo_main.recordaudio.RecordAudioHandler;
import com.dramevel.koo_main.report.ReportConfig;
import com.dramevel.koo_main.report.UserLiveReport;
import com.dramevel.koo_main.utils.ButtonUtils;
import com.dramevel.koo_main.utils.KooStringUtils;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.utils.convert.LineConvertUtil;
import com.dramevel.koo_main.utils.json.JsonUtils;
import com.dramevel.koo_main.utils.log.ReportLogUtils;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_common.sl_audioanimview.AudioAnimView;
import com.dramevel.koo_main.view.DragFrameLayout;
import com.dramevel.koo_main.view.LiveToolsView;
import com.dramevel.koo_main.view.LiveVideoView;
import com.dramevel.koo_main.view.MiniLiveDetailView;
import com.dramevel.koo_main.view.PraiseView;
import com.dramevel.koo_main.view.TopNewsView;
import com.dramevel.koo_main.view.ad.AdWebView;
import com.dramevel.koo_main.view.ad.AdvertisView;
import com.dramevel.koo_main.view.topbar.MiniLiveTopBar;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.ChatConnectClient;
import com.dramevel.koo_rtmpt.LiveVerConnectClient;
import com.dramevel.koo_rtmpt.MiniLiveConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectChatMsg;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectMiniLiveMsg;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.widget.Interface.RoomParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class MiniLiveMainActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * Teacher stream player. It moves between mBigLayoutView, overlap slot 1 and
     * hiden_teacher_view, and it also plays and stops the separate background music URL.
     */
    private LiveVideoView mLiveVideoView;
    private PraiseView mPraiseView;
    /**
     * Plus-one animation played when the server confirms a praise was accepted (sendPraseRs with
     * anything other than "0").
     */
    private PraisePlusOneAnim mPraisePlusOneAnim;

    /**
     * Chat input bar. Whether it may send text and voice is decided only by updateChatView and the
     * voice toggle button; sending itself goes through the chat or room connection.
     */
    private ImChatSendView mImChatSendView;
    private ImChatShowView mImChatShowView;
    private LiveToolsView mLiveToolsView;

    /**
     * Every time a main view is put into mBigLayoutView it is followed by
     * addView(mLiveDetailView), so this overlay stays the last child and draws over the whiteboard
     * or video.
     */
    private MiniLiveDetailView mLiveDetailView;//mini模式
    private MiniLiveTopBar mLiveTopBar;

    //普通模式
    private RelativeLayout mMinlayoutView;
    private TopNewsView mTopNewsView;
    /**
     * Holds the current main view at child index 0, which getBigContainerType inspects, followed
     * by mLiveDetailView; its size is rewritten by each updateLayout branch.
     */
    private ContolerView mBigLayoutView;
    private WhiteBoardView mWhiteBoardView;
    /**
     * Kept invisible but still sized and pinned to the bottom-right corner of the main area by
     * updateLayout, using margins of screen width minus its width and main height minus its
     * height.
     */
    private DragFrameLayout mDragFrameLayout;

    //大班课
    private RelativeLayout hiden_teacher_view;
    private RelativeLayout hiden_student_view;
    private RelativeLayout hide_wb_view;//大班模式白板区域隐藏的容器
    /**
     * Floating layout keyed by slot: 0 for the whiteboard, 1 for the teacher video and 2 for the
     * local camera, matching the add and remove calls in this class.
     */
    private OverLapLayoutView overLapLayoutView;
    private CameraLivingView cameraLivingView;
    private AudioAnimView audioView;
    /**
     * Null until the first classEnter callback, then changed by startClass, endClass and the
     * pause/go-on callback; many guards call StatusUtils with it, so class actions are gated on
     * it.
     */
    private LiveStatusEnum mLiveStatus;

    /**
     * Shown only in the landscape or full-screen whiteboard branch when isFullScreen is set; its
     * touch listener returns true so taps do not fall through to the views beneath.
     */
    private RelativeLayout bottomBlack;
    private ImageView hidenMinVideoImageView;
    private RelativeLayout bottomTools;//底部输入框
    private RelativeLayout markView;//edittext遮罩
    private ImageView switchLayoutImageView;
    private ImageView showMinVideoImageView;
    private BarrageView mBarrageView;
    private AppCompatButton openAudioBtn;

    private String mLiveVerStreamName;

    private CountDownView classStatusTipsView;

    /**
     * Resolves proxy and media server lists for the class; its completion callback is what starts
     * the room connection and fills the line popup.
     */
    private MiniLiveServerHandler mServerHandler;
    /**
     * Proxy address of the current room connection, reported back to the server in userBaseInfo,
     * or "not connected" text when null.
     */
    private AddrModule curAddrModule;
    private AddrModule curChatAddrModule;
    private LiveVerServerHandler mVerServerHandler;
    private ChatServerHandler mChatServerHandler;

    private ClassModule mClassModule = null;

    /**
     * Room connection built fresh by each startConnect call; error retries release it and build a
     * new one, and device-status notifications are sent through it.
     */
    private MiniLiveConnectClient mLiveConnectClient = null;
    private LiveVerConnectClient mLiveVerConnectClient = null;

    /**
     * When present and connected, text and voice chat go through this connection in preference to
     * the room connection.
     */
    private ChatConnectClient mChatConnectClient;

    /**
     * Null until classEnter; classEnter compares the new type with this value to decide whether
     * the view arrangement must be rebuilt.
     */
    private LiveTypeEnum mLiveType;//直播类型

    /**
     * When true, play URLs get "?only-audio=1" appended; toggled by the AV buttons and mirrored
     * into both tool views.
     */
    private boolean mIsOnlyPlayAudio = false;
    private SwitchLineDialog mSwitchLineDialog;

    /**
     * startConnect and startConnectChat return when this is 2, so a pending reconnect posted
     * before release does not open a new connection.
     */
    private int mActivityStatus = 0;//0：未启动,1：启动,2：销毁

    /**
     * isWBLayout reads this, updateLayout picks its sizing branch from it, and updateWBView shows
     * page numbers only when it is 1.
     */
    private int mCurLayout = 1;//1:whiteboard，2:video
    /**
     * Height divided by width for the whiteboard area: 0.75 for landscape pages, recomputed from
     * screen size for portrait documents in onImageSizeChange.
     */
    private double mWhiteboardScale = 0.75;//白板缩放比高宽
    private double mVideoScale = 0.75;//视频缩放比高宽

    private boolean isDocType = false;

    /**
     * Bound to the main looper so work posted from connection, upload and permission callbacks
     * runs on the UI thread; it also carries the fixed delays used throughout.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());

    private boolean isTopStatusVisable = true;

    private AdvertisView mWhiteBoardADView;
    private AdvertisView mChatADView;
    private AdWebView mAdWebView;

    /**
     * Created lazily in updateTopStatusLayout. showToolsView and hidenToolsView call it without a
     * null check, so updateTopStatusLayout must run first, as initData does.
     */
    WindowHelper statusBarUtils;
    private int shapeIndex = 0;

    /**
     * Set by the top bar's danmu button; incoming chat is mirrored to the barrage view only while
     * this is true and the screen is landscape or full screen.
     */
    private boolean mBarrageisOpen = false;

    /**
     * Full-screen flag read by updateLayout, back handling and the top bar; exiting it in portrait
     * only clears the flag and re-lays out.
     */
    private boolean isFullScreen = false;

    /**
     * Last media URL requested for the teacher stream. onResume replays it after a stop,
     * stopLiveMedia returns early while it is null, and userBaseInfo reports it.
     */
    private String curPlayUrl = null;
    /**
     * Background music URL kept while the server says music is on, so onResume can restart it;
     * cleared on class start, resume or stop-music.
     */
    private String curMusicUrl = null;

    /**
     * Counts room reconnect attempts after errors; classEnter resets it to 0 on each successful
     * entry, and above 100000 the error handler finishes the activity instead of retrying.
     */
    private int mainCurConnectIndex = 0;

    /**
     * Whole-class chat switch from enableChat, starting as disabled; updateChatView combines it
     * with isForbidChat and isOpenAudio.
     */
    private Boolean isDisableChat = true;
    /**
     * Per-user chat ban from disableOneChat; while true, updateChatView turns off text, voice and
     * praise regardless of the other flags.
     */
    private Boolean isForbidChat = false;
    private NetworkMonitor mNetWorkUtils;

    public boolean isNormalLiveMode() {
        return mLiveModeType == 0;
    }

    /**
     * initData sets this to 0, so isBigClass and isLiverVerClass return false and line and address
     * lookups use mServerHandler; a value of 1 would switch them to mVerServerHandler.
     */
    private int mLiveModeType = 0;

    private UserProfile teacherProfile = null;

    private GKReceiver mGKReceiver;

    /**
     * Voice-message switch, set by the server's open/close voice callbacks and the open-audio
     * button; startUpLoadMp3 refuses to upload while it is false.
     */
    private boolean isOpenAudio = false;

    /**
     * Camera and microphone pusher, created once by initCameraHelpe and null before the first open
     * request, which is why the stop helpers start with a null check.
     */
    private CameraLivingHelper liveHelper;
    /**
     * Starts true so the first onResume runs the network check. While true, play requests only
     * store their URL and onResume starts it later.
     */
    private boolean isActivityStop = true;

    /**
     * True until the first reconnect after an error; chat history is loaded only while it is true,
     * and system chat notices are forced on the first connection.
     */
    private boolean isFirstConnect = true;

    /**
     * Set when a replay starts and cleared by the player's success or error callback; line and AV
     * switches refuse to run while it is set.
     */
    private boolean isRePlaying = false;

    private RecordAudioHandler recordAudioHandler;
    private String mLocalIp;
    private AppCompatImageView defalutImageView;

    private boolean isReceverMsgForFullScreen = false;
    /**
     * Starts at -1 and startLiveStream increments it before building a name, so the first push
     * stream uses index 0; device-status notifications send the same index.
     */
    private int mediaIndex = -1;
    /**
     * Popup line items kept index-aligned with the media server list, so updateLiveLineView can
     * update item i from server i.
     */
    private List<LiveLineItem> addrModules = null;
    private SideLiveLinePopup liveLinePopView;
    /**
     * beginTime and sysTime stay 0 until their callbacks arrive; compareTime runs only once both
     * are non-zero, whichever arrives second.
     */
    private long beginTime = 0;
    private long sysTime = 0;
    /**
     * Marks a user-initiated line change so a success toast is shown once and updateSysMsg keeps
     * the permission notice unchanged during the switch.
     */
    private boolean isSwitchLine = false;
    private SystemNoticeView noticeSystemView;

    private boolean isAllowMic = true;
    private boolean isAllowCamera = true;

    /**
     * Set when the teacher closes this user's microphone; updateSysMsg shows notice type 1 for it
     * only when both permissions are granted.
     */
    private boolean isCloseMicByTea = false;
    private boolean openCameraReq = false;
    private boolean openMicReq = false;

    /**
     * Name of the local push stream built by startLiveStream from the user id and mediaIndex.
     */
    private String curLiveStreamName = null;
    /**
     * Teacher stream name used to build play URLs; null or empty makes playLiveMedia and
     * rePlayLiveMedia do nothing.
     */
    private String curStreamName;
    /**
     * Non-null while a camera-choice dialog is open; request methods return early on it so two
     * dialogs are not stacked, and both dialog callbacks reset it to null.
     */
    private PermissionDialog2 mCameraChooseDialog = null;

    private FloatingController floatingWidget;

    /**
     * Set from userIn when uType is 1 and from playAudioStatus; userOut and playAVMediaChange act
     * only for this id.
     */
    private String teacherId;
    private Date downTime = null;
    /**
     * Set at the start of releaseAll so the pause and destroy paths release once and connection
     * error callbacks stop retrying.
     */
    private boolean isDestory = false;

    /**
     * isRequestedMedia makes the first class entry ask for media. The two isOld flags hold the
     * push state saved when the room connection failed, and they are restored and cleared after
     * the next entry or resume.
     */
    private boolean isRequestedMedia = false;
    private boolean isOldVideoOpen = false;
    private boolean isOldAudioOpen = false;

    @Override
    protected int getLayoutId() {
        // Resets the status to not-started whenever the layout id is requested, before the room
        // connection can set it to 1 in classEnter.
        mActivityStatus = 0;
        return R.layout.activity_minilive;
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together with request code 1 when the write
     * permission is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };
    /**
     * Checks only the write permission. The result reaches onRequestPermissionsResult, which here
     * reacts only to camera and record-audio entries, so storage results only reach
     * PermissionHelper.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void initData() {

        // The storage request shows its dialog asynchronously; setup continues without waiting for
        // the answer.
        verifyStoragePermissions(this);

        GK.getConfigurater();
        Configurater.cleanConfigurater();
        //配置参数
        AppManager.init(getApplicationContext());
        // A bad parameter aborts the rest of setup after a toast, so none of the handlers, views
        // or connections below are prepared.
        try {
            initParams();
        } catch (Exception e) {
            showToast(e.getMessage());
            return;
        }

        // The tools bar is loaded with false only for launches where the customer check fails and
        // the parameters disable evaluation.
        if (!StatusUtils.isCustomerKoo()) {
            if (!AppManager.getParamModule().isSupportEvaluate()) {
                mLiveToolsView.loadTools(false);
            }
        }

        LoadConfig.loadRawConfig();

        //日志
        String logUrl = String.valueOf(GK.getConfiguration(ConfigType.logurl.name()));
        ReportLogUtils.init(getApplicationContext(), logUrl);
        ReportLogUtils.initParams(mClassModule.getWebId(), mClassModule.getClassId(), mClassModule.getUserName());

        //课程模式
        mLiveModeType = 0;

        // Server resolution runs asynchronously; the room connection starts from its onHandlerOver
        // callback, not here.
        initProxyServer();

        // init ime
        String[] emojiGroups = {ChatConstants.EMOJI_GROUP};
        mImChatSendView.setup(this, 1, emojiGroups);
        isTopStatusVisable = true;
        // Creates statusBarUtils, which showToolsView at the end of this method dereferences.
        updateTopStatusLayout();
        initReportStatus();
        initAd();
        initFloatWidget();

        mGKReceiver = new GKReceiver(this);
        mNetWorkUtils = new NetworkMonitor(this);
        // Seeds the shared network type; the listener set in initEvent later writes 0 for mobile,
        // 1 for Wi-Fi and -1 for disconnected.
        AppManager.netWorkType = mNetWorkUtils.getNetworkType();
        mLiveVideoView.showLogo(StatusUtils.isCustomerKoo());
        if (mImChatSendView != null) {
            mImChatSendView.setIsNetBreak(!StatusUtils.isNetOk());
        }

        // Its result is ignored here, but it can still finish the activity when playback is
        // restricted to Wi-Fi.
        checkNet();
        mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
        mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);
        mImChatSendView.setMaxChars(150);
        // The recorder uploader is keyed with the same encrypted user key and extension parameters
        // that the room connection sends.
        recordAudioHandler = RecordAudioHandler.create(getApplicationContext(), mClassModule.getEncryKey(), AppManager.getParamModule().getSep(), AppManager.getParamModule().getExp());

        // One per-class directory under the external cache serves both recorded voice files and
        // downloaded voice playback.
        String cachePath = getExternalCacheDir().getPath() + "/" + mClassModule.getClassId();
        KLog.debug("cachePath;"+cachePath);
        mImChatShowView.setMediaPlayPath(cachePath);
        mImChatSendView.setFilePath(cachePath);
        // Recordings are capped at 60 and voice sending starts off; it is enabled later by the
        // voice toggle or the server's open-voice callback through updateChatView.
        mImChatSendView.setMaxRecordTime(60);
        mImChatSendView.setUserCanSendRecord(false);

        // Each onStart from the alarm helper clears the chat list; the helper is stopped in
        // releaseAll.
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

        // The handler reports whether the user count should be displayed, and the detail view
        // follows it.
        new NewSetHandler(mClassModule.getClassId(), new NewSetHandler.OnNewSetHandlerListener() {
            @Override
            public void onShowNum(boolean isShow) {
                mLiveDetailView.isShowNum(isShow);
            }
        });

        SetConfigHandler.loadSetConfig();
        if (StatusUtils.isCustomerKoo()) {
            mLiveVideoView.showLogo(true);
        }

        // Input stays disabled and the default whiteboard image stays visible until the room
        // reports chat state and shows a page.
        mImChatSendView.setInputEnabled(false);
        Glide.with(this).load(Integer.valueOf(R.drawable.whitebroadback_half)).centerCrop().into(defalutImageView);
        defalutImageView.setVisibility(View.VISIBLE);
        mLiveVideoView.isPlayDelayTime(false);

        // Clicks on the overlap layout are limited to one per 1000 ms, which keeps rapid taps from
        // swapping views repeatedly.
        overLapLayoutView.setClickInterver(1000);
        showToolsView();
    }

    /**
     * Adds the floating controller over the root view only when the customer check passes,
     * labelled with the user's name and web id.
     */
    private void initFloatWidget() {
        if (StatusUtils.isCustomerKoo()) {
            View rootView = findViewById(R.id.live_root_view);
            String nick = AppManager.getUserProfile().getName();
            String webId = AppManager.getUserProfile().getWebId();
            floatingWidget = new FloatingController(this, (ViewGroup)rootView, nick, webId);
        }
    }

    private void setStatusNoColor() {
        // setStatusNoColor and setStatusGrayColor wrap the status-bar colour helper; the gray
        // variant uses the primary dark colour.
        StatusBarColorHelper.resetColor(this);
    }

    private void setStatusGrayColor() {
        StatusBarColorHelper.setColor(this, R.color.primary_dark);
    }

    @Override
    protected void initView() {
        // Rotation is configured before any view is bound, since forbidRotation only touches
        // orientation state.
        startOrientationListener();
        forbidRotation();

        mLiveVideoView = (LiveVideoView) bindViewId(R.id.livevideo_view);

        mImChatSendView = (ImChatSendView) bindViewId(R.id.ImChatSendView_view);
        mImChatShowView = (ImChatShowView) bindViewId(R.id.ImChatShowView_view);

        mLiveToolsView = (LiveToolsView) bindViewId(R.id.livetools_view);
        mPraiseView = (PraiseView) bindViewId(R.id.praise_view);
        mPraisePlusOneAnim = (PraisePlusOneAnim) bindViewId(R.id.praisePlusOne_anim);

        mTopNewsView = (TopNewsView) bindViewId(R.id.topnews_view);
        mTopNewsView.setVisibility(View.GONE);

        mBigLayoutView = (ContolerView) bindViewId(R.id.bigLayout_rl);
        mBigLayoutView.setStyle(false);
        // The line popup is anchored to the big container so showAtAnchor places it over the main
        // area.
        liveLinePopView = new SideLiveLinePopup(MiniLiveMainActivity.this, mBigLayoutView);

        mMinlayoutView = (RelativeLayout) bindViewId(R.id.minlayout_rl);

        mWhiteBoardView = (WhiteBoardView) bindViewId(R.id.whiteboard_view);
        // Default back image, page numbers and full scrolling are set before any room data
        // arrives; classEnter later switches to the non-default back.
        mWhiteBoardView.setWhitedDefaultBack();
        mWhiteBoardView.isShowPageNum(true);
        mWhiteBoardView.setCanScrollAll(true);
        mDragFrameLayout = (DragFrameLayout) bindViewId(R.id.dragFrame_layout);
        mDragFrameLayout.setVisibility(View.INVISIBLE);

        mLiveDetailView = (MiniLiveDetailView) bindViewId(R.id.liveDetail_view);

        mLiveTopBar = (MiniLiveTopBar) bindViewId(R.id.livetopbar_view);

        mLiveDetailView.setVisibility(View.INVISIBLE);
        mLiveTopBar.setVisibility(View.INVISIBLE);

        mBarrageView = (BarrageView) bindViewId(R.id.barrage_View);
        markView = (RelativeLayout) bindViewId(R.id.mark_view);

        // Both advert views and the advert web page start hidden; initAd shows them when data
        // arrives or an advert is tapped.
        this.mWhiteBoardADView = (AdvertisView) findViewById(R.id.advertis_View);
        mWhiteBoardADView.setVisibility(View.GONE);
        this.mChatADView = (AdvertisView) findViewById(R.id.advertis_chat_View);
        mChatADView.setVisibility(View.GONE);
        this.mAdWebView = (AdWebView) findViewById(R.id.ad_webview);
        mAdWebView.setVisibility(View.GONE);

        hidenMinVideoImageView = (ImageView)findViewById(R.id.hidenMinVideo_ImageView);
        showMinVideoImageView = (ImageView)findViewById(R.id.showMinVideo_ImageView);
        showMinVideoImageView.setVisibility(View.GONE);
        switchLayoutImageView = (ImageView)findViewById(R.id.switch_layout_ImageView);

        bottomBlack = (RelativeLayout) findViewById(R.id.bottom_black);
        bottomBlack.setVisibility(View.GONE);
        // Consumes every touch so the black strip shown in full-screen whiteboard mode blocks taps
        // on views underneath.
        bottomBlack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        openAudioBtn = (AppCompatButton) findViewById(R.id.btn_openAudio);
        bottomTools = (RelativeLayout) findViewById(R.id.bottom_tools);
        bottomTools.setVisibility(View.INVISIBLE);

        cameraLivingView = (CameraLivingView)findViewById(R.id.cameraliveing_view);
        hiden_teacher_view = (RelativeLayout) findViewById(R.id.hide_teacher_container_rl);
        hiden_student_view = (RelativeLayout) findViewById(R.id.hide_student_container_rl);
        hide_wb_view = (RelativeLayout) findViewById(R.id.hide_wb_container_rl);
        overLapLayoutView = (OverLapLayoutView)findViewById(R.id.overLapLayoutView);
        audioView = (AudioAnimView)findViewById(R.id.audio_view);
        audioView.setVisibility(View.INVISIBLE);

        classStatusTipsView = (CountDownView)findViewById(R.id.classstatus_tips_view);
        classStatusTipsView.setVisibility(View.INVISIBLE);

        noticeSystemView = (SystemNoticeView)findViewById(R.id.notice_sys_view);
        noticeSystemView.setVisibility(View.GONE);

        defalutImageView = (AppCompatImageView) findViewById(R.id.default_wb_image);

        // Sizes everything once with the initial scales; it returns early only if bottomBlack is
        // not bound yet.
        updateLayout();
        // Pins the overlap layout near the right edge at a fixed distance above the 0.75-scale
        // whiteboard bottom; the two zero arguments are not read by that method.
        setOverLayRightCenterPos(overLapLayoutView, 0, 0);
    }

    /**
     * Moves the teacher video into overlap slot 1 unless it is already the big view; clearing the
     * holder first detaches it from its parked parent.
     */
    private void addTeacherToOverLap() {
        if (1 == getBigContainerType())
            return;
        hiden_teacher_view.removeAllViews();
        overLapLayoutView.addOverlapView(mLiveVideoView, 1);
    }

    /**
     * Takes the teacher video out of slot 1 and parks it hidden. If it is the big view outside
     * desk sharing, switchBigAndSimlle first swaps another view into the big container.
     */
    private void removeTeacherToOverLap() {
        if (1 == getBigContainerType() && !StatusUtils.isShareDeskType(mLiveType)) {
            switchBigAndSimlle();
        }
        hiden_teacher_view.removeAllViews();
        overLapLayoutView.removeOverlapView(1);
        // The parked copy gets the flag cleared so it no longer requests a media-overlay layer
        // while hidden.
        mLiveVideoView.setZOrderMediaOverlay(false);
        hiden_teacher_view.addView(mLiveVideoView);
    }

    /**
     * Moves the local camera into overlap slot 2 unless it is already the big view. The camera is
     * paused around the re-parenting and resumed after it is added.
     */
    private void addStudentToOverLap() {
        if (2 == getBigContainerType())
            return;
        cameraLivingView.pause();
        hiden_student_view.removeAllViews();
        // In desk sharing the camera floats over the teacher's big video with the overlay flag on.
        // Otherwise the flag is off and the big media view is re-added with its flag off too.
        if (StatusUtils.isShareDeskType(mLiveType)) {
            cameraLivingView.setZOrderMediaOverlay(true);
        } else {
            cameraLivingView.setZOrderMediaOverlay(false);
            setBigLayoutZorderFalse();
        }
        overLapLayoutView.addOverlapView(cameraLivingView, 2);
        cameraLivingView.resume();
    }

    /**
     * Takes the local camera out of the overlap layout and parks it, choosing what refills the big
     * container when the camera was the big view.
     */
    private void removeStudentFromOverLap() {
        if (2 == getBigContainerType()) {//大容器中显示的是学生
            // Outside desk sharing the whiteboard returns to the big container, overlap slot 0 is
            // cleared and the whiteboard image is reloaded; in desk sharing the teacher video
            // takes the big slot instead.
            if (!StatusUtils.isShareDeskType(mLiveType)) {//非共享桌面情况下  学生切换到白板
                hiden_student_view.removeAllViews();
                mBigLayoutView.removeAllViews();
                overLapLayoutView.removeOverlapView(0);
                mBigLayoutView.addView(mWhiteBoardView);
                mBigLayoutView.addView(mLiveDetailView);
                reloadWBImageData();
                cameraLivingView.setZOrderMediaOverlay(false);//非共享桌面  摄像头浮动布局无zorder
                hiden_student_view.addView(cameraLivingView);
                mCurLayout = 1;
            } else {//共享桌面类型 老师画面切换到大画面
                mBigLayoutView.removeAllViews();
                overLapLayoutView.removeOverlapView(1);
                mLiveVideoView.setZOrderMediaOverlay(false);
                mBigLayoutView.addView(mLiveVideoView);
                mBigLayoutView.addView(mLiveDetailView);
                mCurLayout = 2;
            }
        } else {//大容器中显示的是白板／老师
            // When the camera was only floating, only slot 2 is cleared and the camera is parked;
            // the big view is untouched.
            hiden_student_view.removeAllViews();
            overLapLayoutView.removeOverlapView(2);
            cameraLivingView.setZOrderMediaOverlay(false);
            hiden_student_view.addView(cameraLivingView);
        }
        updateLayout();
    }

    /**
     * Re-adds the current big media view with its overlay flag off and re-appends the detail
     * overlay; a whiteboard (type 0) is left as it is.
     */
    private void setBigLayoutZorderFalse() {
        int bigType = getBigContainerType();
        if (bigType == 1) {
            mBigLayoutView.removeAllViews();
            mLiveVideoView.setZOrderMediaOverlay(false);
            mBigLayoutView.addView(mLiveVideoView);
            mBigLayoutView.addView(mLiveDetailView);
        } else if (bigType == 2) {
            mBigLayoutView.removeAllViews();
            cameraLivingView.setZOrderMediaOverlay(false);
            mBigLayoutView.addView(cameraLivingView);
            mBigLayoutView.addView(mLiveDetailView);
        }
    }

    /**
     * Swaps the big view with the top overlap view. Example: whiteboard big and camera on top: the
     * whiteboard is removed and handed to replaceTopView as type 0, the camera comes back, gets
     * its flag cleared, becomes big and sets mCurLayout to 2.
     */
    private void switchBigAndSimlle() {
        View view = mBigLayoutView.getChildAt(0);
        int bigType = 0;
        if (view instanceof WhiteBoardView) {
            bigType = 0;
            mBigLayoutView.removeAllViews();//移除白板
        } else if (view instanceof LiveVideoView) {
            bigType = 1;
            mBigLayoutView.removeAllViews();
            // A media view leaving the big container gets the overlay flag on, so it draws above
            // the big content once it floats.
            mLiveVideoView.setZOrderMediaOverlay(true);
        } else if (view instanceof CameraLivingView) {
            bigType = 2;
            mBigLayoutView.removeAllViews();
            cameraLivingView.setZOrderMediaOverlay(true);
        }

        // The overlap layout takes the old big view under the given type and returns the view that
        // was on top; null ends the swap here.
        View miniView = overLapLayoutView.replaceTopView(view, bigType);
        if (miniView == null)
            return;

        if (miniView instanceof CameraLivingView) {
            cameraLivingView.setZOrderMediaOverlay(false);
            mCurLayout = 2;
        } else if (miniView instanceof LiveVideoView) {
            mLiveVideoView.setZOrderMediaOverlay(false);
            mCurLayout = 2;
        } else {
            mCurLayout = 1;
        }
        // Page numbers are updated before the new big view is attached, then the layout is resized
        // for the new mCurLayout.
        updateWBView();
        mBigLayoutView.addView(miniView);
        mBigLayoutView.addView(mLiveDetailView);
        updateLayout();
        // refreshBottom runs only when the whiteboard went into the overlap layout.
        if (bigType == 0) {
            overLapLayoutView.refreshBottom();
        }

        // When the whiteboard becomes big again its image is reloaded after a short delay so it
        // redraws at the new size.
        if (mCurLayout == 1) {
            reloadWBImageData();
        }
    }

    /**
     * Lazily creates the window helper, restores the window state and leaves full screen off; used
     * after taps and configuration changes.
     */
    private void updateTopStatusLayout() {
        if (statusBarUtils == null)
            statusBarUtils = new WindowHelper(this);
        statusBarUtils.restoreWindow();
        statusBarUtils.setFullScreen(false);
    }

    private void showToolsView() {
        mLiveTopBar.setVisibility(View.VISIBLE);
        mLiveDetailView.setVisibility(View.VISIBLE);
        statusBarUtils.setFullScreen(false);
    }

    /**
     * Hides the top bar and detail overlay; only in landscape does the window also go full screen.
     */
    private void hidenToolsView() {
        mLiveTopBar.setVisibility(View.INVISIBLE);
        mLiveDetailView.setVisibility(View.INVISIBLE);
        if (isVerticalScreen)
            statusBarUtils.setFullScreen(false);
        else
            statusBarUtils.setFullScreen(true);
    }

    @Override
    protected void initEvent() {

        // The notice view's setting buttons open the system settings page for the denied
        // microphone or camera permission.
        noticeSystemView.setGoSettingListener(new SystemNoticeView.OnSettingClickListener() {
            @Override
            public void onSettingMicClick() {
                openMicPermissionDialog();
            }

            @Override
            public void onSettingCameraClick() {
                openCameraPermission();
            }
        });

        // Pull-to-refresh in the line popup re-runs the media server speed test.
        liveLinePopView.setRefreshListener(new SideLiveLinePopup.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startTestSpeed();
            }
        });

        liveLinePopView.setLineIdListener(new SideLiveLinePopup.OnLineIdCheckListener() {
            @Override
            public void onLineIdCheck(String lineId) {
                // Line ids are the server list indexes as strings (see initLiveLineData), so
                // parseInt turns a tapped line back into an index; tapping the current line does
                // nothing.
                Integer index = Integer.parseInt(lineId);
                if (mServerHandler.getMediaListManager().getIndex() == index)
                    return;

                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (isRePlaying) {
                    showToast(R.string.switchMediaing);
                    return;
                }

                // Order matters: the new index must be set before replaying, and the local push is
                // restarted so it too uses the newly selected server, then the popup marks are
                // refreshed.
                isSwitchLine = true;
                mServerHandler.getMediaListManager().setIndex(index);
                rePlayLiveMedia();
                reOpenLocalMedia();
                updateLiveLineView();
            }
        });

        overLapLayoutView.setDragFrameListener(new OverLapDragListener() {
            @Override
            public void onClick() {
                switchBigAndSimlle();
            }

            @Override
            public boolean setZorder(View view, boolean isTop) {
                if (view instanceof LiveVideoView) {
                    mLiveVideoView.setZOrderMediaOverlay(isTop);
                    return true;
                } else if (view instanceof CameraLivingView) {
                    cameraLivingView.setZOrderMediaOverlay(isTop);
                    return true;
                }
                return false;
            }

            @Override
            public void onSwitchTop(View movedView, View topView) {
                if (topView instanceof WhiteBoardView) {
                    if (movedView instanceof CameraLivingView) {
                        cameraLivingView.setZOrderMediaOverlay(false);
                        mBigLayoutView.removeAllViews();
                        mLiveVideoView.setZOrderMediaOverlay(false);
                        mBigLayoutView.addView(mLiveVideoView);
                        mBigLayoutView.addView(mLiveDetailView);
                    } else if (movedView instanceof LiveVideoView) {
                        mLiveVideoView.setZOrderMediaOverlay(false);
                        mBigLayoutView.removeAllViews();
                        cameraLivingView.setZOrderMediaOverlay(false);
                        mLiveVideoView.setZOrderMediaOverlay(false);
                        mBigLayoutView.addView(cameraLivingView);
                        mBigLayoutView.addView(mLiveDetailView);
                    }
                } else if (topView instanceof CameraLivingView) {
                    cameraLivingView.setZOrderMediaOverlay(true);
                } else if (topView instanceof LiveVideoView) {
                    mLiveVideoView.setZOrderMediaOverlay(true);
                }
            }

            @Override
            public void dragMoveEnd() {
            }

            @Override
            public void dragMoving() {
            }
        });

        openAudioBtn.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // Toggles voice messages locally and relabels the button; updateChatView then
                // re-applies the combined chat rules.
                if (!isOpenAudio) {
                    mImChatSendView.setUserCanSendRecord(true);
                    isOpenAudio = true;
                    openAudioBtn.setText("关闭语音");
                } else {
                    mImChatSendView.setUserCanSendRecord(false);
                    isOpenAudio = false;
                    openAudioBtn.setText("打开语音");
                }
                updateChatView();
            }
        });

        mImChatSendView.setVoiceListener(new VoiceRecordListener() {
            @Override
            public void onStartRecord() {
                // Rotation is locked while recording, and the message list is cleared when
                // recording starts.
                MiniLiveMainActivity.this.setCanRotation(false);
                mImChatShowView.clearMessages();
            }

            @Override
            public void onTeacherStop() {

            }

            @Override
            public void onStopRecord(long time, String filePath, String recordId) {
                MiniLiveMainActivity.this.setCanRotation(false);
                // The recording is echoed locally as the user's own message (source 1) before
                // upload, so it appears at once.
                ChatWebModle webModle_c = new ChatWebModle();
                webModle_c.setName(mClassModule.getUserName());
                webModle_c.setMsgSource(1);
                webModle_c.setTime(0);
                webModle_c.setType(0);
                webModle_c.setAccountType(0);
                ChatWebModle.VoiceRecordData recordData = new ChatWebModle.VoiceRecordData(String.valueOf(time), recordId, filePath);
                webModle_c.setRecordData(recordData);
                mImChatShowView.loadWebMessage(webModle_c);

                startUpLoadMp3(time, filePath, recordId);
            }

            @Override
            public void cancel() {
            }
        });

        switchLayoutImageView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                // Clicks within 2000 ms of the previous one are ignored, so a double tap cannot
                // flip the layout twice.
                if (ButtonUtils.isFastDoubleClick(2000))
                    return;

                if (isWBLayout()) {
                    switchVideoLayout();
                } else {
                    switchWBLayout();
                }
            }
        });

        showMinVideoImageView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                showMinVideoImageView.setVisibility(View.GONE);
            }
        });

        hidenMinVideoImageView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                showMinVideoImageView.setVisibility(View.VISIBLE);
            }
        });

        // Keeps the shared network type current and tells the chat input whether the network is
        // broken; the -1 value is later read by the push reconnect and resume paths.
        mNetWorkUtils.setListener(new NetWorkStateListener() {
            @Override
            public void onMobileNetwork() {
                AppManager.netWorkType = 0;
                if (mImChatSendView != null) {
                    mImChatSendView.setIsNetBreak(false);
                }
            }

            @Override
            public void onWifiNetwork() {
                AppManager.netWorkType = 1;
                if (mImChatSendView != null) {
                    mImChatSendView.setIsNetBreak(false);
                }
            }

            @Override
            public void onDisconnect() {
                AppManager.netWorkType = -1;
                if (mImChatSendView != null) {
                    mImChatSendView.setIsNetBreak(true);
                }
            }
        });

        mGKReceiver.setOnGKReceiverListener(new GKReceiver.OnGKReceiverListener() {
            @Override
            public void onNetWorkTypeListener(int netType, boolean onlyWifi) {
                // Stores the Wi-Fi-only setting before re-checking, so checkNet can finish the
                // activity under the new rule.
                AppManager.getParamModule().setOnlyWifyPlay(onlyWifi);
                if (!checkNet()) {
                    return;
                }
            }

            @Override
            public void onKickOutTypeListener() {
                showToast(R.string.loginother);
                finish();
            }

            @Override
            public void onResumeNotify() {
            }
        });

        // On the big container a double tap calls switchFullScreen and a single tap toggles the
        // top bar and detail overlay.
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
                    showToolsView();
                }
            }
        }));

        mLiveTopBar.setOnLiveTopBarListener(new MiniLiveTopBar.OnLiveTopBarListener() {

            // Same steps as the back key: landscape rotates, portrait full screen is exited,
            // otherwise the activity finishes.
            @Override
            public void onLeftClick() {
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else {
                    if (isFullScreen) {
                        isFullScreen = false;
                        updateLayout();
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void onDanMuClick(boolean isOpen) {
                mBarrageisOpen = isOpen;
                // Switching the barrage off also clears the messages already flying.
                if (!isOpen)
                    mBarrageView.clearBarrage();
            }

            @Override
            public void onFullScreenClick() {
                switchFullScreen();
            }

            @Override
            public void onSetClick() {
                // The line popup is blocked until class has started.
                if (StatusUtils.isNoStartClassLive(mLiveStatus)) {
                    showToast(R.string.diableoper);
                    return;
                }

                liveLinePopView.showAtAnchor();
            }
        });

        markView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsView();
                }
                updateTopStatusLayout();
            }
        });

        mWhiteBoardView.setOnWhiteBoardViewListener(new WhiteBoardView.OnWhiteBoardViewListener() {
            @Override
            public void onImageSizeChange(int width, int height) {
                // A page size change closes the line popup first, since the layout it is anchored
                // to is about to change.
                if (liveLinePopView != null)
                    liveLinePopView.hidePopup();

                // Portrait pages take 70% of the screen height. Example: 1080x1920 gives docHeight
                // 1344 and a scale of 1344/1080, about 1.24; landscape pages reset the scale to
                // 0.75.
                if (height > width) {
                    isDocType = true;
                    int screenWidth = DensityUtil.getScreenWidth(MiniLiveMainActivity.this);
                    int screenHeight = DensityUtil.getScreenHeight(MiniLiveMainActivity.this);
                    int docHeight = (int) (screenHeight * 0.7);
                    mWhiteboardScale = docHeight / (screenWidth * 1.0);
                    if (!StatusUtils.isShareDeskType(mLiveType)){
                        enableOrientationListener(false);
                    } else {
                        enableOrientationListener(false);
                    }
                } else {
                    isDocType = false;
                    mWhiteboardScale = 0.75;
                    enableOrientationListener(false);
                }

                // A scale above 1 in landscape whiteboard layout enters full screen; a scale of 1
                // or less leaves full screen if it was on.
                if (mWhiteboardScale > 1) {
                    if (!isVerticalScreen && isWBLayout()) {
                        isFullScreen = true;
                        setHandToRotate(true);
                    }
                } else {
                    if (isFullScreen) {
                        isFullScreen = false;
                        setHandToRotate(false);
                    }
                }

                updateLayout();
            }

            @Override
            public void onPageIdGet(String id) {
                // Asks the room server for the page's shapes; they come back through getShapesRS.
                mLiveConnectClient.ClientInvokeGetShapesRQFun(id);
            }

            @Override
            public void onPageClick() {
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsView();
                }
                updateTopStatusLayout();
                hideChatView();
            }

            @Override
            public void onPageDoubleClick() {
                switchFullScreen();
            }
        });

        mLiveVideoView.setILiveViewListener(new LiveVideoView.ILiveViewListener() {
            @Override
            public void onSuccess() {
                // A successful start ends the replay lock and shows the line-switch toast once,
                // then re-lays out.
                isRePlaying = false;
                if (isSwitchLine) {
                    showToast(R.string.switchLineSuccess);
                }
                isSwitchLine = false;
                updateLayout();

                // A stream with video floats the teacher unless the teacher is already the big
                // view; an audio-only class shows the audio animation instead.
                if (mLiveVideoView.hasVideo()) {
                    View view = mBigLayoutView.getChildAt(0);
                    if (!(view instanceof LiveVideoView)) {
                        addTeacherToOverLap();
                    }
                } else {
                    if (StatusUtils.isAudioType(mLiveType)) {
                        audioView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int what, String msg) {
                // A playback error clears both locks so the user can try another line.
                isRePlaying = false;
                isSwitchLine = false;
            }

            @Override
            public void onLoading() {

            }
        });

        mImChatSendView.setOnSendMsgListener(new SendMsgListener() {
            @Override
            public void sendMessage(String msg) {

                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                // Messages are dropped when the chat module is restricted by the launch permission
                // map.
                if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE))
                    return;

                // The chat server is used when its connection is up, otherwise the text goes
                // through the room connection with type 0.
                if (mChatConnectClient != null && mChatConnectClient.isConnected()) {
                    mChatConnectClient.ClientInvokeSend(msg, AppManager.getUserProfile().getUserId(), AppManager.getUserProfile().getName(), AppManager.getUserProfile().getUserType(), AppManager.getUserProfile().getAccountType());
                } else if (mLiveConnectClient != null) {
                    mLiveConnectClient.ClientInvokeSend(msg, 0);
                }

                bottomTools.setVisibility(View.INVISIBLE);
            }

            @Override
            public void sendError(int errCode) {

                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                // Only the too-many and empty error codes produce a message; other codes are
                // ignored.
                if (errCode == ChatConstants.ERROR_TOO_MANY) {
                    showToast(R.string.sendmoremsg);
                } else if (errCode == ChatConstants.ERROR_EMPTY) {
                    showToast(R.string.sendnullmsg);
                }
            }
        });

        mImChatShowView.setOnShowViewClickListener(new ShowViewClickListener() {
            @Override
            public void onShowViewClick() {
                hideChatView();
            }
        });

        mLiveToolsView.setOnItemClickListener(new LiveToolsView.OnItemClickListener() {
            @Override
            public void onClickAVBtn() {
                // Guard order for the AV switch: class state, network, free-user limits,
                // audio-only classes, then an ongoing replay.
                if (!isCanOper())
                    return;

                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (UIUtils.isFreeUserOperSwitchAV(mContext)) {
                    return;
                }

                if (StatusUtils.isAudioType(mLiveType)) {
                    showToast(R.string.nosupportswitchvideo);
                    return;
                }

                if (isRePlaying) {
                    showToast(R.string.switchMediaing);
                    return;
                }

                // The toast is chosen from the old value, so it describes the new mode; the flag
                // is flipped and the stream replayed with or without the only-audio suffix.
                if (!mIsOnlyPlayAudio) {
                    showToast(R.string.switchaudiook);
                } else {
                    showToast(R.string.switchvideook);
                }

                mIsOnlyPlayAudio = !mIsOnlyPlayAudio;
                mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
                mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);

                rePlayLiveMedia();
            }

            @Override
            public void onClickLineBtn() {
                // The line button does nothing while the chat input is visible.
                if (UIUtils.isVisable(mImChatSendView))
                    return;

                if (!isCanOper())
                    return;

                if (isLastPlan())
                    return;

                showSwitchLineDialog();
            }

            @Override
            public void onClickChatBtn() {
                bottomTools.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onClickEvalute() {
                popEvaluteViewDialog();
            }
        });

        mPraiseView.setOnPariseClickListener(new PraiseView.OnPariseClickListener() {
            @Override
            public void onPariseClick() {

                // Praise requires network, an unrestricted chat module, a class that is not over
                // and a known teacher profile, in that order.
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE))
                    return;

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

        mTopNewsView.setOnTopNewsClick(new TopNewsView.OnTopNewsClick() {
            @Override
            public void onCloseBtnClick() {
                mTopNewsView.cleanMsg();
            }

            @Override
            public void onLinkedClick(String url) {
                // Links in the top notice open in the evaluation dialog's web view.
                EvaluteViewDialog evaluteViewDialog = new EvaluteViewDialog(MiniLiveMainActivity.this, url);
                evaluteViewDialog.show();
            }
        });

        mLiveDetailView.setOnLiveDetailListener(new MiniLiveDetailView.OnLiveDetailListener() {
            @Override
            public void onSwitchLineClick() {
                // The detail overlay's buttons use the same guards as the tools bar; its AV switch
                // checks the network before the class state.
                if (!isCanOper())
                    return;

                if (isLastPlan())
                    return;

                showSwitchLineDialog();
            }

            @Override
            public void onSwitchAVClick() {
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (!isCanOper())
                    return;

                if (UIUtils.isFreeUserOperSwitchAV(mContext)) {
                    return;
                }

                if (StatusUtils.isAudioType(mLiveType)) {
                    showToast(R.string.nosupportswitchvideo);
                    return;
                }

                if (isRePlaying) {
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
                mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);

                rePlayLiveMedia();
            }
        });
    }

    private void popEvaluteViewDialog() {
        // Customer launches open the configured evaluation URL in a dialog; other launches, when
        // evaluation is supported and class has started, broadcast the evaluation object limited
        // to receivers holding the token permission.
        if (UIUtils.isNoNetWorkTip(mContext)) {
            return;
        }

        if (StatusUtils.isPermisionModule(ModulePermisionData.EVALUATION_MODULE))
            return;

        if (StatusUtils.isCustomerKoo()) {
            String url = AppManager.getParamModule().getEvaluateUrl();
            if (StringUtil2.isEmpty(url))
                return;
            new EvaluteViewDialog(MiniLiveMainActivity.this, url).show();
        } else {
            if (AppManager.getParamModule().isSupportEvaluate()) {

                if (StatusUtils.isNoStartClassLive(mLiveStatus)) {
                    showToast(R.string.pingjiadisable);
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("com.ixleria.android.receiver.livevaluate");
                Bundle bundle = new Bundle();
                bundle.putSerializable("obj", (Serializable)AppManager.getParamModule().getEvaluteObj());
                UrlUtils.setToken(bundle);
                intent.putExtras(bundle);
                sendBroadcast(intent, UrlUtils.getToken());
            }
        }
    }

    private void showSwitchLineDialog() {

        // The dialog and its line list are built once; later calls reuse them, and only the
        // selected mark is updated on each choice.
        if (UIUtils.isFreeUserOperSwitchLine(mContext))
            return;

        if (mSwitchLineDialog == null) {
            final List<SwitchLineModule> switchLineModuleList = getLineList();
            if (switchLineModuleList == null)
                return;

            mSwitchLineDialog = new SwitchLineDialog(this, switchLineModuleList);
            mSwitchLineDialog.setOnSwitchLineItemClickListener(new SwitchLineDialog.OnSwitchLineItemClickListener() {
                @Override
                public void onLineItemClick(int position) {

                    if (UIUtils.isNoNetWorkTip(mContext)) {
                        mSwitchLineDialog.dismiss();
                        return;
                    }

                    // During a replay the choice is refused and the dialog is shown again instead
                    // of closing.
                    if (isRePlaying) {
                        showToast(R.string.switchMediaing);
                        mSwitchLineDialog.show();//再弹出 ；
                        return;
                    }

                    SwitchLineModule switchLineModule = switchLineModuleList.get(position);
                    if (switchLineModule == null)
                        return;

                    if (switchLineModule.isSelect()) {
                        showToast(R.string.switchCurLine);
                        mSwitchLineDialog.dismiss();
                        return;
                    }

                    // Both line names are read before the selection moves, so the log entry can
                    // record the old and new line.
                    String oldLineName = LineConvertUtil.getLineName(mSwitchLineDialog.getSelectIndex());
                    String newLineName = LineConvertUtil.getLineName(position);

                    showToast(LineConvertUtil.getLineName(position) +getString(R.string.switchlineok));
                    mSwitchLineDialog.setSelectLine(position);
                    // The chosen position becomes the media server index of whichever handler the
                    // class mode uses, then the stream is replayed there.
                    if (!isBigClass()) {
                        mServerHandler.getMediaListManager().setIndex(position);
                    } else {
                        mVerServerHandler.getMediaListManager().setIndex(position);
                    }
                    rePlayLiveMedia();

                    mSwitchLineDialog.dismiss();

                    // The change is logged only during a live class and when the set configuration
                    // enables line-switch logging.
                    if (StatusUtils.isClassLive(mLiveStatus) && SetConfigHandler.isOpenSwitchLineLog()) {
                        ReportLogUtils.reportLog("从" + oldLineName+ "切换成"+newLineName);
                    }
                }
            });
        }

        mSwitchLineDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first rotates out of landscape, then leaves full screen, and only then stops
        // playback and music and finishes.
        if (!isVerticalScreen) {
            setHandToRotate(true);
            return;
        }
        if (isFullScreen) {
            isFullScreen = false;
            updateLayout();
            return;
        }
        if (mLiveVideoView.isPlaying()) {
            mLiveVideoView.stopPlay();
        }

        if (mLiveVideoView.isMusicPlay()) {
            mLiveVideoView.stopPlayMusic();
        }

        finish();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Playback is stopped but curPlayUrl is kept, and music is only paused, so onResume can
        // start both again.
        if (mLiveVideoView.isPlaying()) {
            mLiveVideoView.stopPlay();
        }

        if (mLiveVideoView.isMusicPlay()) {
            mLiveVideoView.pausePlayMusic();
        }

        isActivityStop = true;

        // Local pushing is suspended; if the camera view is still pushing it is stopped and parked
        // off the screen.
        if (liveHelper != null) {
            liveHelper.isPush(false);
        }

        if (cameraLivingView != null && (cameraLivingView.isPushAudio() || cameraLivingView.isPushVideo())) {
            cameraLivingView.stop();
            removeStudentFromOverLap();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        if (liveHelper != null) {
            liveHelper.isPush(true);
        }

        // The network check runs only when returning from a stop. On failure the stop flag is
        // cleared and the stored URLs are not replayed.
        if (isActivityStop) {
            if (!checkNet()) {
                isActivityStop = false;
                NBSAppInstrumentation.activityResumeEndIns();
                return;
            }
        }

        try {
            // Stored stream and music URLs are restarted only after a real stop, since play
            // requests made while stopped only saved their URL.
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

        // Any local push interrupted by the stop or by a connection error is restored here.
        openLocalCameraAndMicForResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When finishing, resources are released at pause time, without waiting for onDestroy;
        // releaseAll's guard stops the second call from repeating the work.
        if (isFinishing()) {
            releaseAll();
        }
    }

    @Override
    protected void onDestroy() {
        releaseAll();
        super.onDestroy();
    }

    private void releaseAll() {
        // The isDestory guard makes repeated calls return at once, and it also stops connection
        // error handlers from reconnecting.
        if (isDestory)
            return;
        isDestory = true;
        mLiveVideoView.stopPlay();

        if (mLiveVideoView.isMusicPlay()) {
            mLiveVideoView.stopPlayMusic();
        }

        // Connections are released before the player and whiteboard so no more callbacks drive
        // views being released.
        if (mLiveConnectClient != null) {
            mLiveConnectClient.release();
        }

        if (mChatConnectClient != null) {
            mChatConnectClient.release();
        }

        if (mLiveVideoView != null) {
            stopLiveMedia();
            mLiveVideoView.release();
        }

        if (mWhiteBoardView != null) {
            mWhiteBoardView.release();
        }
        // Marks the activity destroyed, so startConnect and startConnectChat refuse to run, before
        // the leave report is sent.
        mActivityStatus = 2;
        leaveForReport();

        if (mGKReceiver != null) {
            mGKReceiver.onDestory(this);
        }

        if (mNetWorkUtils != null) {
            mNetWorkUtils.unregister();
        }

        if (mImChatShowView != null) {
            mImChatShowView.clearMessages();
        }

        if (liveHelper != null) {
           liveHelper.stop();
        }

        // Tells other components the user left the classroom, then stops the alarm helper.
        quiteBroadcast();
        AlarmReceiverHelper.stop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation the views are re-laid out for the new orientation, the window flags are
        // reset and the chat input is closed.
        updateLayout();
        updateTopStatusLayout();
        hideChatView();
    }

    /**
     * Sizes the big container, the small layout and the drag frame from screen size, layout,
     * orientation and full screen; returns early until views are bound.
     */
    private void updateLayout() {
        if (bottomBlack == null)
            return;
        bottomBlack.setVisibility(View.GONE);
        hidenMinVideoImageView.setVisibility(View.VISIBLE);

        if (isWBLayout()) {
            mWhiteBoardView.setScanScroll(true);

            // Portrait whiteboard: example 1080 wide at scale 0.75 gives a 1080x810 main area, a
            // 360x270 small view and drag-frame margins of 720 and 540.
            if (isVerticalScreen && !isFullScreen) {
                mLiveDetailView.updateLayout(true);
                mBarrageView.setVisibility(View.INVISIBLE);
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);
                int whiteBoardHeight = (int) (screenWidth * mWhiteboardScale);

                LinearLayout.LayoutParams whiteParam = (LinearLayout.LayoutParams) this.mBigLayoutView.getLayoutParams();
                whiteParam.width = screenWidth;
                whiteParam.height = whiteBoardHeight;
                this.mBigLayoutView.setLayoutParams(whiteParam);
                mVideoScale = getVideoScale();
                int minLayoutWidth = screenWidth / 3;
                int minLayoutHeight = (int)(minLayoutWidth * mVideoScale);

                FrameLayout.LayoutParams miniParams  = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                miniParams.width = minLayoutWidth;
                miniParams.height = minLayoutHeight;
                mMinlayoutView.setLayoutParams(miniParams);

                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);
                if (mLiveVideoView != null)
                    mLiveVideoView.onWHChange(minLayoutWidth, minLayoutHeight);

                setAudioViewRightCenterPos(audioView, screenWidth, whiteBoardHeight);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                layoutParams.setMargins(screenWidth - minLayoutWidth, whiteBoardHeight - minLayoutHeight, 0, 0);
                layoutParams.width = minLayoutWidth;
                layoutParams.height = minLayoutHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);

                showMinVideoImageView.setVisibility(View.GONE);
                hidenMinVideoImageView.setVisibility(View.GONE);
                // Returning to portrait pauses voice playback that started while chat was shown in
                // landscape or full screen, then clears that marker.
                if (isReceverMsgForFullScreen) {
                    mImChatShowView.pauseAudio();
                }
                isReceverMsgForFullScreen = false;
            } else {
                mLiveDetailView.updateLayout(false);
                mBarrageView.setVisibility(View.VISIBLE);
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                LinearLayout.LayoutParams whiteParam = (LinearLayout.LayoutParams) this.mBigLayoutView.getLayoutParams();
                whiteParam.width = screenWidth;
                whiteParam.height = screenHeight;
                this.mBigLayoutView.setLayoutParams(whiteParam);
                // Landscape whiteboard fills the screen; the small view is a fifth of the width,
                // or a quarter in full screen. Example: 1920 wide gives 384x288, or 480x360 in
                // full screen.
                int zoomVideo = 5;
                if (isFullScreen) {
                    bottomBlack.setVisibility(View.VISIBLE);
                    zoomVideo = 4;
                } else {
                    zoomVideo = 5;
                }
                mVideoScale = getVideoScale();
                int minLayoutWidth = screenWidth / zoomVideo;
                int minLayoutHeight = (int)(minLayoutWidth * mVideoScale);

                FrameLayout.LayoutParams miniParams  = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                miniParams.width = minLayoutWidth;
                miniParams.height = minLayoutHeight;
                mMinlayoutView.setLayoutParams(miniParams);

                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);
                if (mLiveVideoView != null)
                    mLiveVideoView.onWHChange(minLayoutWidth, minLayoutHeight);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                layoutParams.setMargins(screenWidth - minLayoutWidth, screenHeight - minLayoutHeight, 0, 0);
                layoutParams.width = minLayoutWidth;
                layoutParams.height = minLayoutHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);
            }
        } else {
            mWhiteBoardView.setScanScroll(false);
            // Video layout in portrait: the main area uses the video scale and the small view a
            // third of the width at the whiteboard scale; the player is told the full main size
            // instead of the small size.
            if (isVerticalScreen) {
                mLiveDetailView.updateLayout(true);
                mBarrageView.setVisibility(View.INVISIBLE);
                mVideoScale = getVideoScale();
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);
                int videoHeight = (int) (screenWidth * mVideoScale);

                LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) this.mBigLayoutView.getLayoutParams();
                videoParams.width = screenWidth;
                videoParams.height = videoHeight;
                this.mBigLayoutView.setLayoutParams(videoParams);
                int minLayoutWidth = screenWidth / 3;
                int minLayoutHeight = (int)(minLayoutWidth * mWhiteboardScale);

                FrameLayout.LayoutParams miniParams  = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                miniParams.width = minLayoutWidth;
                miniParams.height = minLayoutHeight;
                mMinlayoutView.setLayoutParams(miniParams);

                if (mLiveVideoView != null)
                    mLiveVideoView.onWHChange(screenWidth, videoHeight);
                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                setAudioViewRightCenterPos(audioView, screenWidth, videoHeight);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                layoutParams.setMargins(screenWidth - minLayoutWidth, videoHeight - minLayoutHeight, 0, 0);
                layoutParams.width = minLayoutWidth;
                layoutParams.height = minLayoutHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);
                showMinVideoImageView.setVisibility(View.GONE);
                hidenMinVideoImageView.setVisibility(View.GONE);

                if (isReceverMsgForFullScreen) {
                    mImChatShowView.pauseAudio();
                }
                isReceverMsgForFullScreen = false;
            } else {
                // Landscape video fills the screen and reports the full screen size to the player;
                // the small view is a fifth of the width at the whiteboard scale.
                mLiveDetailView.updateLayout(false);
                mBarrageView.setVisibility(View.VISIBLE);
                mVideoScale = getVideoScale();
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) this.mBigLayoutView.getLayoutParams();
                videoParams.width = screenWidth;
                videoParams.height = screenHeight;
                this.mBigLayoutView.setLayoutParams(videoParams);
                int minLayoutWidth = screenWidth / 5;
                int minLayoutHeight = (int)(minLayoutWidth * mWhiteboardScale);

                FrameLayout.LayoutParams miniParams  = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                miniParams.width = minLayoutWidth;
                miniParams.height = minLayoutHeight;
                mMinlayoutView.setLayoutParams(miniParams);

                if (mLiveVideoView != null)
                    mLiveVideoView.onWHChange(screenWidth, screenHeight);

                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                layoutParams.setMargins(screenWidth - minLayoutWidth, screenHeight - minLayoutHeight, 0, 0);
                layoutParams.width = minLayoutWidth;
                layoutParams.height = minLayoutHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);

            }
        }
        updateMinLayout();

        // The top bar uses its portrait style only in portrait outside full screen.
        if (isVerticalScreen && !isFullScreen) {
            mLiveTopBar.updateView(true);
        } else {
            mLiveTopBar.updateView(false);
        }
    }

    private boolean isWBLayout() {
        return mCurLayout == 1;
    }

    private double getVideoScale() {
        // Resets the field and returns 0.75, so video areas are sized at a 4:3 aspect ratio.
        mVideoScale =  0.75;
        return mVideoScale;
    }

    /**
     * Chooses the big view by class type: video and audio classes show the whiteboard big, and
     * audio classes also drop the teacher from slot 1. Desk sharing shows the teacher video big.
     */
    private void updateLayoutByLiveType() {
        audioView.setVisibility(View.INVISIBLE);
        if (StatusUtils.isVideoType(mLiveType)) {
            switchWBLayout();
            mCurLayout = 1;
            switchToBigPPT();
        } else if (StatusUtils.isAudioType(mLiveType)) {
            overLapLayoutView.removeOverlapView(1);
            switchWBLayout();
            mCurLayout = 1;
            switchToBigPPT();
        } else if (StatusUtils.isShareDeskType(mLiveType)) {
            switchVideoLayout();
            mCurLayout = 2;
            switchToBigTeacherVideo();
        }
        updateWBView();
    }

    /**
     * If the camera was big, it goes to overlap slot 2 and the teacher video takes the big
     * container. If the whiteboard was big, it is dropped from the big container and slot 1 is
     * cleared. Nothing happens when the teacher is already big.
     */
    private void switchToBigTeacherVideo() {
        if (2 == getBigContainerType()) {
            hiden_teacher_view.removeAllViews();
            hiden_student_view.removeAllViews();
            mBigLayoutView.removeAllViews();
            overLapLayoutView.removeOverlapView(0);
            addStudentToOverLap();
            mBigLayoutView.addView(mLiveVideoView);
            mBigLayoutView.addView(mLiveDetailView);
            mCurLayout = 2;
            updateWBView();
            updateLayout();
        } else if (1 != getBigContainerType()) {

            hiden_teacher_view.removeAllViews();

            if (getBigContainerType() == 0) {
                mBigLayoutView.getChildAt(0);
                mBigLayoutView.removeAllViews();
            } else {
                mBigLayoutView.removeAllViews();
            }

            overLapLayoutView.removeOverlapView(1);
            mBigLayoutView.addView(mLiveVideoView);
            mBigLayoutView.addView(mLiveDetailView);
            mCurLayout = 2;
            updateWBView();
            updateLayout();
        }
    }

    /**
     * Puts the whiteboard back as the big view and moves the previous big media view into its
     * overlap slot with the overlay flag on; nothing happens when the whiteboard is already big.
     */
    private void switchToBigPPT() {
        if (0 != getBigContainerType()) {
            int type = getBigContainerType();

            mBigLayoutView.removeAllViews();
            hide_wb_view.removeAllViews();
            overLapLayoutView.removeOverlapView(0);
            mBigLayoutView.addView(mWhiteBoardView);
            mBigLayoutView.addView(mLiveDetailView);

            if (type == 1) {
                mLiveVideoView.setZOrderMediaOverlay(true);
                overLapLayoutView.addOverlapView(mLiveVideoView, 1);

            } else {
                cameraLivingView.setZOrderMediaOverlay(true);
                overLapLayoutView.addOverlapView(cameraLivingView, 2);
            }
            mCurLayout = 1;
            updateWBView();
            updateLayout();
            // The whiteboard image is reloaded after the swap so it draws at the new size.
            reloadWBImageData();
        }
    }

    private void updateMinLayout() {
        if (StatusUtils.isVideoType(mLiveType)) {
        } else if (StatusUtils.isAudioType(mLiveType)) {
        } else if (StatusUtils.isShareDeskType(mLiveType)) {
        }
    }

    private void updateOrientationListener() {
        if (mWhiteboardScale > 1) {
            if (!StatusUtils.isShareDeskType(mLiveType)){
                enableOrientationListener(false);
            } else {
                enableOrientationListener(false);
            }
        } else {
            enableOrientationListener(false);
        }
    }

    /**
     * Reads RoomParams from the launch extras. With no extras or no RoomParams it returns without
     * building the class module; any failure inside is rethrown with a "room params error" prefix.
     */
    private void initParams() throws Exception {
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            final RoomParams roomParams = (RoomParams) bundle.getSerializable("RoomParams");

            if (roomParams != null) {
                try {
                    AppManager.setParamModule(new ParamModule(roomParams.environmentType, roomParams.makeUrl, roomParams.isDebug, roomParams.url,
                            roomParams.isOnlyWifiPlay, roomParams.loaclPlayPath, roomParams.customer, roomParams.classId, roomParams.exparam, roomParams.playMode, roomParams.sep, roomParams.evaluteObj, roomParams.proDataInterval, 0, roomParams.isForeEnter, roomParams.isSupportEvaluate, roomParams.p, roomParams.proObj, roomParams.appid));
                    AppManager.token = roomParams.token;
                    // The p value must be non-empty, because every class and user identity field
                    // below is parsed from it.
                    if (roomParams.p == null || roomParams.p.equals("")) {
                        throw new Exception("room params error:p is null");
                    }
                    mClassModule = new ClassModule();
                    mClassModule.setWebId(PipeFieldParser.getThirdField(roomParams.p));
                    mClassModule.setClassId(StringDecoder.decode(roomParams.classId));
                    mClassModule.setClassKey(PipeFieldParser.getFirstField(roomParams.p));
                    mClassModule.setUserName(PipeFieldParser.getFourthField(roomParams.p));
                    mClassModule.setTimeStamp(PipeFieldParser.getSecondField(roomParams.p));
                    mClassModule.setWebType(PipeFieldParser.getFifthField(roomParams.p));

                    AppManager.getUserProfile().setWebId(PipeFieldParser.getThirdField(roomParams.p));
                    AppManager.getUserProfile().setUserType(0);
                    AppManager.getUserProfile().setName(PipeFieldParser.getFourthField(roomParams.p));

                    // The encrypted user key joins class key, customer, timestamp, web id and the
                    // undecoded class id with "|", for example "k|c|t|w|x" for those five values.
                    String key = mClassModule.getClassKey() + "|"+AppManager.getParamModule().getCustomer()+"|"+mClassModule.getTimeStamp()+"|"+mClassModule.getWebId()+"|"+roomParams.classId;
                    mClassModule.setEncryKey(key);

                    //check is contain module permision info
                    AppManager.modulePermisionDic = StringUtil2.parseKeyValueMap(roomParams.exparam);

                    printRoomLog();

                } catch (Exception e) {
                    throw new Exception("room params error:" + e.getMessage());
                }
            }
        }
    }

    private void printRoomLog() {
        KLog.debug("version:" + KooVersion.getFullVersion());
        KLog.debug("classId:" + mClassModule.getClassId());
        KLog.debug("env:" + AppManager.getParamModule().EnvType().name());
        KLog.debug("username:" + mClassModule.getUserName());
        KLog.debug("userType:" + mClassModule.getUserType());
        KLog.debug("sep:" + AppManager.getParamModule().getSep());
        KLog.debug("exp:" + AppManager.getParamModule().getExp());

        // Internal launches also show the full version and class id as a toast.
        if (AppManager.getParamModule().isNeibu()) {
            showToast(KooVersion.getFullVersion() + " " + mClassModule.getClassId());
        }
    }

    private void initProxyServer() {
        mServerHandler = new MiniLiveServerHandler();
        // When the server lists are ready, the room connection starts first and the line popup
        // items are built from the media list.
        mServerHandler.setIServerHandlerListener(new MiniLiveServerHandler.IServerHandlerListener() {
            @Override
            public void onHandlerOver() {
                startConnect();
                initLiveLineData();
            }

            @Override
            public void onAllMgTestSpeedOver() {
                // After the initial speed tests finish, the popup's speed levels and selected mark
                // are refreshed.
                updateLiveLineView();
            }

            @Override
            public void onHandlerError(int errCode, String errMsg) {
                KLog.debug(errMsg);
            }
        });

        mServerHandler.initServer(mClassModule.getClassId());
    }

    private void initChatServer() {
        // Resolves chat server addresses for the class id from the parameter module; errors are
        // only logged and completion does nothing here.
        mChatServerHandler = new ChatServerHandler();
        mChatServerHandler.setIServerHandlerListener(new ChatServerHandler.IServerHandlerListener() {
            @Override
            public void onHandlerOver() {
            }

            @Override
            public void onHandlerError(int code, String message) {
                KLog.debug(message);
            }
        });

        mChatServerHandler.initServer(AppManager.getParamModule().getClassid());
    }

    private void startConnect() {

        if (this.mActivityStatus == 2)
            return;

        // Each call takes the next proxy address. When the list returns null no connection is
        // attempted, and the error-retry loop stops there.
        AddrModule addrModule = mServerHandler.getProxyAddrListManager().getNextAddr();
        curAddrModule = addrModule;
        if (addrModule == null) {
            return;
        }

        // The room connection is built with class, user and encrypted key parameters and client
        // type 80. Its message, error and failure callbacks are attached before connect.
        mLiveConnectClient = (MiniLiveConnectClient) MiniLiveConnectClient.builder().address(addrModule.getIp(), addrModule.getPort(), "roomproxy")
                .param("ClassID", mClassModule.getClassId())
                .param("UserDBID", mClassModule.getWebId())
                .param("UserType", mClassModule.getUserType())
                .param("ClientType", "80")
                .param("UserInfoEx", AppManager.getParamModule().getExp())
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .param("UserInfo", mClassModule.getEncryKey())
                .param("UserName", mClassModule.getUserName())
                .encrypted(true)
                .connectMsg(new IConnectMiniLiveMsg() {

                    @Override
                    public void userNum(int num) {
                        KLog.debug(""+num);
                        mLiveDetailView.setUserNum(num);
                    }

                    @Override
                    public void roomInfo(String playMode) {
                        KLog.debug(playMode);
                        mLiveTopBar.setTitle(playMode);
                    }

                    @Override
                    public void userInfo(String webId, String localIp) {
                        KLog.debug(webId);
                        AppManager.getUserProfile().setUserId(webId);
                        mLocalIp = localIp;
                        ReportLogUtils.setIp(localIp);
                    }

                    @Override
                    public void userIn(String beSpeak, String userId, String nickName, String headImg, int identity, int accountType, final int uType) {
                        // A joining user with uType 1 is recorded as the teacher. If this user is
                        // pushing during class, the camera surface is refreshed after 2 s so the
                        // preview redraws.
                        if (uType == 1) {
                            teacherId = userId;
                        }

                        if (StatusUtils.isClassLive(mLiveStatus) && cameraLivingView != null && (cameraLivingView.isPushAudio() || cameraLivingView.isPushVideo())) {
                            mainUIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cameraLivingView.updateSurface();
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void classEnter(int classStatus, int classType) {
                        // Each entry, including after a reconnect, clears the whiteboard data and
                        // resets voice and the reconnect counter.
                        mWhiteBoardView.setNoWhitedDefaultBack();
                        isOpenAudio = false;
                        mWhiteBoardView.clearData();
                        mainCurConnectIndex = 0;
                        LiveTypeEnum type = StatusUtils.getLiveType(classType);
                        boolean isNeedUpdate = false;
                        // The layout is rebuilt only when the class type differs from the previous
                        // entry, so a reconnect with the same type keeps the current arrangement.
                        if (mLiveType == null || type != mLiveType) {
                            isNeedUpdate = true;
                        }
                        mLiveType = type;
                        mLiveVideoView.setLiveType(mLiveType);
                        mLiveStatus = StatusUtils.getLiveStatus(classStatus);
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mActivityStatus = 1;
                        mLiveDetailView.setClassType(mLiveStatus);
                        updateAVBtnView();
                        if (isNeedUpdate)
                            updateLayoutByLiveType();
                        updateReportStatus();

                        // Device details including the local IP from userInfo are sent back to the
                        // room server on every entry.
                        Map<String, String> attachparams = new HashMap<String, String>();
                        attachparams.put("sysVer", "android " + Build.VERSION.RELEASE);
                        attachparams.put("browserInfo", "");
                        attachparams.put("customer", AppManager.getParamModule().getCustomer());
                        attachparams.put("localIp", mLocalIp);
                        attachparams.put("appType", "app");
                        attachparams.put("userType", mClassModule.getWebType());
                        attachparams.put("devInfo", Build.MODEL);
                        mLiveConnectClient.ClientInvokeNotifySendDeviceInfo(attachparams);

                        // The first entry asks for camera and microphone; later entries restore
                        // the push state saved before the connection error.
                        openLocalCameraAndMicRequestForEnter();
                    }

                    @Override
                    public void enableChat(boolean open) {
                        // A system notice is added on the first connection or when the state
                        // changes. Example: isDisableChat true and open true gives true != false,
                        // so the "chat opened" notice is posted.
                        if (isFirstConnect || isDisableChat.booleanValue() != !open) {
                            isDisableChat = !open;
                            String sysMsg = (isDisableChat ? getString(R.string.closecaht) : getString(R.string.opancaht));
                            ChatWebModle modle = createSysChatMsg(sysMsg);
                            mImChatShowView.loadWebMessage(modle);
                        } else {
                            isDisableChat = !open;
                        }
                        updateChatView();
                    }

                    @Override
                    public void showPage(final String index) {
                        // The default background is hidden at once, while the page jump is delayed
                        // 1 s; shapes, laser pen and clear-page updates use the same 1 s delay, so
                        // they run in arrival order after it.
                        defalutImageView.setVisibility(View.INVISIBLE);
                        KLog.debug("aaaaaa showPage");
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.jumpToAppointPage(index);
                            }
                        }, 1000);
                    }

                    @Override
                    public void chatMsg(String nameStr, String idStr, String sendTimeStr, String body, int accountType, String userType) {
                        KLog.debug("chatMsg...");
                        // Messages arriving in landscape or full screen set a marker that
                        // updateLayout uses to pause voice playback when portrait returns.
                        if (!isVerticalScreen || isFullScreen)
                            isReceverMsgForFullScreen = true;
                        ChatWebModle webModle = new ChatWebModle();
                        webModle.setAccountType(accountType);
                        webModle.setMsg(body);
                        webModle.setMsgSource(0);
                        // Messages whose sender id matches this user's web id or user id are shown
                        // as the user's own (source 1).
                        if (idStr.equals(AppManager.getUserProfile().getWebId()) || idStr.equals(AppManager.getUserProfile().getUserId())){
                            webModle.setMsgSource(1);
                        }
                        webModle.setName(nameStr);
                        webModle.setTime(0);
                        // The value passed as sendTimeStr is parsed as the message type; a
                        // non-numeric value makes parseInt throw here.
                        webModle.setType(Integer.parseInt(sendTimeStr));
                        mImChatShowView.loadWebMessage(webModle);
                        int type = Integer.parseInt(sendTimeStr);
                        // Barrage mirroring happens only in landscape or full screen with barrage
                        // on; types 1 and 2 and the user's own messages get the self style.
                        if ((!isVerticalScreen || isFullScreen) && mBarrageisOpen) {
                            if (type == 1 || type == 2 || idStr.equals(AppManager.getUserProfile().getWebId()) || idStr.equals(AppManager.getUserProfile().getUserId()))
                                mBarrageView.addBarrage(webModle, ChatConstants.BARRAGE_SELF_STYLE);
                            else
                                mBarrageView.addBarrage(webModle, ChatConstants.BARRAGE_OTHER_STYLE);
                        }
                    }

                    @Override
                    public void chatHistoryMsg(String nameStr, String idStr, String sendTimeStr, String body, int accountType, String userType) {
                        // History is replayed only on the first connection, so reconnects do not
                        // duplicate earlier messages.
                        if (isFirstConnect)
                            chatMsg(nameStr, idStr,sendTimeStr, body, accountType, userType);
                    }

                    @Override
                    public void userKickedOut(String beSpeak, String message) {
                        showToast(ConvertUtil.getStrByResId(mContext, R.string.kickout));
                        finish();
                    }

                    @Override
                    public void userOut(String beSpeak) {
                        // Only the recorded teacher leaving stops the stream and parks the teacher
                        // view.
                        if (teacherId != null && teacherId.equals(beSpeak)) {
                            stopLiveMedia();
                            removeTeacherToOverLap();
                            teacherId = null;

                        }
                    }

                    @Override
                    public void shapeUpdate(final Map<String, Object> objMap) {
                        KLog.debug("shapeUpdate...");
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.setPaintData(objMap);
                            }
                        }, 1000);
                    }

                    @Override
                    public void loginblock(String err) {
                        String errMsg = "";
                        // Codes "1" to "5" map to specific login-error strings; any other code
                        // shows an empty toast before finishing.
                        if ("1".equals(err)) {
                            errMsg = ConvertUtil.getStrByResId(mContext, R.string.loginerrkickout);
                        } else if ("2".equals(err)) {
                            errMsg = ConvertUtil.getStrByResId(mContext, R.string.loginerrnopower);
                        } else if ("3".equals(err)) {
                            errMsg = ConvertUtil.getStrByResId(mContext, R.string.loginerrmaxnum);
                        } else if ("4".equals(err)) {
                            errMsg = ConvertUtil.getStrByResId(mContext, R.string.loginerrtourist);
                        }else if ("5".equals(err)) {
                            errMsg = ConvertUtil.getStrByResId(mContext, R.string.loginerrtypeerr);
                        }

                        showToast(errMsg);
                        finish();
                    }

                    @Override
                    public void praseCount(String beSpeak, String number) {
                        if (mPraiseView != null) {
                            // The count arrives as text and is parsed with parseInt, so a
                            // non-numeric value throws.
                            mPraiseView.setPariseNum(Integer.parseInt(number));
                        }
                    }

                    @Override
                    public void sendPraseRs(String number) {
                        // "0" means the praise was rejected as too frequent; any other value plays
                        // the plus-one animation.
                        if ("0".equals(number)) {
                            showToast(R.string.sendzanfrequent);
                        } else {
                            if (mPraisePlusOneAnim != null)
                                mPraisePlusOneAnim.playAnim();
                        }
                    }

                    @Override
                    public void playMusic(String streamKey, String url, final int mWebViewStatus) {
                        // Status 1 starts music unless the activity is stopped and always stores
                        // the URL for resume; any other status stops it and clears the URL.
                        if (mWebViewStatus == 1) {
                            if (!isActivityStop)
                                mLiveVideoView.startPlayMusic(url);
                            curMusicUrl = url;
                        } else {
                            mLiveVideoView.stopPlayMusic();
                            curMusicUrl = null;
                        }
                    }

                    @Override
                    public void playAudioStatus(String beSpeak, String streamKey, int mWebViewStatus, String url, int mType, int banVideo) {
                        // Only status 1 is handled. The speaker becomes the teacher, then type 1
                        // builds the stream name from speaker and URL and plays it, and any other
                        // type stops playback.
                        if (mWebViewStatus != 1) return;
                        teacherId = beSpeak;
                        if (mType == 1) {
                            curStreamName = UrlUtils.GetStreamName(beSpeak, url, "liveV", "");
                            playLiveMedia();
                        } else {
                            stopLiveMedia();
                        }
                    }

                    @Override
                    public void playAVMediaChange(String beSpeak, String url) {
                        // A media change for anyone other than the current teacher is ignored;
                        // otherwise the stream name is rebuilt and the stream replayed.
                        if (beSpeak == null || !beSpeak.equals(teacherId)) return;

                        String streamName = UrlUtils.GetStreamName(beSpeak, url, "liveV", "");
                        curStreamName = streamName;
                        rePlayLiveMedia();
                    }

                    @Override
                    public void laserPenInfo(final Map<String, Object> paramMap) {
                        KLog.debug("laserPenInfo");
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.setLaserPenData(paramMap);
                            }
                        }, 1000);
                    }

                    @Override
                    public void clearShapes(final String pageId) {
                        KLog.debug("clearShapes");
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.clearShapesFromPage(pageId);
                            }
                        }, 1000);
                    }

                    @Override
                    public void deleteDocs(ArrayList<Object> deleteDocs) {

                    }

                    @Override
                    public void updateDoc(Map<Object, Object> docs) {
                        KLog.debug("updateDoc");
                    }

                    @Override
                    public void getDocsAll(ArrayList docs) {
                        KLog.debug("getDocsAll");
                        mWhiteBoardView.setMainData(docs);
                    }

                    @Override
                    public void pageListForHasShapes(ArrayList<Object> pages) {

                    }

                    @Override
                    public void getShapesRS(ArrayList<Object> list, String sign) {
                        KLog.debug("getShapesRS");
                        List<Map> shapeList = new ArrayList<>();
                       // Each entry is cast to Map, so an entry of another type throws
                       // ClassCastException before the list reaches the whiteboard.
                       for (int i = 0; i < list.size(); i++) {
                           shapeList.add((Map)list.get(i));
                       }
                       mWhiteBoardView.setPaintDataList(shapeList);
                    }

                    @Override
                    public void classMediaTypeChange(int mediaType) {
                        // A type change rebuilds the view arrangement and orientation state and
                        // refreshes the AV buttons.
                        mLiveType = StatusUtils.getLiveType(mediaType);
                        mLiveVideoView.setLiveType(mLiveType);
                        updateLayoutByLiveType();
                        updateOrientationListener();
                        updateAVBtnView();
                    }

                    @Override
                    public void classStatusPauseOrGoOnChange(int goOn) {
                        // 0 means class continues: local media is requested again and break music
                        // stops. Any other value pauses: dialogs close, the pause tip shows,
                        // notices reset and local pushing stops.
                        if (goOn == 0) {//go on
                            mLiveStatus = LiveStatusEnum.LIVING;
                            openLocalCameraAndMicRequest();
                            if (mLiveVideoView != null) {
                                mLiveVideoView.stopPlayMusic();
                            }
                            curMusicUrl = null;
                        } else {
                            closeCameraTipDialog();
                            mLiveStatus = LiveStatusEnum.PAUSE;
                            showClassPause();
                            reSetHidenSysMsg();
                            stopLocalCameraAndMic();
                        }
                        // Status is pushed to the player and overlay, then reporting and the
                        // whiteboard advert follow the new state.
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mLiveDetailView.setClassType(mLiveStatus);
                        updateReportStatus();
                        updateWhiteBoardAD();
                    }

                    @Override
                    public void startClass() {
                        // Start sets live status, starts reporting, hides the advert and tips,
                        // requests local media and stops break music.
                        mLiveStatus = LiveStatusEnum.LIVING;
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mLiveDetailView.setClassType(mLiveStatus);
                        updateReportStatus();
                        updateWhiteBoardAD();
                        openLocalCameraAndMicRequest();
                        hidenClassTips();
                        if (mLiveVideoView != null) {
                            mLiveVideoView.stopPlayMusic();
                        }
                        curMusicUrl = null;
                    }

                    @Override
                    public void endClass() {
                        // End sets over status, stops reporting, shows the evaluation entry and
                        // stops local pushing.
                        mLiveStatus = LiveStatusEnum.OVER;
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mLiveDetailView.setClassType(mLiveStatus);
                        updateReportStatus();
                        updateWhiteBoardAD();
                        popEvaluteViewDialog();
                        showClassOver();
                        stopLocalCameraAndMic();
                    }

                    @Override
                    public void openDeskShare(String streamName) {
                        curStreamName = streamName;
                        // The raw stream name is normalised by UrlUtils before playback.
                        curStreamName = UrlUtils.getStreamName(curStreamName);
                        playLiveMedia();
                    }

                    @Override
                    public void closeDeskShare() {
                        stopLiveMedia();
                    }

                    @Override
                    public void disableOneChat(int disable) {
                        String msg = "";
                        if (disable == 0) {
                            // As with enableChat, a notice is added on the first connection or
                            // when the ban changes, and the flag is then set.
                            if (isFirstConnect || isForbidChat) {
                                msg = getString(R.string.chatopen);
                            }
                            isForbidChat = false;
                        } else {
                            if (isFirstConnect || !isForbidChat) {
                                msg = getString(R.string.chatclose);
                            }
                            isForbidChat = true;
                        }
                        if (!StringUtil2.isEmpty(msg)) {
                            ChatWebModle modle = createSysChatMsg(msg);
                            mImChatShowView.loadWebMessage(modle);
                        }

                        updateChatView();
                    }

                    @Override
                    public void loginOutByOhter() {
                        showToast(R.string.loginother);
                        finish();
                    }

                    @Override
                    public void publishNotice(String id, String delFlag, String msg, String url) {
                        if (mTopNewsView != null) {
                            // delFlag "1" shows the notice with its id and link; any other value
                            // clears it.
                            if ("1".equals(delFlag)) {
                                mTopNewsView.showMsg(msg, id, url);
                            } else {
                                mTopNewsView.cleanMsg();
                            }
                        }
                    }

                    @Override
                    public void wbAddPage(int docId) {
                        KLog.debug("wbAddPage");
                        mWhiteBoardView.addPageWhite(""+docId);
                    }

                    @Override
                    public void userAllNum(int userCount, int logCount) {
                        // The displayed count is the sum of users and log entries.
                        mLiveDetailView.setUserNum(userCount + logCount);

                    }

                    @Override
                    public void questionInfo(String qId, String bfjson, String json) {

                    }

                    @Override
                    public void startQuestion() {

                    }

                    @Override
                    public void stopQuestion() {

                    }

                    @Override
                    public void userIdType(int userType) {
                        AppManager.getUserProfile().setAccountType(userType);
                    }

                    @Override
                    public void userBaseInfo(double requestId) {
                        // Builds a diagnostic text with a fixed build label, proxy address,
                        // current media URL, device model and OS release, and returns it under the
                        // request id.
                        String info = "";
                        info += "android vVMain202061703\n";
                        if (curAddrModule != null)
                            info += "Proxy:" + curAddrModule.getAddress() + "\n";
                        else
                            info += "Proxy:未连接" + "\n";
                        info += "media:" + curPlayUrl + "\n";
                        info += "phone type:" + Build.MODEL + "\n";
                        info += "system type:" + Build.VERSION.RELEASE +"\n";
                        mLiveConnectClient.ClientInvokeNotifyUserBaseInfoRs(requestId, info);
                    }

                    @Override
                    public void openVoiceBc() {
                        if (!isOpenAudio) {
                            String sysMsg = getString(R.string.opanvoicechat);
                            ChatWebModle modle = createSysChatMsg(sysMsg);
                            mImChatShowView.loadWebMessage(modle);
                        }
                        isOpenAudio = true;
                        updateChatView();
                    }

                    @Override
                    public void closeVoiceBc() {
                        if (isOpenAudio) {
                            String sysMsg = getString(R.string.closevoicechat);
                            ChatWebModle modle = createSysChatMsg(sysMsg);
                            mImChatShowView.loadWebMessage(modle);
                        }
                        isOpenAudio = false;
                        updateChatView();
                    }

                    @Override
                    public void openCamera(boolean open) {
                        openLocalCameraRequest(open, true);

                        if (open) {
                            showChatSystemMsg(getString(R.string.tea_open_camera_tip));
                        } else {
                            showChatSystemMsg(getString(R.string.tea_close_camera_tip));
                        }
                    }

                    @Override
                    public void openMic(boolean open) {
                        openLocalCameraRequest(open, false);

                        if (open) {
                            showChatSystemMsg(getString(R.string.tea_open_mic_tip));
                        } else {
                            showChatSystemMsg(getString(R.string.tea_close_mic_tip));
                        }
                    }

                    @Override
                    public void beiginTime(long start) {
                        // beginTime and sysTime each store their value and call compareTime only
                        // if the other one has already arrived.
                        beginTime = start;
                        if (sysTime != 0)
                            compareTime();
                    }

                    @Override
                    public void sysTime(long system) {
                        sysTime = system;
                        if (beginTime != 0)
                            compareTime();
                    }

                    @Override
                    public void getMgSpeedInfo(double requestId) {
                        // Lists every media server with its measured speed and marks the selected
                        // index, returning the text under the request id.
                        String info = "mg speed test:\n";
                        int index = mServerHandler.getMediaListManager().getIndex();
                        for (int i = 0; i < mServerHandler.getMediaListManager().getServerlist().size(); i++) {
                            String tips = "";
                            if (index == i) {
                                tips = "(selected)";
                            }
                            AddrModule addr = mServerHandler.getMediaListManager().getServerlist().get(i);
                            info += addr.getIp() + ":" + addr.getPort() + " speed:"+addr.getSpeed()+ tips+"\n";
                        }

                        mLiveConnectClient.ClientInvokeMGTestSpeedInfoRq(requestId, info);
                    }

                    @Override
                    public void playVideoStatus(String beSpeak, String streamKey, int mWebViewStatus, String url, int mType, int banVideo) {

                    }

                }).error(new IConnectError() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // After release, errors are ignored. Otherwise the push state is saved and
                        // local pushing stopped without notifications, because the connection is
                        // failing.
                        if (isDestory)
                            return;
                        stopLocalCameraAndMicForErr();

                        // Retries run every 2 s with the next proxy address; after 100001 attempts
                        // (about 55 hours at 2 s each) the activity finishes instead.
                        if (mainCurConnectIndex > 100000) {
                            mainCurConnectIndex = 0;
                            mainUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        } else {
                            // The failed client is released before the delay; the retry stops
                            // playback and clears isFirstConnect so history is not replayed.
                            mLiveConnectClient.release();
                            mainUIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLiveVideoView.stopPlay();
                                    isFirstConnect = false;
                                    startConnect();
                                    mainCurConnectIndex++;
                                }
                            },2000);
                        }
                    }
                }).failure(new IConnectFailure() {
                    @Override
                    public void onFailure() {
                    }
                }).build();

        mLiveConnectClient.connect();
    }

    /**
     * Same address rotation as startConnect but for chat, with client type 3 and no encryption;
     * errors retry every 2 s until released.
     */
    private void startConnectChat() {

        if (this.mActivityStatus == 2)
            return;

        if (mChatServerHandler.getChatAddrListManager() == null)
            return;

        AddrModule addrModule = mChatServerHandler.getChatAddrListManager().getNextAddr();
        curChatAddrModule = addrModule;
        if (addrModule == null) {
            return;
        }

        String sysVer = "android " + Build.VERSION.RELEASE;

        mChatConnectClient = (ChatConnectClient) ChatConnectClient.builder().address(addrModule.getIp(), addrModule.getPort(), "ChatServer")
                .param("UserName", mClassModule.getUserName())
                .param("UserType", mClassModule.getUserType())
                .param("ClientType", "3")
                .param("AType", "0")
                .param("UserInfo", mClassModule.getEncryKey())
                .param("UserInfoEx", AppManager.getParamModule().getExp())
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .param("sysVer", sysVer)
                .param("browserinfo", "")
                .param("customer", AppManager.getParamModule().getCustomer())
                .param("apptype", "app")
                .param("devinfo", Build.MODEL)
                .param("useridentity", mClassModule.getWebId())
                .encrypted(false)
                .connectMsg(new IConnectChatMsg() {

                    @Override
                    public void chatMsg(String nameStr, String idStr, String sendTimeStr, String body, int accountType, String userType) {
                        // Handles chat-server messages the same way as the room connection's
                        // chatMsg, including the own-message and barrage rules.
                        if (!isVerticalScreen || isFullScreen)
                            isReceverMsgForFullScreen = true;
                        KLog.debug("chatMsg...");
                        KLog.debug(nameStr+":"+body);
                        ChatWebModle webModle = new ChatWebModle();
                        webModle.setAccountType(accountType);
                        webModle.setMsg(body);
                        webModle.setMsgSource(0);
                        if (idStr.equals(AppManager.getUserProfile().getWebId()) || idStr.equals(AppManager.getUserProfile().getUserId())){
                            webModle.setMsgSource(1);
                        }
                        webModle.setName(nameStr);
                        webModle.setTime(0);
                        webModle.setType(Integer.parseInt(sendTimeStr));
                        mImChatShowView.loadWebMessage(webModle);

                        int type = Integer.parseInt(sendTimeStr);
                        if ((!isVerticalScreen || isFullScreen) && mBarrageisOpen) {
                            if (type == 1 || type == 2 || idStr.equals(AppManager.getUserProfile().getWebId()) || idStr.equals(AppManager.getUserProfile().getUserId()))
                                mBarrageView.addBarrage(webModle, ChatConstants.BARRAGE_SELF_STYLE);
                            else
                                mBarrageView.addBarrage(webModle, ChatConstants.BARRAGE_OTHER_STYLE);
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
                    public void onError(int errCode, String errMsg) {
                        if (isDestory)
                            return;
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startConnectChat();
                            }
                        }, 2000);
                    }
                }).build();

        mChatConnectClient.connect();
    }

    private void playLiveMedia() {

        // Audio classes park the teacher view before playing, so no video frame is shown.
        if (StatusUtils.isAudioType(mLiveType))
            removeTeacherToOverLap();

        if (StringUtil2.isEmpty(curStreamName))
            return;
        AddrModule curAddr = getCurAddr();
        if (curAddr == null) {
            return;
        }

        // The URL is built from the current media server and stream name; while the activity is
        // stopped it is only stored in the field, so onResume starts it.
        String curPlayUrl = UrlUtils.GetMediaUrl(curAddr.getIp(), curAddr.getPort(), curStreamName);
        if (mIsOnlyPlayAudio) {
            curPlayUrl += "?only-audio=1";
        }

        try {
            if (!isActivityStop)
                mLiveVideoView.startPlay(curPlayUrl);
            this.curPlayUrl = curPlayUrl;
        } catch (Exception e) {
            KLog.error("play media err " + e.getMessage());
        }
    }

    private void stopLiveMedia() {
        // Does nothing while nothing is playing. The teacher view is parked, except during desk
        // sharing when the teacher is the big view, so the big container never loses its content.
        if (curPlayUrl == null) return;

        audioView.setVisibility(View.INVISIBLE);
        if (!StatusUtils.isShareDeskType(mLiveType) || 1 != getBigContainerType())
            removeTeacherToOverLap();
        curStreamName = null;
        mLiveVideoView.stopPlay();
        curPlayUrl = null;
    }

    /**
     * Like playLiveMedia but without parking the teacher view. It sets isRePlaying, which the
     * player's callbacks clear, and resets it at once if no server is available.
     */
    private void rePlayLiveMedia() {
        if (StringUtil2.isEmpty(curStreamName))
            return;
        isRePlaying = true;
        AddrModule curAddr = getCurAddr();
        if (curAddr == null) {
            isRePlaying = false;
            return;
        }

        String curPlayUrl = UrlUtils.GetMediaUrl(curAddr.getIp(), curAddr.getPort(), curStreamName);
        if (mIsOnlyPlayAudio) {
            curPlayUrl += "?only-audio=1";
        }

        try {
            if (!isActivityStop)
                mLiveVideoView.startPlay(curPlayUrl);
            this.curPlayUrl = curPlayUrl;
        } catch (Exception e) {
            KLog.error("play media err " + e.getMessage());
        }
    }

    private void hideChatView() {
        if (mImChatSendView == null)
            return;

        // Hides the keyboard, resets the input and closes the bottom input area.
        mImChatSendView.hideKeyboard();
        mImChatSendView.resetInput();
        bottomTools.setVisibility(View.INVISIBLE);
    }

    private void showToast(String msg) {
        ToastUtil.showToast(mContext, (CharSequence)msg);
    }

    private void showToast(int strId) {
        ToastUtil.showToastById(mContext, strId);
    }

    private void updateChatView() {
        // Example: not banned, class chat disabled, voice open: text sending off, praise disabled,
        // voice sending on. Banned, or disabled without voice, turns text, voice and praise off
        // and marks the chat tool.
        if (!isForbidChat && (!isDisableChat || isOpenAudio)) {
            mLiveToolsView.setChatSelect(false);
            if (isDisableChat) {
                mPraiseView.disable();
            } else {
                mPraiseView.enable();
            }

            if (isDisableChat) {
                mImChatSendView.setUserCanSendMsg(false);
            } else {
                mImChatSendView.setUserCanSendMsg(true);
            }

            if (isOpenAudio) {
                mImChatSendView.setUserCanSendRecord(true);
            } else {
                mImChatSendView.setUserCanSendRecord(false);
            }

        } else {
            mImChatSendView.setUserCanSendMsg(false);
            mImChatSendView.setUserCanSendRecord(false);
            mPraiseView.disable();
            mLiveToolsView.setChatSelect(true);
        }
    }

    private void initReportStatus() {
        ParamModule paramModule = AppManager.getParamModule();
        // Sets up progress reporting with the launch's report object, class, user, interval and
        // app id.
        UserLiveReport.getInstance().initData(this, paramModule.getProObj(), mClassModule.getClassId(), mClassModule.getWebId(), paramModule.getSep(), paramModule.getProDataInterval(), paramModule.getAppid(), "");
    }

    private void updateReportStatus() {
        // Reporting runs only during live class; other states send a class-stop report and stop
        // it.
        if (StatusUtils.isClassLive(mLiveStatus)) {
            UserLiveReport.getInstance().start();
        } else {
            UserLiveReport.getInstance().reportProForClassStop();
            UserLiveReport.getInstance().stop();
        }
    }

    private void leaveForReport() {
        UserLiveReport.getInstance().reportProForClassStop();
        UserLiveReport.getInstance().stop();
    }

    private void initAd() {
        // Advert results are applied on the UI thread: the whiteboard advert follows
        // updateWhiteBoardAD, and the chat advert is shown at once.
        AdvertRequest.getInstance().setOnAdverRequestListener(new AdvertRequest.OnAdverRequestListener() {
            @Override
            public void onSuccess(final AdvertInfo topAd, final AdvertInfo chatAd) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (topAd != null) {
                            mWhiteBoardADView.setData(topAd.getImgUrl(), topAd.getAdUrl(), topAd.getTips());
                            updateWhiteBoardAD();
                        }

                        if (chatAd != null) {
                            mChatADView.setData(chatAd.getImgUrl(), chatAd.getAdUrl(), chatAd.getTips());
                            mChatADView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
        AdvertRequest.getInstance().requestAd(mClassModule.getClassId());

        this.mWhiteBoardADView.onSetOnAdvertisViewListener(new AdvertisView.OnAdvertisViewListener() {
            @Override
            public void onClose() {
                mWhiteBoardADView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(String title, String url) {
                if (mAdWebView != null) {
                    setADWebViewUrl(title);
                }
            }
        });

        this.mChatADView.onSetOnAdvertisViewListener(new AdvertisView.OnAdvertisViewListener() {
            @Override
            public void onClose() {
                mChatADView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(String title, String url) {
                if (mAdWebView != null) {
                    setADWebViewUrl(title);
                }
            }
        });

        this.mAdWebView .setOnAdWebViewListener(new AdWebView.OnAdWebViewListener() {
            @Override
            public void exit() {
                mAdWebView.setVisibility(View.GONE);
            }
        });
    }

    private void setADWebViewUrl(String title) {

        if (title == null) {
            return;
        }

        if (!title.startsWith("http")) {
            title = "http://" + title;
        }
        mAdWebView.showWeb(title);
        mAdWebView.setVisibility(View.VISIBLE);
    }

    private void updateWhiteBoardAD() {
        // The whiteboard advert shows only outside live class and after advert data has arrived.
        if (!StatusUtils.isClassLive(mLiveStatus) && mWhiteBoardADView.isHasData()) {
            mWhiteBoardADView.setVisibility(View.VISIBLE);
        } else {
            mWhiteBoardADView.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the current media server from the handler for the class mode; playback and local
     * pushing both use it.
     */
    private AddrModule getCurAddr() {
        if (isLiverVerClass()) {
             return mVerServerHandler.getMediaListManager().getCurAddr();
        } else {
            return mServerHandler.getMediaListManager().getCurAddr();
        }
    }

    /**
     * Returns null when the relevant handler or its media list is missing, which makes
     * showSwitchLineDialog return without a dialog.
     */
    private List<SwitchLineModule> getLineList() {
        if (isLiverVerClass()) {
            if (mVerServerHandler == null || mVerServerHandler.getMediaListManager() == null)
                return null;
            return LineConvertUtil.convertToSwitchLine(mVerServerHandler.getMediaListManager().getServerlist(), mVerServerHandler.getMediaListManager().getIndex());
        } else {
            if (mServerHandler == null || mServerHandler.getMediaListManager() == null)
                return null;
            return LineConvertUtil.convertToSwitchLine(mServerHandler.getMediaListManager().getServerlist(), mServerHandler.getMediaListManager().getIndex());
        }
    }

    private boolean isLiverVerClass() {
        return mLiveModeType == 1;
    }

    private boolean checkNet() {
        // When 4G play is not allowed, entry is not forced and the network is up, it shows the
        // Wi-Fi-only toast, finishes and returns false. A non-Wi-Fi network otherwise warns about
        // data use and returns true. No network returns false silently.
        if (!StatusUtils.isCan4GPlay() && !AppManager.getParamModule().isForeEnter() && StatusUtils.isNetOk()) {
            showToast(R.string.onlywifiplay);
            exitPlay();
            return false;
        } else {
            if (!StatusUtils.isWifi() && StatusUtils.isNetOk()) {
                showToast(R.string.useupflow);
                return true;
            } else if (!StatusUtils.isNetOk()) {
                return false;
            }
        }
        return true;
    }

    private void exitPlay() {
        finish();
    }

    private ChatWebModle createSysChatMsg(String content) {
        ChatWebModle modle = new ChatWebModle();
        // System notices are wrapped in paragraph and span markup with source 2 and type -2, which
        // the chat view uses to tell them from user messages.
        modle.setMsg("<p><span>"+content+"</span></p>");
        modle.setMsgSource(2);
        modle.setTime(0);
        modle.setType(-2);
        return modle;
    }

    @Override
    protected void forbidRotation() {
        // In landscape it first requests rotation, then keeps the orientation listener off.
        if (!isVerticalScreen) {
            setHandToRotate(true);
        }
        enableOrientationListener(false);
    }

    @Override
    protected void freeRotation() {
        updateOrientationListener();
    }

    private void updateAVBtnView() {
        // Audio classes always show the audio-only selection; other classes show the user's
        // choice.
        if (StatusUtils.isAudioType(mLiveType)) {//音频
            mLiveToolsView.setAVSelect(true);
            mLiveDetailView.setAVSelect(true);
        } else {
            mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
            mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);
        }
    }

    private boolean isBigClass() {
        return mLiveModeType == 1;
    }

    /**
     * Blocks line and AV actions with a toast only in large-class mode outside live class.
     */
    private boolean isCanOper() {
        if (isBigClass() && !StatusUtils.isClassLive(mLiveStatus)) {
            showToast(R.string.diableoper);
            return false;
        }
        return true;
    }

    /**
     * In large-class mode, when the version server handler reports the last plan, line switching
     * is refused with a toast.
     */
    private boolean isLastPlan() {
        if (isBigClass() && mVerServerHandler != null && mVerServerHandler.isLastPlan()) {
            showToast(R.string.diableoperforlastplan);
            return true;
        }
        return false;
    }

    private void getRoomInfo() {
        // Fetches the room title by class id and puts it in the top bar.
        NetRequest.builder().context(getApplication())
                .url(GK.getConfiguration(ConfigType.roominfourl.name())+ "?id=" + AppManager.getParamModule().getClassid())
                .successListener(new SuccessListener() {
                    @Override
                    public void onSuccess(String msg) {
                        String title = JsonUtils.getTitle(msg);
                        mLiveTopBar.setTitle(title);
                    }
                }).build().get();
    }

    private void startUpLoadMp3(final long spend_time_recoder, final String filePath, final String id) {

        // Uploads are refused while voice is closed or the user is banned. A missing network only
        // warns; the upload is still attempted.
        if (!isOpenAudio || isForbidChat) {
            showToast(R.string.closevoicechat);
            return;
        }

        if (!StatusUtils.isNetOk()) {
            showToast(R.string.nonetworktip);
        }

        // A placeholder is added under the recording id before upload; success replaces it through
        // insertMessage.
        mImChatShowView.addMessage(id);
        KLog.debug("startUpLoadMp3:" + filePath);

        recordAudioHandler.uploadLoad(filePath, spend_time_recoder, id, new RecordAudioHandler.OnRecordAudioHandlerListener() {
            @Override
            public void onSuccess(final String url, final long dur, final String idresult) {

                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImChatShowView.insertMessage(idresult);
                        if (UIUtils.isNoNetWorkTip(mContext)) {
                            return;
                        }

                        if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE))
                            return;

                        // The duration, uploaded URL and id are encoded into one voice message,
                        // sent by the chat server when connected, otherwise by the room
                        // connection.
                        final String msg = VoiceMessageCodec.encode(spend_time_recoder, url, idresult);
                        if (mChatConnectClient != null && mChatConnectClient.isConnected()) {
                            mChatConnectClient.ClientInvokeVoiceSend(msg, AppManager.getUserProfile().getUserId(), AppManager.getUserProfile().getName(), AppManager.getUserProfile().getUserType(), AppManager.getUserProfile().getAccountType());
                        } else {
                            mLiveConnectClient.ClientInvokeSendChatVoice(msg, 0);
                        }
                        bottomTools.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onError(final String id, Exception ex) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed upload is handed to the message list with a retry callback that
                        // re-enters this method with the same duration, file and id.
                        mImChatShowView.playMedia(id, new ChatMessageAdapter.OnUploadFailedListener() {
                            @Override
                            public void onUpLoadFailed(long spendtime, String filepath, String id) {
                                startUpLoadMp3(spendtime, filepath, id);
                            }
                        });
                    }
                });
            }
        });
    }

    private void quiteBroadcast() {
        // Broadcasts the quit event with type 0 and the report object, limited to receivers
        // holding the token permission.
        Intent intent = new Intent();
        intent.setAction(ReportConfig.liveQuiteClassRoomReceiver);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putSerializable("proObj", (Serializable) UserLiveReport.getInstance().getProObj());
        UrlUtils.setToken(bundle);
        intent.putExtras(bundle);
        sendBroadcast(intent, UrlUtils.getToken());

    }

    private void initCameraHelpe() {
        // Builds the pusher once, bound to the camera view; later calls return at once.
        if (liveHelper != null) return;

        liveHelper = new CameraLivingHelper.Builder()
                .with(this)
                .livingView(cameraLivingView)
                .build();
        liveHelper.switchCamera(true);
        liveHelper.setSenderListener(new RtmpSender.OnSenderListener() {
            @Override
            public void onConnecting() {
                KLog.debug("test liveConnect onConnecting");
            }

            @Override
            public void onConnected() {
                KLog.debug("test liveConnect onConnected");
            }

            // When the push link drops while the activity is running, the network is up and the
            // camera view is still pushing, local media is restarted.
            @Override
            public void onDisConnected() {
                KLog.debug("test liveConnect onDisConnected");
                if (isActivityStop)
                    return;

                if (AppManager.netWorkType == -1)
                    return;

                if (cameraLivingView != null && (cameraLivingView.isPushAudio() || cameraLivingView.isPushVideo())) {
                    reOpenLocalMedia();
                }
            }

            @Override
            public void onPublishFail() {
                KLog.debug("test liveConnect onPublishFail");
            }

            @Override
            public void onNetGood() {
                KLog.debug("test liveConnect onNetGood");
            }

            @Override
            public void onNetBad() {
                KLog.debug("test liveConnect onNetBad");
            }
        });
    }

    public void openLocalCameraAndMicRequestForEnter() {
        // The first entry while running asks for media; later entries restore the saved push state
        // and clear it.
        if (isActivityStop) return;

        if (isRequestedMedia) {
            nowOpenLocalCameraAndMic(isOldVideoOpen, isOldAudioOpen);
            isOldVideoOpen = false;
            isOldAudioOpen = false;
        } else {
            isRequestedMedia = true;
            openLocalCameraAndMicRequest();
        }
    }

    public void openLocalCameraAndMicRequest() {
        // Only during live class. Non-video classes open the microphone directly; video classes
        // ask through a dialog, where allow opens camera and microphone and decline opens the
        // microphone only.
        if (StatusUtils.isClassLive(mLiveStatus)) {
            if (!StatusUtils.isVideoType(mLiveType)) {
                openLocalMediaForClassLive();
            } else {
                if (mCameraChooseDialog != null) return;
                mCameraChooseDialog = new PermissionDialog2(MiniLiveMainActivity.this);
                mCameraChooseDialog.show();
                mCameraChooseDialog.setCallback(new PermissionDialog2.Callback2() {
                    @Override
                    public void onAllow() {
                        if (StatusUtils.isClassLive(mLiveStatus)) {
                            openLocalMediaForClassLive();
                        }
                        mCameraChooseDialog = null;
                    }

                    @Override
                    public void onNotAllow() {
                        if (StatusUtils.isClassLive(mLiveStatus)) {
                            openLocalCameraAndMic(false, true);
                        }
                        mCameraChooseDialog = null;
                    }
                });
            }
        }
    }

    public void openLocalCameraRequest(final boolean openRequest, final boolean openCameraRequest) {
        // Only opening the camera asks through a dialog; closing, or any microphone change, is
        // applied directly.
        if (openRequest && openCameraRequest) {
            if (mCameraChooseDialog != null) return;
            mCameraChooseDialog = new PermissionDialog2(MiniLiveMainActivity.this);
            mCameraChooseDialog.show();
            mCameraChooseDialog.setCallback(new PermissionDialog2.Callback2() {
                @Override
                public void onAllow() {
                    if (openCameraRequest) {
                        openLocalCamera(openRequest);
                    } else {
                        openLocalMic(openRequest);
                    }

                    mCameraChooseDialog = null;
                }

                @Override
                public void onNotAllow() {
                    mCameraChooseDialog = null;
                }
            });
        } else {
            if (openCameraRequest) {
                openLocalCamera(openRequest);
            } else {
                openLocalMic(openRequest);
            }
        }
    }

    public void openLocalCamera(final boolean open) {

        // Closing parks the camera view first. The current audio state is captured before the
        // pusher is stopped, so the restart after 100 ms keeps the microphone as it was.
        if (!open) {
            removeStudentFromOverLap();
        }
        final boolean curA = liveHelper != null && liveHelper.isPushAudio();
        stopLocalCameraAndMicForStart();

        // Closing the camera with no audio active leaves nothing to restart.
        if (!open && !curA) return;

        mainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openLocalCameraAndMic(open, curA);
            }
        }, 100);

    }

    public void openLocalMic(final boolean open) {

        if (!open) {
            // The teacher-closed flag drives the notice, then, as with the camera, the pusher
            // restarts after 100 ms with the video state captured before the stop.
            isCloseMicByTea = true;
        } else {
            isCloseMicByTea = false;
        }

        updateSysMsg();
        final boolean curV = liveHelper != null && liveHelper.isPushVideo();
        stopLocalCameraAndMicForStart();
        if (!open && !curV) return;

        mainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openLocalCameraAndMic(curV, open);
            }
        }, 100);

    }

    private void startLiveStream() {
        // Each push gets a new name from the user id and an incremented index, on the same media
        // server used for playback; if no server is available the index still advances.
        mediaIndex++;
        curLiveStreamName = UrlUtils.GetStreamName(AppManager.getUserProfile().getUserId(), KooStringUtils.int2Str(mediaIndex), "liveV", "");
        AddrModule addrModule = getCurAddr();
        if (addrModule == null) {
            return;
        }
        String url = UrlUtils.GetMediaUrl(addrModule.getIp(), addrModule.getPort(), curLiveStreamName);
        liveHelper.setLivingUrl(url);
        liveHelper.start();
        KLog.debug("test liveConnect startLiveStream " + url);


    }

    private void openLocalCameraAndMic(final boolean cameraReq, final boolean micReq) {

        openCameraReq = cameraReq;
        openMicReq = openMicReq;

        // The pusher is created before the permission chain, since nowOpenLocalCameraAndMic uses
        // it.
        initCameraHelpe();
        if (cameraReq) {
            // Camera permission is checked before microphone permission; each result updates the
            // flag and notice, and the chain ends with a single open call for the granted subset.
            checkCameraPermission(new PermissionCallback() {
                @Override
                public void onSuccess(List<String> permissionlist) {
                    isAllowCamera = true;
                    updateSysMsg();
                    if (micReq) {
                        checkMicPermission(new PermissionCallback() {
                            @Override
                            public void onSuccess(List<String> permissionlist) {
                                isAllowMic = true;
                                updateSysMsg();
                                nowOpenLocalCameraAndMic(true ,true);
                            }

                            @Override
                            public void onFailed(List<String> permissionlist) {
                                isAllowMic = false;
                                updateSysMsg();
                                nowOpenLocalCameraAndMic(true, false);
                            }
                        });
                    } else {
                        nowOpenLocalCameraAndMic(true, false);
                    }
                }

                @Override
                public void onFailed(List<String> permissionlist) {
                    isAllowCamera = false;
                    updateSysMsg();
                    if (micReq) {
                        checkMicPermission(new PermissionCallback() {
                            @Override
                            public void onSuccess(List<String> permissionlist) {
                                isAllowMic = true;
                                updateSysMsg();
                                nowOpenLocalCameraAndMic(false, true);
                            }

                            @Override
                            public void onFailed(List<String> permissionlist) {
                                isAllowMic = false;
                                updateSysMsg();
                                nowOpenLocalCameraAndMic(false, false);
                            }
                        });
                    } else {
                        nowOpenLocalCameraAndMic(false, false);
                    }
                }
            });
        } else {
            if (micReq) {
                checkMicPermission(new PermissionCallback() {
                    @Override
                    public void onSuccess(List<String> permissionlist) {
                        isAllowMic = true;
                        updateSysMsg();
                        nowOpenLocalCameraAndMic(false, true);
                    }

                    @Override
                    public void onFailed(List<String> permissionlist) {
                        isAllowMic = false;
                        updateSysMsg();
                        nowOpenLocalCameraAndMic(false, false);
                    }
                });
            } else {
                nowOpenLocalCameraAndMic(false, false);
            }
        }
    }

    private void nowOpenLocalCameraAndMic(final boolean cameraReq, final boolean micReq) {

        // Does nothing outside live class. A device change is reported only if the requested state
        // differs from what the pusher is already doing.
        if (!StatusUtils.isClassLive(mLiveStatus))
            return;

        if (cameraReq || micReq) {
            // Example: after a stop both push states are false, so requesting camera and
            // microphone makes both flags true and both openings are reported.
            boolean preAudio = (micReq==liveHelper.isPushAudio())?false:true;
            boolean preVideo = (cameraReq==liveHelper.isPushVideo())?false:true;

            if (cameraReq) {
                // The camera view joins the overlap layout, and its surface is refreshed 2 s later
                // so the preview redraws.
                addStudentToOverLap();

                mainUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraLivingView.updateSurface();
                    }
                }, 2000);
            }

            liveHelper.setVideoState(cameraReq);
            liveHelper.setAudioState(micReq);
            // Video and audio states are set before the stream starts, so the pusher starts with
            // the requested devices.
            startLiveStream();//去启动推流

            if (preVideo) {
                notifyServerLocalDevStatus(2, cameraReq ? 1 : 0);
            }
            if (preAudio) {
                notifyServerLocalDevStatus(1, micReq ? 1 : 0);
            }
        }

        // The line-switch toast is shown once here and the flag cleared, even when no device was
        // requested.
        if (isSwitchLine) {
            showToast(R.string.switchLineSuccess);
        }

        isSwitchLine = false;
    }

    /**
     * Restarts the push with the given devices after a link drop or line switch, creating the
     * pusher if needed but not moving the camera view.
     */
    private void reOpenLocalCameraAndMic(final boolean cameraReq, final boolean micReq) {

        if (!StatusUtils.isClassLive(mLiveStatus))
            return;

        initCameraHelpe();

        if (cameraReq || micReq) {

            if (cameraReq) {
                mainUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraLivingView.updateSurface();
                    }
                }, 2000);
            }

            boolean preAudio = (micReq==liveHelper.isPushAudio())?false:true;
            boolean preVideo = (cameraReq==liveHelper.isPushVideo())?false:true;
            liveHelper.setVideoState(cameraReq);
            liveHelper.setAudioState(micReq);
            startLiveStream();//去启动推流

            if (preVideo) {
                notifyServerLocalDevStatus(2, cameraReq ? 1 : 0);
            }
            if (preAudio) {
                notifyServerLocalDevStatus(1, micReq ? 1 : 0);
            }
        }

        if (isSwitchLine) {
            showToast(R.string.switchLineSuccess);
        }

        isSwitchLine = false;
    }

    private void stopLocalCameraAndMicForStart() {
        // Reports each active device as closed, clears both states and stops the pusher, leaving
        // views and saved state untouched; callers restart it after a short delay.
        if (liveHelper == null) return;

        if (liveHelper.isPushVideo()) {
            notifyServerLocalDevStatus(2, 0);
        }

        if (liveHelper.isPushAudio()) {
            notifyServerLocalDevStatus(1, 0);
        }

        liveHelper.setAudioState(false);
        liveHelper.setVideoState(false);
        liveHelper.stop();
        KLog.debug("test liveConnect stopLocalCameraAndMicForStart ");
    }

    private void stopLocalCameraAndMic() {
        if (liveHelper == null) return;
        // Full stop for class pause or end: reports active devices closed, stops the pusher, parks
        // the camera view and hides the audio animation; does nothing when nothing is pushing.
        if (!liveHelper.isPushAudio() && !liveHelper.isPushVideo()) return;

        if (liveHelper.isPushVideo()) {
            notifyServerLocalDevStatus(2, 0);
        }

        if (liveHelper.isPushAudio()) {
            notifyServerLocalDevStatus(1, 0);
        }

        liveHelper.setAudioState(false);
        liveHelper.setVideoState(false);
        liveHelper.stop();
        KLog.debug("test liveConnect stopLocalCameraAndMic ");
        removeStudentFromOverLap();
        audioView.setVisibility(View.INVISIBLE);
    }

    private void stopLocalCameraAndMicForErr() {
        // Used when the room connection fails: sends no notifications, only saves which devices
        // were pushing so the next entry or resume can reopen them.
        if (liveHelper == null) return;

        if (!liveHelper.isPushAudio() && !liveHelper.isPushVideo()) return;

        isOldVideoOpen = liveHelper.isPushVideo();
        isOldAudioOpen = liveHelper.isPushAudio();

        liveHelper.setAudioState(false);
        liveHelper.setVideoState(false);
        liveHelper.stop();
        KLog.debug("test liveConnect stopLocalCameraAndMic ");
        audioView.setVisibility(View.INVISIBLE);
    }

    private void openLocalMediaForClassLive() {
        // Video classes open camera and microphone; other classes open the microphone only, and
        // only during live class.
        if (StatusUtils.isClassLive(mLiveStatus)) {
            if (StatusUtils.isVideoType(mLiveType)) {
                openLocalCameraAndMic(true, true);
            } else {
                openLocalCameraAndMic(false, true);
            }
        }
    }

    private void reOpenLocalMedia() {
        // Restarts the current push, for example after a line change: states are captured,
        // reported closed, stopped, then reopened after 300 ms.
        if (liveHelper == null) return;

        final boolean curA = liveHelper.isPushAudio();
        final boolean curV = liveHelper.isPushVideo();
        if (!curA && !curV) return;

        if (liveHelper.isPushVideo()) {
            notifyServerLocalDevStatus(2, 0);
        }

        if (liveHelper.isPushAudio()) {
            notifyServerLocalDevStatus(1, 0);
        }

        liveHelper.setAudioState(false);
        liveHelper.setVideoState(false);
        liveHelper.stop();


        mainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reOpenLocalCameraAndMic(curV, curA);
            }
        }, 300);

    }

    // devType: 1 = microphone, 2 = camera
    private void notifyServerLocalDevStatus(int devType, int status) {
        // The current mediaIndex is sent with each notice so the server can tie it to the push
        // stream name; the room connection must exist when this runs.
        KLog.debug("test liveConnect notify devType="+devType+" devStatus="+status);
        if (devType == 1) {
            mLiveConnectClient.ClientInvokeNotifySpeakStatusRq(AppManager.getUserProfile().getUserId(), status, KooStringUtils.int2Str(mediaIndex));
        } else if (devType == 2) {
            mLiveConnectClient.ClientInvokeNotifyOpenCameraRq(AppManager.getUserProfile().getUserId(), status, 2, KooStringUtils.int2Str(mediaIndex));
        }
    }

    private void setOverLayRightCenterPos(View view, int width, int height) {
        // Places the view 150 dp left of the right edge and 180 dp above the bottom of a
        // 0.75-scale whiteboard. Example: if 150 dp is 450 px on a 1080 px screen, the left margin
        // is 630.
        int screenWidth = DensityUtil.getScreenWidth(this);
        int screenHeight = DensityUtil.getScreenHeight(this);
        int whiteBoardHeight = (int) (screenWidth * 0.75);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(screenWidth - DensityUtil.dp2px(this, 150), whiteBoardHeight - DensityUtil.dp2px(this, 180), 0, 0);
        view.setLayoutParams(layoutParams);
    }

    private void setAudioViewRightCenterPos(View view, int screenWidth, int videoHeight) {
        // Places the audio animation 60 dp left of the right edge and 50 dp above the bottom of
        // the given main area.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(screenWidth - DensityUtil.dp2px(this, 60), videoHeight - DensityUtil.dp2px(this, 50), 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Builds one popup item per media server with its index as line id, marking the current server
     * by reference identity; the items are posted to the UI thread for the popup.
     */
    private void initLiveLineData() {
        if (mServerHandler == null || mServerHandler.getMediaListManager() == null)
            return;

        addrModules = new ArrayList<>();
        AddrModule curAddrModle = mServerHandler.getMediaListManager().getCurAddr();
        for (int i = 0; i < mServerHandler.getMediaListManager().getServerlist().size(); i++) {
            AddrModule addr = mServerHandler.getMediaListManager().getServerlist().get(i);
            LiveLineItem item = new LiveLineItem();
            item.setLineName(LineConvertUtil.getLineName(i));
            item.setLineId(""+i);
            if (curAddrModle == addr) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            item.setSpeed(""+ConvertUtil.getSpeedLevel(addr.getSpeed()));
            addrModules.add(item);
        }

        mainUIHandler.post(new Runnable() {
            @Override
            public void run() {
                liveLinePopView.setItems(addrModules);
            }
        });
    }

    private void updateLiveLineView() {
        // Item i is updated from server i, so addrModules must still be as long as the server list
        // built by initLiveLineData.
        if (addrModules != null) {
            AddrModule curAddrModle = mServerHandler.getMediaListManager().getCurAddr();
            for (int i = 0; i < mServerHandler.getMediaListManager().getServerlist().size(); i++) {
                AddrModule addr = mServerHandler.getMediaListManager().getServerlist().get(i);
                LiveLineItem item = addrModules.get(i);
                if (curAddrModle == addr) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }

                int speed = ConvertUtil.getSpeedLevel( addr.getSpeed());
                KLog.debug("testspeed: ip="+addr.getIp()+":"+addr.getPort()+" speed="+addr.getSpeed());
                item.setSpeed(""+speed);
            }
        }

        mainUIHandler.post(new Runnable() {
            @Override
            public void run() {
                liveLinePopView.setItems(addrModules);
            }
        });
    }

    private void compareTime() {
        // Shows a countdown only before class: live class returns, and a finished class shows the
        // over state.
        if (StatusUtils.isClassLive(mLiveStatus))
            return;
        if (StatusUtils.isOverClassLive(mLiveStatus)) {
            showClassOver();
            return;
        }

        if (sysTime < beginTime) {
            // The difference is divided by 1000; millisecond timestamps 60000 apart start a
            // 60-second countdown.
            long toTime = (beginTime-sysTime)/1000;
            showStartClassTime(toTime);
        } else {
            if (StatusUtils.isNoStartClassLive(mLiveStatus))
                showClassNoStart();
        }
    }

    private void showClassNoStart() {
        // showClassNoStart, showStartClassTime and showClassPause all write the same tip view and
        // make it visible; hidenClassTips removes it.
        classStatusTipsView.setContentText(getString(R.string.tip_classstatus_nostart));
        classStatusTipsView.setVisibility(View.VISIBLE);
    }

    private void showClassOver() {
    }

    private void showStartClassTime(long toTime) {
        classStatusTipsView.startCountDown((int)toTime);
        classStatusTipsView.setVisibility(View.VISIBLE);
    }

    private void showClassPause() {
        classStatusTipsView.setContentText(getString(R.string.tip_classstatus_pause));
        classStatusTipsView.setVisibility(View.VISIBLE);
    }

    private void hidenClassTips() {
        classStatusTipsView.setVisibility(View.GONE);
    }

    private void startTestSpeed() {
        KLog.debug("开始测速...");
        // Each refresh runs a new speed test on the media server list; when all results arrive the
        // popup is refreshed.
        ProxyTestSpeed speed = new ProxyTestSpeed();
        speed.setOnProxyTestSpeedListener(new ProxyTestSpeed.OnProxyTestSpeedListener() {
            @Override
            public void onTestSpeedResult() {

            }

            @Override
            public void onAllTestSpeedResult() {
                updateLiveLineView();
                KLog.debug("刷新测速完成");
            }
        });
        speed.beginTestSpeed(mServerHandler.getMediaListManager().getServerlist(), false, "mediaserver");
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    private void checkMicPermission(final PermissionCallback myPermissionListener) {
        // Type 1 asks for the microphone. A needed system prompt is requested here and its answer
        // returns through onRequestPermissionsResult; a settings prompt or error reports failure
        // with a null list.
        PermissionHelper.requestPermission(this, 1, new PermissionStateListener() {
            @Override
            public void openPermission(int requestCode) {
                PermissionHelper.requestSystemPermission(MiniLiveMainActivity.this, requestCode);
            }

            @Override
            public void showSetting(int requestCode) {
                if (myPermissionListener != null)
                    myPermissionListener.onFailed(null);
            }

            @Override
            public void hasPermision(int requestCode) {
                if (myPermissionListener != null)
                    myPermissionListener.onSuccess(null);
            }

            @Override
            public void error(String errMsg) {
                if (myPermissionListener != null)
                    myPermissionListener.onFailed(null);
            }
        });
    }

    private void checkCameraPermission(final PermissionCallback myPermissionListener) {
        // Type 2 asks for the camera, with the same mapping of results to success or failure.
        PermissionHelper.requestPermission(this, 2, new PermissionStateListener() {
            @Override
            public void openPermission(int requestCode) {
                PermissionHelper.requestSystemPermission(MiniLiveMainActivity.this, requestCode);
            }

            @Override
            public void showSetting(int requestCode) {
                if (myPermissionListener != null)
                    myPermissionListener.onFailed(null);
            }

            @Override
            public void hasPermision(int requestCode) {
                if (myPermissionListener != null)
                    myPermissionListener.onSuccess(null);
            }

            @Override
            public void error(String errMsg) {
                if (myPermissionListener != null)
                    myPermissionListener.onFailed(null);
            }
        });
    }

    private void openMicPermissionDialog() {
        // openMicPermissionDialog and openCameraPermission open system settings for types 1 and 2,
        // used by the notice view buttons.
        PermissionHelper.openSettings(this, 1);
    }

    private void openCameraPermission() {
        PermissionHelper.openSettings(this, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The helper gets every result first; after that only the first permission in the array
        // updates the camera or microphone flag and the notice.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissions.length > 0) {
            String requestPermission = permissions[0];
            if (Manifest.permission.CAMERA.equals(requestPermission)) {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        isAllowCamera = false;
                    } else {
                        isAllowCamera = true;
                    }
                    updateSysMsg();
                }
            }  else if (Manifest.permission.RECORD_AUDIO.equals(requestPermission)) {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        isAllowMic = false;
                    } else {
                        isAllowMic = true;
                    }
                    updateSysMsg();
                }
            }
        }
    }

    // 0: whiteboard, 1: teacher video, 2: local camera
    private int getBigContainerType() {
        // An empty container also returns 0, the same as the whiteboard.
        View view = mBigLayoutView.getChildAt(0);
        int bigType = 0;
        if (view instanceof WhiteBoardView) {
            bigType = 0;
        } else if (view instanceof LiveVideoView) {
            bigType = 1;
        } else if (view instanceof CameraLivingView) {
            bigType = 2;
        }
        return bigType;
    }

    private void showChatSystemMsg(String msg) {
        // Empty text is skipped; otherwise it is added as a system notice in the chat list.
        if (!StringUtil2.isEmpty(msg)) {
            ChatWebModle modle = createSysChatMsg(msg);
            mImChatShowView.loadWebMessage(modle);
        }
    }

    private void updateSysMsg() {
        // Left unchanged during a line switch. Otherwise priority is microphone denied (type 3),
        // then camera denied (type 2), then microphone closed by the teacher (type 1); with none
        // of these the notice hides.
        if (isSwitchLine) return;

        if (!isAllowMic) {
            noticeSystemView.setCurType(3);
            noticeSystemView.setVisibility(View.VISIBLE);
        } else if (!isAllowCamera) {
            noticeSystemView.setCurType(2);
            noticeSystemView.setVisibility(View.VISIBLE);
        } else if (isCloseMicByTea) {
            noticeSystemView.setVisibility(View.VISIBLE);
            noticeSystemView.setCurType(1);
        } else {
           noticeSystemView.setVisibility(View.GONE);
        }
    }

    private void reSetHidenSysMsg() {
        // Used when class pauses: hides the notice and clears its closed markers and the
        // teacher-closed flag.
        noticeSystemView.setVisibility(View.GONE);
        noticeSystemView.cameraClosed = false;
        noticeSystemView.micClosed = false;
        isCloseMicByTea = false;
    }

    private void updateWBView() {
        if (mCurLayout == 1) {
            mWhiteBoardView.isShowPageNum(true);
        }else {
            mWhiteBoardView.isShowPageNum(false);
        }
    }

    private void closeCameraTipDialog() {
        // Dismisses any open camera-choice dialog and clears the reference so later requests can
        // open a new one.
        if (mCameraChooseDialog != null) {
            mCameraChooseDialog.dismiss();
        }

        mCameraChooseDialog = null;
    }

    private void reloadWBImageData() {
       // The 10 ms delay lets the whiteboard finish re-attaching before its image is reloaded.
       mainUIHandler.postDelayed(new Runnable() {
           @Override
           public void run() {
               mWhiteBoardView.reLoadImage();
           }
       }, 10);
    }

    private void switchFullScreen() {
    }

    private void switchVideoLayout() {
    }

    private void switchWBLayout() {
    }

    private void openLocalCameraAndMicForResume() {
        // Runs only during live class with network. On Android 6.0 and later, permissions granted
        // in settings while away clear the notice; a returned microphone permission triggers a
        // microphone restart.
        if (StatusUtils.isClassLive(mLiveStatus) && AppManager.netWorkType != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasMicPermision = PermissionHelper.hasPermission((Context)this, 1);
                boolean hasCameraPermision = PermissionHelper.hasPermission((Context)this, 2);
                boolean openMic = false;

                if (noticeSystemView.cameraClosed && hasCameraPermision) {
                    isAllowCamera = true;
                    noticeSystemView.setVisibility(View.GONE);
                    showToast(R.string.exitclass);
                }

                if (noticeSystemView.micClosed && hasMicPermision) {
                    isAllowMic = true;
                    noticeSystemView.setVisibility(View.GONE);
                    openMic = true;
                }

                nowOpenLocalCameraAndMicForResume(openMic);
            } else {
                // Before Android 6.0, the camera check runs first if the camera was involved,
                // otherwise the microphone check if audio was.
                if (cameraLivingView.isPushVideo() || isOldVideoOpen || noticeSystemView.cameraClosed) {
                    checkCameraForNoDialog();
                } else if (cameraLivingView.isPushAudio() || isOldAudioOpen || noticeSystemView.micClosed) {
                    checkMicForNoDialog();
                }
            }
        }
    }


    private void checkCameraForNoDialog() {
        // Every callback continues the chain: if audio was involved it checks the microphone next,
        // otherwise it restores the push without a microphone restart.
        PermissionHelper.requestPermission(this, 2, new PermissionStateListener() {
            @Override
            public void openPermission(int requestCode) {
                if (cameraLivingView.isPushAudio() || isOldAudioOpen || noticeSystemView.micClosed) {
                    checkMicForNoDialog();

                } else {
                    nowOpenLocalCameraAndMicForResume(false);
                }
            }

            @Override
            public void showSetting(int requestCode) {
                if (cameraLivingView.isPushAudio() || isOldAudioOpen || noticeSystemView.micClosed) {
                    checkMicForNoDialog();

                } else {
                    nowOpenLocalCameraAndMicForResume(false);
                }
            }

            @Override
            public void hasPermision(int requestCode) {
                if (noticeSystemView.cameraClosed) {
                    isAllowCamera = true;
                    noticeSystemView.cameraClosed = false;
                    noticeSystemView.setVisibility(View.GONE);
                    showToast(R.string.exitclass);
                }

                if (cameraLivingView.isPushAudio() || isOldAudioOpen || noticeSystemView.micClosed) {
                    checkMicForNoDialog();

                } else {
                    nowOpenLocalCameraAndMicForResume(false);
                }
            }

            @Override
            public void error(String errMsg) {
                if (cameraLivingView.isPushAudio() || isOldAudioOpen || noticeSystemView.micClosed) {
                    checkMicForNoDialog();

                } else {
                    nowOpenLocalCameraAndMicForResume(false);
                }
            }
        });
    }

    private void checkMicForNoDialog() {
        // Any outcome other than granted marks the microphone denied and shows the notice before
        // restoring the push; granted restarts the microphone only if it had been closed for lack
        // of permission.
        PermissionHelper.requestPermission(this, 1, new PermissionStateListener() {
            @Override
            public void openPermission(int requestCode) {
                isAllowMic = false;
                updateSysMsg();
                nowOpenLocalCameraAndMicForResume(false);
            }

            @Override
            public void showSetting(int requestCode) {
                isAllowMic = false;
                updateSysMsg();
                nowOpenLocalCameraAndMicForResume(false);
            }

            @Override
            public void hasPermision(int requestCode) {
                if (noticeSystemView.micClosed) {
                    nowOpenLocalCameraAndMicForResume(true);
                } else {
                    nowOpenLocalCameraAndMicForResume(false);
                }
            }

            @Override
            public void error(String errMsg) {
                isAllowMic = false;
                updateSysMsg();
                nowOpenLocalCameraAndMicForResume(false);
            }
        });
    }

    private void nowOpenLocalCameraAndMicForResume(boolean rePlay) {
        // With rePlay true the pusher stops and restarts with the microphone only after 200 ms.
        // Otherwise an active push is restarted as it was after 200 ms, or a push saved after a
        // connection error is restored and the saved flags cleared.
        if (StatusUtils.isClassLive(mLiveStatus) && AppManager.netWorkType != -1) {
            if (rePlay) {
                stopLocalCameraAndMicForStart();
                mainUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openLocalCameraAndMic(false, true);
                    }
                }, 200);
            } else if (AppManager.netWorkType != -1) {
                if (this.cameraLivingView != null && (this.cameraLivingView.isPushAudio() || this.cameraLivingView.isPushVideo())) {
                    final boolean curV = cameraLivingView.isPushVideo();
                    final boolean curA = cameraLivingView.isPushAudio();
                    stopLocalCameraAndMicForStart();
                    mainUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openLocalCameraAndMic(curV, curA);
                        }
                    }, 200);
                } else if (isOldAudioOpen || isOldVideoOpen) {
                    openLocalCameraAndMic(isOldVideoOpen, isOldAudioOpen);
                    isOldVideoOpen = false;
                    isOldAudioOpen = false;
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The instrumentation trace starts before the base onCreate, which is expected to call the
        // layout, view, data and event setup methods.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are recorded for instrumentation, then handled by the base class unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

}
