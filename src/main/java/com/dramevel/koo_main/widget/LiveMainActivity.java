/*
 * Runs a live classroom screen: it reads room parameters from the launching intent, asks which
 * class mode applies, then fetches proxy, media and chat server lists and opens long-lived
 * connections whose callbacks drive live playback, the whiteboard, chat, votes, exams and the
 * lianmai audio/video call. Two panes, mBigLayoutView and mMinlayoutView, swap the whiteboard and
 * the live video between them, and updateLayout sizes both from screen size, orientation,
 * mCurLayout, the whiteboard ratio and the full-screen flag. Server callbacks write shared fields
 * such as mLiveStatus, mLiveType, isOpenAudio, isDisableChat, isForbidChat and lianmaiStatus, and
 * updateChatView, updateLianMaiBtnState and the click handlers read them. initData calls into
 * views bound in initView, and initEvent attaches listeners to objects created in initData, such
 * as mNetWorkUtils and mGKReceiver. releaseAll tears everything down once, when the activity
 * finishes, and sets the flags that end the reconnect loops.
 */
package com.dramevel.koo_main.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.example.whiteboard.view.WhiteBoardView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talrebex.jmedia.player.MediaPlayerView;
import com.dramevel.chat.BarrageModule.view.BarrageView;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.listener.ShowViewClickListener;
import com.dramevel.chat.widget.ImChatSendView;
import com.dramevel.chat.widget.ImChatShowView;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.gkandroidsdkliveinteraction.live.LivingEngine;
import com.dramevel.koo_common.ContolerView;
import com.dramevel.koo_common.Floating.FloatingController;
import com.dramevel.koo_common.InterNetListening.NetworkMonitor;
import com.dramevel.koo_common.actionreport.ActionReportUtil;
import com.dramevel.koo_common.audio.AlarmReceiverHelper;
import com.dramevel.koo_common.audio.CallStateListener;
import com.dramevel.koo_common.audio.PhoneStateHelper;
import com.dramevel.koo_common.audio.StartStopListener;
import com.dramevel.koo_common.chooseoption.TabSelectChooseView;
import com.dramevel.koo_common.chooseoption.TabSelectShowView;
import com.dramevel.koo_common.dialog2.ConsentDialog;
import com.dramevel.koo_common.dialog2.InteractDialog;
import com.dramevel.koo_common.exam_webview.ExamWebView;
import com.dramevel.koo_common.lm_playerlayout.PlayerSmallLayout;
import com.dramevel.koo_common.lm_stateview.MediaVerStateView;
import com.dramevel.koo_common.lm_stateview.StateController;
import com.dramevel.koo_common.noticemodule.ToastView;
import com.dramevel.koo_common.timecountview.TimeCountView;
import com.dramevel.koo_common.util.WindowHelper;
import com.dramevel.koo_common.viewtabmodule.ViewTab;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.anim.PraisePlusOneAnim;
import com.dramevel.koo_main.bean.FileDownBean;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.Configurater;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.config.LoadConfig;
import com.dramevel.koo_main.dialog.SwitchLineDialog;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.fragment.files.FilesFragment;
import com.dramevel.koo_main.fragment.livechat.LiveChatFragment;
import com.dramevel.koo_main.handler.ChatServerHandler;
import com.dramevel.koo_main.handler.LiveServerHandler;
import com.dramevel.koo_main.handler.LiveVerServerHandler;
import com.dramevel.koo_main.handler.NewSetHandler;
import com.dramevel.koo_main.handler.SetConfigHandler;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.UserProfile;
import com.dramevel.koo_main.net.ClassModeRequest;
import com.dramevel.koo_main.receiver.GKReceiver;
import com.dramevel.koo_main.recordaudio.RecordAudioHandler;
import com.dramevel.koo_main.report.ReportConfig;
import com.dramevel.koo_main.report.UserLiveReport;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.log.ReportLogUtils;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.DragFrameLayout;
import com.dramevel.koo_main.view.ErrorView;
import com.dramevel.koo_main.view.LiveDetailView;
import com.dramevel.koo_main.view.LiveVideoView;
import com.dramevel.koo_main.view.NewLiveToolsView;
import com.dramevel.koo_main.view.PraiseView;
import com.dramevel.koo_main.view.TopNewsView;
import com.dramevel.koo_main.view.ad.AdWebView;
import com.dramevel.koo_main.view.ad.AdvertisView;
import com.dramevel.koo_main.view.topbar.LiveTopBar;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.ChatConnectClient;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.dramevel.koo_rtmpt.LiveVerConnectClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import android.view.MotionEvent;
import com.dramevel.gkandroidsdkliveinteraction.callback.InteractResultCallback;
import com.dramevel.gkandroidsdkliveinteraction.permission.MediaPermissionHelper;
import com.dramevel.koo_common.report.LiveReporter;
import com.dramevel.koo_core.utils.statusbar.StatusBarColorHelper;
import com.talrebex.jmedia.player.MediaPlayerListener;
import com.dramevel.chat.listener.SendMsgListener;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.chat.voicemodule.VoiceRecordListener;
import com.dramevel.koo_common.InterNetListening.NetWorkStateListener;
import com.dramevel.koo_common.chooseoption.ChooseOptionListener;
import com.dramevel.koo_common.util.delay.DelayListener;
import com.dramevel.koo_common.util.delay.DelayMonitor;
import com.dramevel.koo_common.util.delay.HostDelay;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_main.listener.OnDoubleClickListener;
import com.dramevel.koo_main.module.ModulePermisionData;
import com.dramevel.koo_main.report.UserLiveSpeedReport;
import com.dramevel.koo_main.utils.ButtonUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.view.DragFrameListener;
import java.util.List;
import android.app.Dialog;
import android.content.res.Configuration;
import com.dramevel.koo_main.cache.CacheData;
import com.dramevel.koo_main.dialog.EvaluteViewDialog;
import com.dramevel.koo_main.module.SwitchLineModule;
import com.dramevel.koo_main.utils.convert.LineConvertUtil;
import com.dramevel.koo_core.utils.StringUtil2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.dramevel.koo_core.utils.screen.DensityUtil;
import com.dramevel.koo_core.text.PipeFieldParser;
import com.dramevel.koo_core.text.StringDecoder;
import com.dramevel.koo_main.KooVersion;
import com.dramevel.koo_main.module.ParamModule;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectLiveVerMsg;
import com.widget.Interface.RoomParams;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectLiveMsg;
import java.util.ArrayList;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_main.advert.AdvertInfo;
import com.dramevel.koo_main.advert.AdvertRequest;
import com.dramevel.koo_main.utils.KooStringUtils;
import com.dramevel.koo_rtmpt.callback.IConnectChatMsg;
import com.dramevel.chat.adapter.ChatMessageAdapter;
import com.dramevel.chat.voicemodule.codec.VoiceMessageCodec;
import com.dramevel.koo_core.net.NetRequest;
import com.dramevel.koo_core.net.callback.SuccessListener;
import com.dramevel.koo_main.utils.json.JsonUtils;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import com.dramevel.gkandroidsdkad.ServerConfig;
import com.dramevel.gkandroidsdkad.core.AdBuilder;
import com.dramevel.gkandroidsdkad.listener.AdShowStateListener;
import com.dramevel.gkandroidsdkad.listener.ClassEventListener;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.MediaPlayerStateData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.RtcConfigData;
import com.dramevel.gkandroidsdkliveinteraction.callback.RoomListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * Full-screen live class activity. The annotation marks it for tracing instrumentation, whose
 * begin and end calls wrap the lifecycle overrides at the end of the class.
 */
@NBSInstrumented
public class LiveMainActivity extends BaseActivity {
    /**
     * Request code sent with the permission request below. The result arrives in
     * onRequestPermissionsResult, which hands it on to MediaPermissionHelper.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * All four permissions are requested together, although verifyStoragePermissions only checks
     * whether writing to external storage is already granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };

    /**
     * Requests the four permissions in PERMISSIONS_STORAGE only when write access to external
     * storage is missing. If write access is granted, nothing is requested, even when camera or
     * microphone access is still missing. initData calls this first.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Trace handle for the tracing instrumentation.
     */
    public NBSTraceUnit _nbs_trace;
    private LiveTopBar mLiveTopBar;
    private LiveDetailView mLiveDetailView;
    private LiveVideoView mLiveVideoView;
    private BarrageView mBarrageView;
    private WhiteBoardView mWhiteBoardView;
    private AdvertisView mWhiteBoardADView;
    private AdvertisView mChatADView;
    private PraiseView mPraiseView;
    private TopNewsView mTopNewsView;
    /**
     * Assigned only in the LiveChatFragment view-created callback, so it stays null until the chat
     * tab has built its view. Many callbacks here use it directly and rely on that view existing.
     */
    private ImChatShowView mImChatShowView;
    private ImChatSendView mImChatSendView;
    /**
     * Big pane. It holds whichever of whiteboard or live video is the main view, with
     * mediaPlayerView, mLiveDetailView and errorView stacked above it. switchWBLayout,
     * switchVideoLayout and switchLianMaiLayout rebuild its children.
     */
    private ContolerView mBigLayoutView;
    /**
     * Small pane that holds the other of whiteboard and live video. updateLayout sizes it to a
     * third or a fifth of the screen width.
     */
    private RelativeLayout mMinlayoutView;
    /**
     * Draggable frame around the small pane. It is hidden for desk sharing, and also while the
     * no-network error is shown (see isHidenForNet).
     */
    private DragFrameLayout mDragFrameLayout;
    /**
     * Bottom tool row whose buttons switch audio/video or lines, open chat, evaluate and start
     * lianmai. Its listener is set in initEvent.
     */
    private NewLiveToolsView mLiveToolsView;
    private RelativeLayout bottomTools;
    /**
     * Comes from the chat fragment's view callback, like mImChatShowView. sendPraseRs checks it
     * for null before playing the animation.
     */
    private PraisePlusOneAnim mPraisePlusOneAnim;
    private TimeCountView timerCount;
    private FloatingController floatingWidget;
    /**
     * Proxy address picked by the most recent startConnect attempt. It is null when no address was
     * left. userBaseInfo reports it.
     */
    private AddrModule curAddrModule;

    /**
     * Chat server address of the latest startConnectChat attempt. userBaseInfo reports it.
     */
    private AddrModule curChatAddrModule;
    /**
     * Stream name that playLiveMedia and rePlayLiveMedia turn into a media URL. stopLiveMedia sets
     * it to null, which makes both play methods return at once.
     */
    private String curStreamName;

    /**
     * Room proxy client for normal mode (mLiveModeType 0). Each startConnect attempt releases the
     * old client and builds a new one.
     */
    private LiveConnectClient mLiveConnectClient = null;
    /**
     * Room proxy client for big-class mode (mLiveModeType 1). startVerConnect rebuilds it the same
     * way.
     */
    private LiveVerConnectClient mLiveVerConnectClient = null;
    /**
     * When true, media URLs get the only-audio query. The two AV switch handlers toggle it.
     * Free-play and luping cases force it back to false.
     */
    private boolean mIsOnlyPlayAudio = false;


    /**
     * Per-class folder under the external cache directory. Voice recordings are written there, and
     * chat voice playback reads from it.
     */
    private String cachaPath;
    /**
     * Uploads recorded voice files. It is created in initData with the encryption key and the
     * sep/exp parameters.
     */
    private RecordAudioHandler recordAudioHandler;

    /**
     * Connection lifecycle marker. getLayoutId sets 0, class entry or proxy login sets 1 and
     * releaseAll sets 2. Every start-connect method returns at once when it is 2.
     */
    private int mActivityStatus = 0;    //0 在里面 1  在外面
    /**
     * 1 means the whiteboard is in the big pane and 2 means the live video is. It is read through
     * isWBLayout.
     */
    private int mCurLayout = 1;
    //白板view 默认比例是 3:4
    private double mWhiteboardScale = 0.75;
    /**
     * Ratio taken from the last courseware page size. classMediaTypeChange restores it after desk
     * sharing, which forces mWhiteboardScale back to 0.75.
     */
    private double mWhiteboardScaleTemp = 0.75;
    //视频view默认比例是 3:4
    private double mVideoScale = 0.75;
    /**
     * Main-thread handler for delayed reconnects, delayed whiteboard drawing and callback work
     * posted to the UI thread.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the handler that matches mLiveModeType is created, so the other of these two stays
     * null.
     */
    private LiveServerHandler mServerHandler;
    private LiveVerServerHandler mVerServerHandler;
    /**
     * Null until class entry or big-class login. Many handlers either return on null or branch on
     * its value.
     */
    private LiveTypeEnum mLiveType;
    private LiveStatusEnum mLiveStatus;
    private boolean isTopStatusVisable = true;
    private int shapeIndex = 0;
    /**
     * Barrage switch from the top bar. Incoming chat is copied to mBarrageView only while this is
     * true and the screen is landscape or full screen.
     */
    private boolean mBarrageisOpen = false;
    /**
     * Portrait full-screen flag for the whiteboard layout. It is read through
     * getIsFullScreenState, which reports false in luping mode.
     */
    private boolean isFullScreen = false;   //是否是全屏
    private ChatConnectClient mChatConnectClient;
    private ChatServerHandler mChatServerHandler;
    /**
     * Last media URL built, kept even when playback was held back because the activity was
     * stopped. onResume starts it.
     */
    private String curPlayUrl = null;
    /**
     * Background music URL announced by the server, kept so onResume can restart it. It is null
     * once music stops or class starts.
     */
    private String curMusicUrl = null;
    /**
     * Reconnect attempt counter shared by both room proxy flows. It is reset to 0 on class entry
     * or a status broadcast. Above 100000 the activity finishes instead of reconnecting.
     */
    private int mainCurConnectIndex = 0;
    private ImageView showMinVideoImageView;
    private ImageView hidenMinVideoImageView;
    private ImageView switchLayoutImageView;
    private MediaPlayerView mediaPlayerView;

    /**
     * True while the server has disabled room-wide chat. It starts true, so text chat stays
     * blocked until the first enableChat callback arrives.
     */
    private Boolean isDisableChat = true;
    /**
     * Set by disableOneChat for this user only. It blocks text, voice and lianmai selection
     * whatever the room-wide flags say.
     */
    private Boolean isForbidChat = false;//是否不能发言
    private AdWebView mAdWebView;
    private ImageView adSmallImage;

    private ViewGroup adRootview;
    private ViewGroup rootViewGroup;
    private RelativeLayout adSmallLayout;
    private ImageView adCloseSmall;
    private NetworkMonitor mNetWorkUtils;
    /**
     * Created once in initADManager on class entry and null before that, so most callers check it.
     */
    private AdController adManager;
    /**
     * Engine for the lianmai call, created once in initLianMai.
     */
    private LivingEngine liveManage;
    /**
     * Raw stream name from the big-class proxy, kept before UrlUtils.getStreamName rewrites
     * curStreamName. classStatusBc replays it when class goes live.
     */
    private String mLiveVerStreamName;

    private ErrorView errorView;

    private ToastView toastView;
    private InteractDialog interactDialog;
    private ConsentDialog promptDialog;
    private SwitchLineDialog mSwitchLineDialog;

    private ImageView backToExamWeb; //返回考试的按钮
    /**
     * Remembers that the exam page was closed without leaving it, so the back-to-exam button comes
     * back when the emoji panel hides.
     */
    private boolean backToExamWebIsShow = false;

    /**
     * Holds the lianmai state as strings such as audio_connecting or video_connected.
     * getLianmaiStatus maps these to numbers.
     */
    private StateController mediaStateManager;


    private GKReceiver mGKReceiver;
    private MediaVerStateView mediaVerStateView;
    private PlayerSmallLayout lianmaiLayout;

    private RelativeLayout bottomBlack;

    private ViewTab mViewTab;

    private TabSelectShowView tabSelectShowView;

    private TabSelectChooseView tabSelectChooseView;


    private LiveChatFragment liveChatFragment;


    private FilesFragment filesFragment;
    private ExamWebView examWebView;

    private AppCompatButton openAudioBtn;
    private RelativeLayout markView;

    //普通直播模式
    private int mLiveModeType = 0;//0是普通直播模式 1是大讲堂模式
    /**
     * Built by initParams from the room parameters. Almost all setup after initParams dereferences
     * it.
     */
    private ClassModule mClassModule = null;

    /**
     * Local address reported by the userInfo callback. sendUserDeivce sends it back to the proxy.
     */
    private String mLocalIp;
    /**
     * Whether voice chat is open. openVoiceBc and closeVoiceBc change it, the open-audio button
     * toggles it locally and classEnter resets it.
     */
    private boolean isOpenAudio = false;   //判断是否已经白板提示是否开启语音上答疑
    /**
     * True while the activity is stopped. It starts true, so the first onResume is handled like a
     * return from the background. Playback and media commands check it before starting anything.
     */
    private boolean isActivityStop = true;
    /**
     * Set when a user with userType 1 enters and cleared when that user leaves. Praise, lianmai
     * invitations and join requests need it.
     */
    private UserProfile teacherProfile = null;
    /**
     * True until the first reconnect. Only while it holds is chat history loaded and an
     * enable-chat system message forced on every enableChat callback.
     */
    private boolean isFirstConnect = true;  //默认第一次连接
    /**
     * True from rePlayLiveMedia until the video view reports success or error. Line and AV
     * switching are refused meanwhile.
     */
    private boolean isRePlaying = false; //是否是重连播放
    /**
     * Set when chat arrives in landscape or full screen. The next portrait layout pass pauses chat
     * audio and clears the flag.
     */
    private boolean isReceverMsgForFullScreen = false;//全屏的时候接到消息不能显示弹窗  默认不再全屏的时候收到打开弹窗
    /**
     * True only while showErrorViewForNoNetWork has hidden the drag frame. Layout code keeps the
     * frame hidden while it holds, and hideErrorView restores the frame.
     */
    private boolean isHidenForNet = false;//网络异常的时候隐藏ad 和 弹窗
    /**
     * True while the media player is maximised. In video layout, updateLayout then shrinks the
     * live video to 1x1.
     */
    private boolean isPlayingMedia = false;

    //取媒体的最后播放的位置
    private Map lastMediaPlayData = new HashMap();
    /**
     * Phone call watcher created in initData. Ringing does nothing, answering pauses the media
     * player and hanging up requests the media state again.
     */
    private PhoneStateHelper customPhoneStateListener;

    /**
     * 连麦的状态
     */
    private int lianmaiStatus = 0;


    /**
     * 使用当前的直播状态
     */
    private int liveMode = -1;

    /**
     * Automatic replays after error type 101 since the last success. Replays stop once it reaches
     * 2, and onSuccess or stopLiveMedia reset it.
     */
    private int rePlayCount = 0;

    /**
     * Session id from the room parameters, passed to the exam view.
     */
    private String sid = "";

    /**
     * User-agent string from the room parameters. A fixed fallback is used when none or an empty
     * one is supplied.
     */
    private String useAgent = "";

    /**
     * Time of a Wi-Fi callback for free-play users. A second callback within 1000 ms clears it.
     */
    private Date downTime = null;

    /**
     * Set once by releaseAll. Reconnect and error callbacks return when it is true.
     */
    private boolean isDestory = false;


    /**
     * Mode 0 is normal. bigclassModel sets 1, which the same field also answers for in
     * isLiverVerClass and isBigClass.
     */
    public boolean isNormalLiveMode() {
        return mLiveModeType == 0;
    }

    /**
     * Main-looper handler that carries out media-player commands queued by analysisMediaInfo: what
     * 1 starts, 2 pauses, 3 stops at a position and 4 stops fully. Timed-sync messages use the
     * sync variants. Every message must carry url, current, isAudio and isTimeSync, because all
     * four are unboxed before the switch.
     */
    private Handler mediaPlayeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.getData().get("url");
            long current = (long) msg.getData().get("current");
            boolean audioOnly = (boolean) msg.getData().get("isAudio");
            boolean isTimeSync = (boolean) msg.getData().get("isTimeSync");

            switch (msg.what) {
                // A start that arrives after onStop is dropped. When a start does run, the
                // pending-start record is cleared because that start is no longer waiting.
                case 1:
                    //如果 已卡看起你最小化 就不在播放
                    if (isActivityStop) {
                        return;
                    }
                    lastMediaPlayData.clear();

                    if (isTimeSync) {
                        mediaPlayerView.syncPlay(url, current, audioOnly);
                    } else {

                        mediaPlayerView.start(url, current, audioOnly);
                    }

                    break;
                case 2:
                    if (isTimeSync) {
                        mediaPlayerView.syncPause(url, current, audioOnly);
                    } else {
                        mediaPlayerView.pause(url, current, audioOnly);
                    }

                    break;
                case 3:
                    if (isTimeSync) {
                        mediaPlayerView.syncStop(url, current);
                    } else {

                        // The non-sync stop passes only the position, so the player keeps where
                        // playback ended.
                        mediaPlayerView.stop(current);  //将最后停止的位置告诉 媒体播放器
                    }

                    break;
                case 4:
                    // Status 4 stops with position -1, the same call onConnectSuccess makes to
                    // reset the player.
                    if (mediaPlayerView != null) {
                        mediaPlayerView.stop(-1L);
                    }

                    break;


            }
        }
    };

    /**
     * Supplies the layout resource and resets the connection marker to 0, the not-released state.
     */
    @Override
    protected int getLayoutId() {
        mActivityStatus = 0;
        return R.layout.activity_live;
    }

    /**
     * Builds the session in this order: permissions, config reset, room parameters (stopping with
     * a toast if they fail), logging, the class-mode request that picks the proxy flow, chat
     * server, reports, ads, receivers, network monitor, chat input limits, recording, phone and
     * alarm helpers, whiteboard customer type, tabs and exam view. It calls into views bound in
     * initView, such as mLiveToolsView and mImChatSendView.
     */
    @Override
    protected void initData() {
        verifyStoragePermissions(this);
        startOrientationListener();

        GK.getConfigurater();
        // The stored configuration is cleared before AppManager and LoadConfig fill it again for
        // this room.
        Configurater.cleanConfigurater();

        // AppManager is initialised before initParams writes the ParamModule, token and user
        // profile into it.
        AppManager.init(this.getApplicationContext());
        // Bad room parameters, for example an empty p, end setup here. The exception message is
        // toasted and nothing below this point runs.
        try {
            initParams();
        } catch (Exception e) {
            showToast(e.getMessage());
            return;
        }
        // The tool row is loaded without the evaluation entry when the customer is not Koo and
        // evaluation is unsupported.
        if (!StatusUtils.isCustomerKoo() && !AppManager.getParamModule().isSupportEvaluate()) {
            mLiveToolsView.loadTools(false);
        }
        LoadConfig.loadRawConfig();
        // The log endpoint comes from the configuration just loaded, so LoadConfig.loadRawConfig
        // must run first.
        String logUrl = String.valueOf(GK.getConfiguration(ConfigType.logurl.name()));
        ReportLogUtils.init(this.getApplicationContext(), logUrl);
        ReportLogUtils.initParams(mClassModule.getWebId(), mClassModule.getClassId(), mClassModule.getUserName());
        // The class-mode answer decides the proxy flow. bigclassModel uses the big-class proxy and
        // hides praise. Both normal mode and a failed request fall back to the normal proxy.
        ClassModeRequest.requestClassModel(AppManager.getParamModule().getClassid(), new ClassModeRequest
                .OnClassModeRequestListener() {
            @Override
            public void bigclassModel() {
                mLiveModeType = 1;
                initLiverProxyServer();
                // Hiding the praise button is posted to the main looper, so the view change runs
                // on the UI thread.
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPraiseView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mPraiseView, View.GONE);
                    }
                });
            }

            @Override
            public void normalClassModel() {
                mLiveModeType = 0;
                initProxyServer();
            }

            @Override
            public void error() {
                mLiveModeType = 0;
                initProxyServer();

            }
        });

        // The chat server lookup starts separately from the class-mode request and does not wait
        // for it.
        initChatServer();

        String path = ChatConstants.EMOJI_GROUP_PATH;
        String[] emojiGroupPath = {path};
        // The emoji view is given a single group path and mode 1.
        mImChatSendView.setup(this, 1, emojiGroupPath);

        isTopStatusVisable = true;
        // This creates statusBarUtils, which showToolsView further down uses without a null check,
        // so this call must come first.
        updateTopStatusLayout();

        // Report, speed report, ad and action report setup all read mClassModule, so they must
        // follow initParams.
        initReportStatus();
        initSpeedReportStatus();
        initAd();
        initActionReport();

        initFloatWidget();
        // The receiver's listener is attached later, in initEvent.
        mGKReceiver = new GKReceiver(this);

        mNetWorkUtils = new NetworkMonitor(this);

        // The starting network type is stored globally. The network listener in initEvent compares
        // against it, for example to show the switched-to-Wi-Fi toast only on a real change.
        AppManager.netWorkType = mNetWorkUtils.getNetworkType();

        mLiveVideoView.showLogo(StatusUtils.isCustomerKoo());

        if (mImChatSendView != null) {
            mImChatSendView.setIsNetBreak(!StatusUtils.isNetOk());
        }


        // checkNet shows the relevant network toast. Its result is not used here.
        checkNet();

        mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
        mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);

        mLiveDetailView.isShowLianMai(false);
        mLiveToolsView.isShowLianMai(false);

        // Text input is limited to 150 characters. Longer input comes back as a send error.
        mImChatSendView.setMaxChars(150);

        //音频解码服务
        recordAudioHandler = RecordAudioHandler.create(getApplicationContext(), mClassModule.getEncryKey(),
                AppManager.getParamModule().getSep(), AppManager.getParamModule().getExp());
        // For example, a class id of 1001 gives "<external cache>/1001". getExternalCacheDir can
        // return null when external storage is unavailable.
        cachaPath = this.getExternalCacheDir().getPath() + "/" + mClassModule.getClassId();
        KLog.debug("cachePath;" + cachaPath);
        mImChatSendView.setFilePath(cachaPath);
        mImChatSendView.setMaxRecordTime(60);
        // Voice recording stays off until the teacher opens voice chat or the open-audio button is
        // pressed.
        mImChatSendView.setUserCanSendRecord(false);
        customPhoneStateListener = new PhoneStateHelper(mContext);

        customPhoneStateListener.setCallStateListener(new CallStateListener() {
            @Override
            public void onCallIdle() {
                //挂断  获取当前的详细信息重新请求
                if (adManager != null) {
                    // After a call ends, the media player state is requested again. The answer
                    // returns through onMediaPlayStateRequestRs. Integer.valueOf needs a numeric
                    // class id.
                    adManager.requestPlayState(Integer.valueOf(mClassModule.getClassId()));
                }
            }

            @Override
            public void onCallOffhook() {
                //接听的时候设置暂停
                if (mediaPlayerView != null) {

                    // When a call is answered, the media player pauses and any pending start is
                    // dropped, so a later pause or stop will not replay it.
                    lastMediaPlayData.clear();
                    mediaPlayerView.pause();
                }

            }

            @Override
            public void onCallRinging() {
            }
        });

        AlarmReceiverHelper.start(this, new StartStopListener() {

            @Override
            public void onStart() {
                // AlarmReceiverHelper's start callback empties the chat list.
                if (mImChatShowView != null) {
                    mImChatShowView.clearMessages();
                }
            }

            @Override
            public void onFinished() {
            }

        });

        // The handler is kept only through its listener, which shows or hides the online user
        // count in the detail view.
        new NewSetHandler(mClassModule.getClassId(), new NewSetHandler.OnNewSetHandlerListener() {
            @Override
            public void onShowNum(boolean isShow) {
                mLiveDetailView.isShowNum(isShow);
            }
        });

        // Loads settings read later, for example SetConfigHandler.isOpenSwitchLineLog when a line
        // switch is logged.
        SetConfigHandler.loadSetConfig();
        if (StatusUtils.isCustomerKoo()) {
            mLiveVideoView.showLogo(true);
        }


        // With the play delay enabled, getPlayDelayTime is used to hold back whiteboard drawing
        // and media-player starts so they line up with the delayed live video.
        mLiveVideoView.isPlayDelayTime(true);

        showToolsView();

        // Whiteboard customer type: 1 for Koo customers, 3 for group customers, 2 for all others.
        if (StatusUtils.isCustomerKoo()) {
            mWhiteBoardView.serCustomer(1);
        } else {
            if (StatusUtils.isCustomerGroup()) {
                mWhiteBoardView.serCustomer(3);
            } else {
                mWhiteBoardView.serCustomer(2);
            }
        }

        //初始化 tab 标签切换
        filesFragment = FilesFragment.create();
        liveChatFragment = LiveChatFragment.create(mClassModule.getWebId(), mClassModule.getClassId(), AppManager.getParamModule().getSep());

        // Tab 0 is chat and tab 1 is the notes list. onClickChatBtn selects tab 0, and the page
        // listener hides the chat input when tab 1 is selected.
        mViewTab.addTab("聊天", liveChatFragment).addTab("讲义", filesFragment).build();
        // The chat tab hands its views over only once its view is created. Until then
        // mImChatShowView and mPraisePlusOneAnim remain null.
        liveChatFragment.setOnLiveChatFragment(new LiveChatFragment.OnLiveChatFragment() {
            @Override
            public void onViewCreate(TopNewsView topNewsView, ImChatShowView chatShowView, PraisePlusOneAnim praisePlusOneAnim) {
                mImChatShowView = chatShowView;
                mImChatShowView.setInteractive(false);
                mPraisePlusOneAnim = praisePlusOneAnim;
                mImChatShowView.setMediaPlayPath(cachaPath);
                mImChatShowView.setOnShowViewClickListener(new ShowViewClickListener() {
                    @Override
                    public void onShowViewClick() {
                        hideChatView();
                    }
                });
            }
        });

        // A tapped note file is not downloaded here. It is packed into a FileDownBean and
        // announced by broadcast, with the report object and token.
        filesFragment.setOnFilesFragment(new FilesFragment.OnFilesFragment() {
            @Override
            public void onfileItemClick(String url, String name, String fileId, String size, long type, String ext) {

                Intent intent = new Intent();
                intent.setAction(ReportConfig.filesDownClickReceiver);
                Bundle bundle = new Bundle();
                FileDownBean fileDownBean = new FileDownBean();
                fileDownBean.setExt(ext);
                // fileId must be decimal text. Long.parseLong throws otherwise, and the broadcast
                // is not sent.
                fileDownBean.setId(Long.parseLong(fileId));
                fileDownBean.setName(name);
                fileDownBean.setType(1);

                fileDownBean.setSize(type);
                fileDownBean.setUrl(url);

                bundle.putSerializable("fileDownBean", fileDownBean);

                bundle.putSerializable("proObj", (Serializable) UserLiveReport.getInstance().getProObj());
                UrlUtils.setToken(bundle);

                intent.putExtras(bundle);

                // sendBroadcast with a receiver permission delivers only to receivers that hold
                // the permission named by the token.
                sendBroadcast(intent, UrlUtils.getToken());


                ActionReportUtil.getInstance().report("notes_download");
            }
        });

        // The exam web view gets the session id, the isNeibu flag and sep before any exam callback
        // can show it.
        examWebView.configureSession(sid, AppManager.getParamModule().isNeibu(), AppManager.getParamModule().getSep());

        examWebView.setSceneType(1);
    }

    /**
     * liveMode is set by onLianMaiReceiveType. Only value 6 shows the lianmai buttons, and it
     * makes getIsFullScreenState report false.
     */
    private boolean isLuping() {
        return liveMode == 6;
    }

    /**
     * Maps the state controller to a number: -1 before initLianMai has run, 2 when audio or video
     * is connected, 1 while either is connecting, otherwise 0. Callers that test "!= 0" therefore
     * treat -1 as busy too.
     */
    private int getLianmaiStatus() {
        if (mediaStateManager == null) {
            return -1;
        } else {
            if (mediaStateManager.getCurrentState().equals("audio_connected")
                    || mediaStateManager.getCurrentState().equals("video_connected")) {
                return 2;
            }
            if (mediaStateManager.getCurrentState().equals("audio_connecting")
                    || mediaStateManager.getCurrentState().equals("video_connecting")) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Created lazily by updateTopStatusLayout. showToolsView and hidenToolsView use it directly,
     * so updateTopStatusLayout must run before either.
     */
    WindowHelper statusBarUtils;

    private void setStatusNoColor() {
        StatusBarColorHelper.setTransparent(this);
    }

    private void setStatusGrayColor() {
        StatusBarColorHelper.setColor(this, R.color.primary_dark);
    }

    /**
     * Binds every view and sets starting visibilities, so that detail, top bar, ads, error view,
     * toast and small-video buttons start hidden. It ends with a first layout pass in the default
     * whiteboard layout.
     */
    @Override
    protected void initView() {
        adRootview = (ViewGroup) bindViewId(R.id.ad_root_view);

        adSmallLayout = (RelativeLayout) bindViewId(R.id.adSmallLayout);
        adSmallImage = (ImageView) bindViewId(R.id.adSmallImage);
        adCloseSmall = (ImageView) bindViewId(R.id.adCloseSmall);

        rootViewGroup = (ViewGroup) bindViewId(R.id.live_root_view);
        mLiveVideoView = (LiveVideoView) bindViewId(R.id.livevideo_view);
        mImChatSendView = (ImChatSendView) bindViewId(R.id.ImChatSendView_view);
        mLiveToolsView = (NewLiveToolsView) bindViewId(R.id.livetools_view);

        mPraiseView = (PraiseView) bindViewId(R.id.praise_view);

        mBigLayoutView = (ContolerView) bindViewId(R.id.bigLayout_rl);
        // Style false is set on the big pane before anything is added to it.
        mBigLayoutView.setStyle(false);
        mMinlayoutView = (RelativeLayout) bindViewId(R.id.minlayout_rl);
        mWhiteBoardView = (WhiteBoardView) bindViewId(R.id.whiteboard_view);
        mWhiteBoardView.isShowPageNum(true);
        mWhiteBoardView.setCanScrollAll(true);
        mDragFrameLayout = (DragFrameLayout) bindViewId(R.id.dragFrame_layout);
        mLiveDetailView = (LiveDetailView) bindViewId(R.id.liveDetail_view);
        mLiveTopBar = (LiveTopBar) bindViewId(R.id.livetopbar_view);
        // Detail view and top bar start invisible. showToolsView in initData makes them visible.
        mLiveDetailView.setVisibility(View.INVISIBLE);
        mLiveTopBar.setVisibility(View.INVISIBLE);
        mBarrageView = (BarrageView) bindViewId(R.id.barrage_View);
        markView = (RelativeLayout) bindViewId(R.id.mark_view);
        mWhiteBoardADView = (AdvertisView) findViewById(R.id.advertis_View);
        mWhiteBoardADView.setVisibility(View.GONE);
        mChatADView = (AdvertisView) findViewById(R.id.advertis_chat_View);
        mChatADView.setVisibility(View.GONE);
        mAdWebView = (AdWebView) findViewById(R.id.ad_webview);
        mAdWebView.setVisibility(View.GONE);
        hidenMinVideoImageView = (ImageView) findViewById(R.id.hidenMinVideo_ImageView);
        showMinVideoImageView = (ImageView) findViewById(R.id.showMinVideo_ImageView);
        showMinVideoImageView.setVisibility(View.GONE);
        switchLayoutImageView = (ImageView) findViewById(R.id.switch_layout_ImageView);
        bottomBlack = (RelativeLayout) findViewById(R.id.bottom_black);
        // The black strip under full-screen portrait content starts hidden. updateLayout shows it
        // only in whiteboard full screen.
        bottomBlack.setVisibility(View.GONE);
        // Swallow touches so they do not reach the views underneath
        bottomBlack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        openAudioBtn = (AppCompatButton) findViewById(R.id.btn_openAudio);
        bottomTools = (RelativeLayout) findViewById(R.id.bottom_tools);
        bottomTools.setVisibility(View.VISIBLE);
        mediaVerStateView = (MediaVerStateView) findViewById(R.id.mediaVerStateView);
        lianmaiLayout = (PlayerSmallLayout) findViewById(R.id.lianmaiLayout);

        tabSelectChooseView = (TabSelectChooseView) findViewById(R.id.tabSelectChooseView);
        tabSelectShowView = (TabSelectShowView) findViewById(R.id.tabSelectShowView);

        toastView = (ToastView) findViewById(R.id.toastView);
        toastView.setVisibility(View.GONE);

        mViewTab = (ViewTab) findViewById(R.id.viewtab);

        this.errorView = (ErrorView) bindViewId(R.id.errorView);
        errorView.setVisibility(View.INVISIBLE);
        // Error type 0 is the same type that showErrorViewForNoNetWork sets.
        this.errorView.setErrorType(0);

        mediaPlayerView = (MediaPlayerView) bindViewId(R.id.mediaPlayerView);
        // The media player starts minimised and in live mode, not playback mode.
        mediaPlayerView.isMinimize(true);
        mediaPlayerView.setPlayBack(false);

        examWebView = (ExamWebView) bindViewId(R.id.examWebview);
        backToExamWeb = (ImageView) bindViewId(R.id.backToExamWeb);
        timerCount = (TimeCountView) findViewById(R.id.timerCount);
        // Right alignment fits portrait. updateLayout updates it from isVerticalScreen.
        timerCount.setAlignRight(true);

        // At this point mLiveType is still null, so the type-specific parts of the layout take
        // effect only after class entry calls updateLayoutByLiveType.
        updateLayout();

    }

    /**
     * Restores the window flags and leaves full screen. The mark-view and page-click handlers call
     * it after toggling the tool bars.
     */
    private void updateTopStatusLayout() {
        if (statusBarUtils == null) {
            statusBarUtils = new WindowHelper(this);
        }
        statusBarUtils.restoreWindow();
        statusBarUtils.setFullScreen(false);
    }

    /**
     * Shows lianmai buttons only in luping mode. They are selectable only when the server status
     * is 0, the user is not muted and the local state is idle. For example, luping with status 0
     * but a local state of connecting (1) greys them out. It ends with updateChatView because the
     * lianmai state also gates chat.
     */
    private void updateLianMaiBtnState() {
        if (isLuping()) {
            mLiveToolsView.isShowLianMai(true);
            mLiveDetailView.isShowLianMai(true);
            if (lianmaiStatus == 0) {
                if (isForbidChat) {
                    mLiveToolsView.setLianmaiSelect(false);
                    mLiveDetailView.isLianmaiCanClick(false);
                } else {
                    if (getLianmaiStatus() != 0) {
                        mLiveToolsView.setLianmaiSelect(false);
                        mLiveDetailView.isLianmaiCanClick(false);
                    } else {
                        mLiveToolsView.setLianmaiSelect(true);
                        mLiveDetailView.isLianmaiCanClick(true);
                    }
                }
            } else {
                mLiveToolsView.setLianmaiSelect(false);
                mLiveDetailView.isLianmaiCanClick(false);
            }
        } else {
            mLiveToolsView.isShowLianMai(false);
            mLiveDetailView.isShowLianMai(false);
        }
        updateChatView();
    }

    /**
     * Runs once. After class entry has created the engine and the state controller, later calls
     * return at once.
     */
    private void initLianMai() {
        if (liveManage != null && mediaStateManager != null)
            return;

        // The reporter is set up with numeric class and web ids. Long.valueOf needs both to be
        // decimal text.
        LiveReporter.init(GK.getConfigurationVal(ConfigType.lianmaiUrl), AppManager.getParamModule().getSep(), Long.valueOf(mClassModule.getClassId()), Long.valueOf(mClassModule.getWebId()),mClassModule.getUserName(),1);

        liveManage = LivingEngine.create(this.mContext, "");
        interactDialog = new InteractDialog(this);
        promptDialog = new ConsentDialog(this);
        // The state controller drives both the small call layout and the state badge. Its string
        // states are what getLianmaiStatus reads.
        mediaStateManager = new StateController(lianmaiLayout, mediaVerStateView);
        // The teacher's picture goes in the remote container and the student's in the local one.
        liveManage.setRemoteContainer(lianmaiLayout.getTeacherLayout());
        liveManage.setLocalContainer(lianmaiLayout.getStudentLayout());
        lianmaiLayout.setOnPlayerLayoutListener(new PlayerSmallLayout.PlayerListener() {
            @Override
            public void onDown() {
                hideChatView();
            }
        });
        // When the user hangs up from the state view, a connected call reports quit and requests a
        // stop, while a pending one requests a cancel. Both then reset locally.
        mediaStateManager.setOnStateViewListener(new com.dramevel.koo_common.lm_stateview.CallStateListener() {
            @Override
            public void onHongUp(boolean isConnected) {
                if (isConnected) {
                    LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestQuit());

                    showToast(R.string.lianmai_break);
                    // Integer.valueOf on the web id requires it to be numeric.
                    adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                } else {
                    showToast(R.string.lianmai_cancel);
                    adManager.requestLianMaiCancel(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                }
                stopLianMaiReset();
            }

            // When the countdown expires, the call resets without touching the consent dialog,
            // then a cancel is requested.
            @Override
            public void onTimeOut() {
                stopLianMaiResetForTimeOut();
                adManager.requestLianMaiCancel(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                showToast(R.string.lianmai_cancel);
            }
        });
        // The consent dialog answers a teacher invitation. Declining sends result 2 and restores
        // voice recording from isOpenAudio.
        promptDialog.setListener(new ConsentDialog.ConsentListener() {
            @Override
            public void onCancel() {
                LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestCancel());

                adManager.sendLianMaiResult(2,mClassModule.getNickName());
                showToast(R.string.lianmai_cancel);
                if (isOpenAudio)
                    mImChatSendView.setUserCanSendRecord(true);
                else
                    mImChatSendView.setUserCanSendRecord(false);
            }

            @Override
            public void onConsent(final boolean isVedio) {
                // Consent first asks for the camera or microphone permission. The result is sent
                // to the server only after the permission answer is known.
                MediaPermissionHelper.getInstance(mContext).request(isVedio, new InteractResultCallback() {
                    @Override
                    public void onResult(boolean isAgain, boolean isSuccess) {
                        if (isSuccess) {
                            adManager.sendLianMaiResult(1,mClassModule.getNickName());
                            // The countdown badge is hidden because this call was started by the
                            // teacher's invitation.
                            mediaStateManager.setCountdownVisibility(View.GONE);
                            if (isVedio) {
                                liveManage.startPreview();
                                mediaStateManager.setCurrentState("video_connecting");
                            } else {
                                liveManage.stopPreview();
                                mediaStateManager.setCurrentState("audio_connecting");
                            }
                            updateLianMaiBtnState();
                            mediaStateManager.startCountdown();
                        } else {
                            KLog.debug("");
                            // A refused permission is reported to the server as a decline (result
                            // 2).
                            adManager.sendLianMaiResult(2, mClassModule.getNickName());
                        }
                    }
                });
            }
        });
        // The interact dialog is the student's own request, and it offers audio or video.
        interactDialog.setListener(new InteractDialog.InteractListener() {
            @Override
            public void onAudio() {
                MediaPermissionHelper.getInstance(mContext).request(false, new InteractResultCallback() {
                    @Override
                    public void onResult(boolean isAgain, boolean isSuccess) {
                        if (isSuccess) {
                            if (teacherProfile != null) {
                                // A join request goes out only while the server reports lianmai
                                // status 0. Any other status means the teacher is busy and gets a
                                // toast.
                                if (lianmaiStatus == 0) {
                                    LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestInteractType(1));
                                    mImChatSendView.setUserCanSendRecord(false);

                                    // Join type 1 is audio. Voice messages are disabled while the
                                    // request is pending.
                                    adManager.requestJoinLive(1,Long.valueOf(AppManager.getUserProfile().getUserId()),mClassModule.getNickName());
                                    mediaStateManager.setCountdownVisibility(View.VISIBLE);
                                    mediaStateManager.setCurrentState("audio_connecting");
                                    mediaStateManager.startCountdown();
                                    updateLianMaiBtnState();
                                } else {
                                    showToast(R.string.lianmai_teacher_cancel);
                                }
                            } else {
                                showToast(R.string.lianmai_teacher_notinclass);
                            }
                        } else {
                            KLog.debug("");
                        }
                    }
                });


            }

            @Override
            public void onVideo() {
                MediaPermissionHelper.getInstance(mContext).request(true, new InteractResultCallback() {
                    @Override
                    public void onResult(boolean isAgain, boolean isSuccess) {
                        if (isSuccess) {
                            if (teacherProfile != null) {
                                if (lianmaiStatus == 0) {
                                    LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestInteractType(2));
                                    mImChatSendView.setUserCanSendRecord(false);

                                    // Join type 2 is video. The local preview starts before the
                                    // teacher answers.
                                    adManager.requestJoinLive(2,Long.valueOf(AppManager.getUserProfile().getUserId()),mClassModule.getNickName());
                                    liveManage.startPreview();
                                    mediaStateManager.setCountdownVisibility(View.VISIBLE);
                                    mediaStateManager.setCurrentState("video_connecting");
                                    mediaStateManager.startCountdown();
                                    updateLianMaiBtnState();
                                } else {
                                    showToast(R.string.lianmai_teacher_cancel);
                                }
                            } else {
                                showToast(R.string.lianmai_teacher_notinclass);
                            }
                        } else {
                            KLog.debug("");
                        }
                    }
                });

            }
        });

    }

    /**
     * Same reset as stopLianMaiReset but without dismissing the consent dialog. It returns at once
     * if the engine was never created.
     */
    private void stopLianMaiResetForTimeOut() {
        if (liveManage == null) return;
        liveManage.stopPreview();
        liveManage.stopAudio();
        liveManage.exitRoom();
        mediaStateManager.hangUp();
        interactDialog.dismiss();
        // switchLianMaiLayout stops the live video when a call connects, so it is replayed here if
        // it is not playing.
        if (!mLiveVideoView.isPlaying())
            rePlayLiveMedia();

        if (isOpenAudio)
            mImChatSendView.setUserCanSendRecord(true);
        else
            mImChatSendView.setUserCanSendRecord(false);
        updateLianMaiBtnState();
    }

    /**
     * Ends any call locally: preview, audio and room are stopped, the state goes back to idle and
     * both dialogs close. With no engine yet it returns, so callers such as connection errors can
     * call it before class entry.
     */
    private void stopLianMaiReset() {
        if (liveManage == null) return;
        liveManage.stopPreview();
        liveManage.stopAudio();
        liveManage.exitRoom();
        mediaStateManager.hangUp();
        promptDialog.dismiss();
        interactDialog.dismiss();
        if (!mLiveVideoView.isPlaying())
            rePlayLiveMedia();

        if (isOpenAudio)
            mImChatSendView.setUserCanSendRecord(true);
        else
            mImChatSendView.setUserCanSendRecord(false);
        updateLianMaiBtnState();
    }

    /**
     * Only for Koo customers: a FloatingController is laid over the root view with the user's name
     * and web id.
     */
    private void initFloatWidget() {
        if (StatusUtils.isCustomerKoo()){
            ViewGroup view = (ViewGroup)findViewById(R.id.live_root_view);
            String mName = AppManager.getUserProfile().getName();
            String mId = AppManager.getUserProfile().getWebId();
            floatingWidget = new FloatingController(this,view,mName,mId);
        }
    }

    /**
     * Shows top bar and detail view and keeps the status bar visible.
     */
    private void showToolsView(){
        mLiveTopBar.setVisibility(View.VISIBLE);
        mLiveDetailView.setVisibility(View.VISIBLE);
        statusBarUtils.setFullScreen(false);
    }

    /**
     * Hides top bar and detail view. In landscape the status bar is hidden as well, while in
     * portrait it stays.
     */
    private void hidenToolsView(){
        mLiveTopBar.setVisibility(View.INVISIBLE);
        mLiveDetailView.setVisibility(View.INVISIBLE);
        if (isVerticalScreen)
            statusBarUtils.setFullScreen(false);
        else
            statusBarUtils.setFullScreen(true);
    }


    /**
     * 页面显示的逻辑控制
     */
    @Override
    protected void initEvent() {

        // Attaches every view and service listener. Several listeners use objects made in
        // initData, such as mNetWorkUtils, mGKReceiver and the fragments, so this must run after
        // it.
        UserLiveReport.getInstance().setOnUserLiveReportListener(new UserLiveReport.OnUserLiveReportListener() {
            @Override
            public void onReportListener() {
                // Report starts appear as chat lines only for isNeibu sessions, because
                // printLogToChat checks that flag.
                printLogToChat("start report...");
            }
        });

        // Dragging or tapping the small pane hides the tool bars, and touching it hides the chat
        // input.
        mDragFrameLayout.setDragFrameListener(new DragFrameListener() {
            @Override
            public void dragMoving() {
                hidenToolsView();
            }

            @Override
            public void dragMoveEnd() {

            }

            @Override
            public void onClick() {
                hidenToolsView();

            }

            @Override
            public void onDown() {
                hideChatView();
            }
        });

        errorView.setOnReloadViewListener(new ErrorView.OnReloadViewListener() {
            @Override
            public void onContinuePlayClick() {

            }

            @Override
            public void onVideoNetBtnClick() {

            }

            @Override
            public void onReloadBtnClick() {
                // Reload only checks the network. When the network is back, the network listener
                // hides the error view itself.
                if (!StatusUtils.isNetOk()) {
                    showToast(R.string.nonetworktip);
                    return;
                }
            }

            // Back in the error view follows the same order as onBackPressed: landscape returns to
            // portrait, portrait full screen returns to normal, otherwise the activity finishes.
            @Override
            public void onBackBtn() {
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else if (getIsFullScreenState()) {
                    isFullScreen = false;
                    updateLayout();
                } else {
                    finish();
                }
            }

            @Override
            public void onSwitchFullScreen() {
                //点击全屏，退出全屏逻辑
                switchFullScreen();
            }
        });

        mViewTab.setViewSelecteListener(new ViewTab.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // Tab changes are logged at high level with the class id.
                KLog.debug("click  ->  mViewTab   " + position + "  classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
                if (position == 1) {
                    hideChatView();
                }
            }

        });

        // Vote view: closing hides both vote views, and choosing swaps to the result view and
        // sends the vote.
        tabSelectChooseView.setChooseListener(new ChooseOptionListener() {
            @Override
            public void close() {
                closeQuestionChooseView();
            }

            @Override
            public void select(int questionType, int selectItem) {
                // Offline, the vote is not sent and the choose view stays open.
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }
                tabSelectChooseView.setVisibility(View.GONE);
                tabSelectShowView.setVisibility(View.VISIBLE);
                tabSelectShowView.setAllChooseViewType(questionType);
                // The type and answer numbers are turned into the strings the proxy expects.
                // mLiveConnectClient exists only in normal mode.
                String typeStr = ConvertUtil.getQuestionStrType(questionType);
                String numStr = ConvertUtil.getQuestionSelectStrNum(questionType, selectItem);
                mLiveConnectClient.ClientInvokeVoteDecide(typeStr, numStr, mClassModule.getUserName());
            }
        });

        tabSelectShowView.setChooseListener(new TabSelectShowView.ChooseListener() {
            @Override
            public void onClose() {
                closeQuestionChooseView();
            }
        });

        // Toggles voice messages locally. The label shows the action the next press will take.
        openAudioBtn.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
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

        // The media player's size decides what happens to the live video underneath it.
        mediaPlayerView.setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onMinimize() {
                super.onMinimize();
                isPlayingMedia = false;
                // Minimising restores the live video to full size.
                changeLiveVideoViewSise(false);
            }

            @Override
            public void onMaximize() {
                super.onMaximize();
                isPlayingMedia = true;
                // In whiteboard layout the live video is in the small pane and stays visible. In
                // video layout it sits under the player and shrinks to 1x1.
                if (isWBLayout()) {
                    changeLiveVideoViewSise(false);
                } else {
                    changeLiveVideoViewSise(true);
                }

            }

            // A sync request asks for the timed play state. The answer comes through
            // onMediaPlayStateTimeRequestRs with sync set.
            @Override
            public void onSyncInstruct() {
                super.onSyncInstruct();
                if (adManager != null) {
                    adManager.requestPlayStateTime(Integer.valueOf(mClassModule.getClassId()));
                }
            }
        });

        // The back-to-exam button hides while the emoji panel is open. It comes back afterwards
        // only if backToExamWebIsShow is set.
        mImChatSendView.setOnEmojViewShowListener(new ImChatSendView.EmojViewShowListener() {
            @Override
            public void isShow(boolean isShow) {
                if (isShow) {
                    backToExamWeb.setVisibility(View.GONE);
                } else {
                    if (backToExamWebIsShow) {
                        backToExamWeb.setVisibility(View.VISIBLE);
                    } else {
                        backToExamWeb.setVisibility(View.GONE);
                    }
                }
            }
        });

        mImChatSendView.setVoiceListener(new VoiceRecordListener() {
            @Override
            public void onStartRecord() {
                /**
                 * 开始录音的时候,禁止旋转屏幕
                 */
                setCanRotation(false);
                // The chat list is cleared when recording starts.
                mImChatShowView.clearMessages();
            }

            @Override
            public void onTeacherStop() {

            }

            // The recorded message shows locally at once, then startUpLoadMp3 uploads it and sends
            // it. If voice chat has closed meanwhile, the upload is refused with a toast and the
            // local entry remains.
            @Override
            public void onStopRecord(long time, String AmrPath, String Mp3Path) {
                setCanRotation(true);
                //录音成功并尝试上传,上传之后的arm文件
                ChatWebModle msg = new ChatWebModle();
                msg.setName(mClassModule.getNickName());
                msg.setMsgSource(1);
                msg.setTime(0);
                msg.setType(0);
                msg.setAccountType(0);
                // The record data keeps the duration, the MP3 path and the AMR path.
                ChatWebModle.VoiceRecordData recordData = new ChatWebModle.VoiceRecordData(String.valueOf(time), Mp3Path, AmrPath);
                msg.setRecordData(recordData);
                mImChatShowView.loadWebMessage(msg);
                startUpLoadMp3(time, AmrPath, Mp3Path);
                ActionReportUtil.getInstance().report("chat");

            }

            @Override
            public void cancel() {
                setCanRotation(true);
            }
        });

        // Presses within 2000 ms of the previous one are ignored, so the panes are not rebuilt
        // twice.
        switchLayoutImageView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (!ButtonUtils.isFastDoubleClick(2000)) {
                    if (isWBLayout()) {
                        switchVideoLayout();
                    } else {
                        switchWBLayout();
                    }
                }
            }
        });

        // Showing the small pane again also hides the show button.
        showMinVideoImageView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mDragFrameLayout.setVisibility(View.VISIBLE);
                showMinVideoImageView.setVisibility(View.GONE);
            }
        });

        hidenMinVideoImageView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mDragFrameLayout.setVisibility(View.GONE);
                showMinVideoImageView.setVisibility(View.VISIBLE);
            }
        });

        //### 网络监测 & 更改提示
        mNetWorkUtils.setListener(new NetWorkStateListener() {

            @Override
            public void onWifiNetwork() {

                // The switched-to-Wi-Fi toast appears only when the stored type was not already 1
                // (Wi-Fi).
                if (AppManager.netWorkType != 1) {
                    showToast(R.string.switchWifi);
                }

                AppManager.netWorkType = 1;

                if (mImChatSendView != null) {
                    mImChatSendView.setIsNetBreak(false);
                }

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(true);
                }
                if (adManager != null) {
                    adManager.setAdVisible(true);
                }

                // Restoring the network hides the error view and puts back a drag frame that was
                // hidden for it.
                hideErrorView();

                // Local playback skips the free-play timing below.
                if (StatusUtils.isLocalPlay()) {
                    return;
                }

                // Free-play users: the first Wi-Fi callback stores the time. A second one, for
                // example 400 ms later, finds 400 < 1000 and clears the time again.
                if (StatusUtils.isFreePlayUser()) {
                    if (downTime != null) {
                        Date currentTime = new Date(System.currentTimeMillis());
                        long l = currentTime.getTime() - downTime.getTime();
                        if (l < 1000) {
                            downTime = null;
                            return;
                        }
                    } else {
                        downTime = new Date(System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onMobileNetwork() {
                // 0 marks mobile data. Chat, ads and the error view are restored just as for
                // Wi-Fi, but with no toast.
                AppManager.netWorkType = 0;

                if (mImChatSendView != null) {
                    mImChatSendView.setIsNetBreak(false);
                }

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(true);
                }

                if (adManager != null) {
                    adManager.setAdVisible(true);
                }

                hideErrorView();
            }

            @Override
            public void onDisconnect() {

                // -1 marks no network. Everything that needs the server is closed or paused below.
                AppManager.netWorkType = -1;

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(false);
                }

                if (mImChatSendView != null) {
                    mImChatSendView.setIsNetBreak(true);
                }

                if (adManager != null) {
                    adManager.setAdVisible(false);
                }

                // An open vote cannot be answered offline, so it is closed with a toast.
                if (tabSelectChooseView.getVisibility() == View.VISIBLE || tabSelectShowView.getVisibility() == View.VISIBLE) {
                    showToast(R.string.closequestion);
                    closeQuestionChooseView();
                }

                // 0: 未连麦
                if (getLianmaiStatus() != 0) {
                    // Any lianmai state other than idle ends the call, including -1 before the
                    // engine exists, where stopLianMaiReset returns at once.
                    showToast(R.string.lianmai_netbreak_cancel);
                    stopLianMaiReset();
                }

                if (examWebView.getVisibility() == View.VISIBLE) {
                    showToast(R.string.exam_network_break);
                }

                if (timerCount != null) {
                    timerCount.stopCountDown();
                }


                // The media player pauses and its pending start is dropped, so no stale start is
                // replayed later.
                if (mediaPlayerView != null) {
                    mediaPlayerView.pause();
                }

                lastMediaPlayData.clear();

                // The error view appears only if the network is still down 1000 ms later, so brief
                // drops do not show it.
                mainUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!StatusUtils.isNetOk()) {
                            showErrorViewForNoNetWork();
                        }
                    }
                }, 1000);


            }
        });


        mGKReceiver.setOnGKReceiverListener(new GKReceiver.OnGKReceiverListener() {
            @Override
            public void onNetWorkTypeListener(int netType, boolean isOnlyWifyPlay) {
                // The receiver updates the network rules in the ParamModule before checkNet reads
                // them.
                AppManager.getParamModule().setNetWorkType(netType);
                AppManager.getParamModule().setOnlyWifyPlay(isOnlyWifyPlay);

                AppManager.netWorkType = 0;

                // checkNet returns false only when offline. In that case nothing else changes
                // here.
                if (!checkNet()) {
                    return;
                }


                // When free play is required, playback is switched back to video in both tool
                // views.
                if (StatusUtils.isNeedFreePlay()) {
                    mIsOnlyPlayAudio = false;
                    mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);
                    mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
                }
            }

            @Override
            public void onKickOutTypeListener() {
                showToast(R.string.loginother);
                finish();
            }

            // An external resume notice restarts playback through onResumePlay.
            @Override
            public void onResumeNotify() {
                onResumePlay();
            }
        });


        // On the big pane, a double tap toggles full screen and a single tap shows or hides the
        // tool bars.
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


        mLiveTopBar.setOnLiveTopBarListener(new LiveTopBar.OnLiveTopBarListener() {
            @Override
            public void onLeftClick() {
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else if (getIsFullScreenState()) {
                    isFullScreen = false;
                    updateLayout();
                } else {
                    finish();
                }
            }

            @Override
            public void onDanMuClick(boolean isOpen) {
                // Turning the barrage off also clears messages already on screen.
                mBarrageisOpen = isOpen;
                if (!mBarrageisOpen) {
                    mBarrageView.clearBarrage();
                }
            }

            @Override
            public void onFullScreenClick() {
                switchFullScreen();
            }
        });

        markView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsView();
                }
                // After the tool bars are toggled, the window flags are restored as well.
                updateTopStatusLayout();
            }
        });

        mWhiteBoardView.setOnUserPageChangeListener(new WhiteBoardView.OnUserPageChangeListener() {
            @Override
            public void onUserChange(int nowPage) {
            }
        });

        mWhiteBoardView.setOnWhiteBoardViewListener(new WhiteBoardView.OnWhiteBoardViewListener() {

            @Override
            public void onPageIdGet(String url) {
                // A page id requests that page's shapes. The answer arrives in getShapesRS.
                mLiveConnectClient.ClientInvokeGetShapesRQFun(url);
            }

            // Tall pages (height > width) use ratio 1.25 except in desk sharing, where 0.75 stays.
            // Rotation is then locked except in desk sharing. Wide pages use 0.75 and allow
            // rotation. For example, a 768x1024 page in a normal class gives 1.25 with rotation
            // off.
            @Override
            public void onImageSizeChange(int width, int height) {

                if (height > width) {  //课件竖向
                    mWhiteboardScaleTemp = 1.25;
                    if (mLiveType == LiveTypeEnum.SHAREDESK) {
                        mWhiteboardScale = 0.75;
                    } else {
                        mWhiteboardScale = 1.25;
                    }

                    if (!StatusUtils.isShareDeskType(mLiveType)) {
                        enableOrientationListener(false);
                    } else {
                        enableOrientationListener(true);
                    }
                } else {
                    mWhiteboardScale = 0.75;
                    mWhiteboardScaleTemp = mWhiteboardScale;
                    enableOrientationListener(true);
                }

                // A tall page seen in landscape with the whiteboard big goes to portrait full
                // screen, so the page gets the whole height. A wide page leaves full screen.
                if (mWhiteboardScale > 1) {
                    if (!isVerticalScreen && isWBLayout()) {
                        isFullScreen = true;
                        setHandToRotate(true);
                    }
                } else {
                    if (getIsFullScreenState()) {
                        isFullScreen = false;
                        setHandToRotate(false);
                    }
                }
                updateLayout();
            }

            // A tap on the page toggles the tool bars like a pane tap, and also hides the chat
            // input.
            @Override
            public void onPageClick() {
                //更改页面为点击事件，和 点击页面事件一样模式
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsView();
                }

                hideChatView();
                updateTopStatusLayout();
            }

            @Override
            public void onPageDoubleClick() {
                switchFullScreen();
            }


        });


        mLiveVideoView.setILiveViewListener(new LiveVideoView.ILiveViewListener() {
            @Override
            public void onSuccess() {
                // A successful start clears the retry count and the replay flag, then redoes the
                // layout.
                rePlayCount = 0;
                isRePlaying = false;
                updateLayout();
            }

            @Override
            public void onError(int type, String des) {
                isRePlaying = false;
                // Only error type 101 retries, 1000 ms later. Counts 0 and 1 replay, so at most
                // two retries run, and the third error only raises the count to 3.
                if (type == 101) {
                    mainUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rePlayCount < 2) {
                                rePlayLiveMedia();
                            }
                            rePlayCount++;
                        }
                    }, 1000);
                }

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

                // The check returns here when the chat module is marked in the permission
                // dictionary, and nothing is sent.
                if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE)) {
                    return;
                }

                //聊天长连接是否连接成功
                if (mChatConnectClient != null && mChatConnectClient.isConnected()) {

                    // Chat goes over the chat server when that connection is up. Otherwise it
                    // falls back to the room proxy with type 0.
                    mChatConnectClient.ClientInvokeSend(msg,
                            AppManager.getUserProfile().getUserId(),
                            AppManager.getUserProfile().getName(),
                            AppManager.getUserProfile().getUserType(),
                            AppManager.getUserProfile().getAccountType());
                } else if (mLiveConnectClient != null) {   //短连接是否连接成功
                    mLiveConnectClient.ClientInvokeSend(msg, 0);
                }
                // The input closes and the tool row returns even when neither connection existed.
                mImChatSendView.setVisibility(View.INVISIBLE);
                bottomTools.setVisibility(View.VISIBLE);
                ActionReportUtil.getInstance().report("chat");
            }

            @Override
            public void sendError(int code) {
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }
                // Too many characters and an empty message each get their own toast. Other codes
                // are silent.
                if (code == ChatConstants.SEND_ERROR_TOO_MANY) {

                    showToast(R.string.sendmoremsg);
                } else if (code == ChatConstants.SEND_ERROR_EMPTY) {

                    showToast(R.string.sendnullmsg);
                }
            }
        });


        mLiveToolsView.setOnItemClickListener(new NewLiveToolsView.OnItemClickListener() {

            // Guards in order: type known, class live, network up, free-user rule, not an
            // audio-only class, and for free-play users no replay under way. Only then does the
            // mode flip and the stream replay.
            @Override
            public void onClickAVBtn() {
                if (mLiveType == null) {
                    return;
                }

                if (!isCanOper()) {
                    return;
                }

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

                /**
                 * 如果是自由播放,正在重播则不可以切换
                 */
                if (StatusUtils.isFreePlayUser()) {
                    if (isRePlaying) {
                        showToast(R.string.switchMediaing);
                        return;
                    }
                }


                // The toast names the new mode, chosen before the flag flips.
                if (!mIsOnlyPlayAudio) {
                    showToast(R.string.switchaudiook);
                } else {
                    showToast(R.string.switchvideook);
                }
                mIsOnlyPlayAudio = !mIsOnlyPlayAudio;

                mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
                mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);

                // The replay builds a new URL, which gains or loses the only-audio query.
                rePlayLiveMedia();
            }

            @Override
            public void onClickLineBtn() {
                // The line dialog does not open while the chat input is visible.
                if (UIUtils.isVisable(mImChatSendView)) {
                    return;
                }

                if (!isCanOper()) {
                    return;
                }

                if (isLastPlan()) {
                    return;
                }
                //直播线路切换，连麦中(2)不可切换
                if (getLianmaiStatus() == 2) {
                    showToast(R.string.lianmai_cannot_switchline);
                    return;
                }
                showSwitchLineDialog();
            }

            @Override
            public void onClickChatBtn() {
                // Opening chat swaps the tool row for the input and selects the chat tab.
                mImChatSendView.setVisibility(View.VISIBLE);
                bottomTools.setVisibility(View.INVISIBLE);
                mViewTab.selectTab(0);
            }

            @Override
            public void onClickEvalute() {
                ActionReportUtil.getInstance().report("course_evaluation");
                popEvaluteViewDialog();
            }

            @Override
            public void onLianmaiClick() {
                inviteTeacherLianMai();
            }
        });

        // Praise needs network, chat permission, a class that is not over and a teacher present.
        // The result comes back through sendPraseRs.
        mPraiseView.setOnPariseClickListener(new PraiseView.OnPariseClickListener() {
            @Override
            public void onPariseClick() {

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


        // Same guards as the tool row, in a slightly different order. Here the replay check
        // applies to every user, not only free-play users.
        mLiveDetailView.setOnLiveDetailListener(new LiveDetailView.OnLiveDetailListener() {
            @Override
            public void onSwitchLineClick() {
                //线路切换
                if (!isCanOper()) {
                    return;
                }

                if (isLastPlan()) {
                    return;
                }
                if (getLianmaiStatus() == 2) {
                    showToast(R.string.lianmai_cannot_switchline);
                    return;
                }
                showSwitchLineDialog();
            }

            @Override
            public void onSwitchAVClick() {
                //音视频切换
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (!isCanOper()) {
                    return;
                }

                if (UIUtils.isFreeUserOperSwitchAV(mContext)) {
                    return;
                }

                if (StatusUtils.isAudioType(mLiveType)) {
                    showToast(R.string.nosupportswitchvideo);
                    return;
                }

                /**
                 * 正在重播则不可以切换
                 */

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

            @Override
            public void onLianMaiClick() {
                inviteTeacherLianMai();
            }
        });

        backToExamWeb.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Reopens the exam page that was closed without leaving it.
                examWebView.show();
            }
        });

        examWebView.setOnExamListener(new ExamWebView.ExamListener() {
            @Override
            public void onClose(boolean isBack) {
                // Closing for good (isBack) hides both the page and its back button. Otherwise the
                // page stays loaded and the back button appears, and backToExamWebIsShow remembers
                // that.
                if (isBack) {
                    backToExamWebIsShow = false;
                    backToExamWeb.setVisibility(View.GONE);
                    examWebView.setVisibility(View.GONE);
                } else {
                    backToExamWebIsShow = true;
                    backToExamWeb.setVisibility(View.VISIBLE);
                }
                // Rotation is re-decided once the exam is no longer in front.
                updateOrientationListener();
            }

            @Override
            public void onShow() {
                // An exam forces portrait and locks rotation until it closes.
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                }
                enableOrientationListener(false);

                if (mImChatShowView != null) {
                    //语音播放的功能隐藏起来
                    mImChatShowView.dismissRecordPopup();
                }
                if (mImChatSendView != null) {
                    mImChatSendView.clearInputState();
                    hideChatView();
                }

                if (liveChatFragment != null) {
                    liveChatFragment.cancelQrDialog();
                    liveChatFragment.closePlaceWeb();
                }

                //关闭弹窗广告等
                adManager.destroyView();
            }

            @Override
            public void onSubmit(String s) {
            }
        });

        DelayMonitor.getInstance().setListener(new DelayListener() {
            @Override
            public void onDelay(List<HostDelay> hostDelays) {
                // Each delay measurement is sent to the speed report endpoint from the
                // configuration.
                UserLiveSpeedReport.getInstance().sendSpeedData(
                        GK.getConfigurationVal(ConfigType.pingJsonReportUrl),
                        hostDelays);
            }
        });
    }

    /**
     * Back steps out in stages: landscape to portrait, then full screen to normal, and only then
     * stops video and music and finishes.
     */
    @Override
    public void onBackPressed() {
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



    /**
     * An invitation needs a live class, a teacher present and network. Before class entry,
     * interactDialog is null and nothing opens.
     */
    private void inviteTeacherLianMai() {
        if (!StatusUtils.isClassLive(mLiveStatus)) {

            showToast(R.string.lianmai_cannot_noliving);
            return;
        }
        if (teacherProfile == null) {
            showToast(R.string.lianmai_teacher_notinclass);
            return;
        }
        if (UIUtils.isNoNetWorkTip(mContext)) {
            return;
        }
        // The request dialog does not open while the teacher's invitation dialog is showing.
        if (interactDialog != null && !promptDialog.isShowing()) {
            interactDialog.show();
            VdsAgent.showDialog((Dialog) interactDialog);
        }
    }

    /**
     * Koo customers with an evaluation URL get the web dialog. Everyone else, or Koo with an empty
     * URL, is sent to notifyShowEvaluteView.
     */
    private void popEvaluteViewDialog() {
        if (UIUtils.isNoNetWorkTip(mContext)) {
            return;
        }

        if (StatusUtils.isPermisionModule(ModulePermisionData.EVALUATION_MODULE)) {
            return;
        }
        if (!AppManager.getParamModule().isSupportEvaluate()) {
            return;
        }

        if (StatusUtils.isCustomerKoo()) {
            if (StringUtil2.isEmpty(AppManager.getParamModule().getEvaluateUrl())) {
                notifyShowEvaluteView();
            } else {
                new EvaluteViewDialog(this, AppManager.getParamModule().getEvaluateUrl()).show();
            }

        } else {
            notifyShowEvaluteView();
        }
    }

    /**
     * 通知展示评价
     */
    private void notifyShowEvaluteView() {
        // Evaluation needs support turned on and a known class status, and is refused with a toast
        // before class starts.
        if (!AppManager.getParamModule().isSupportEvaluate()) {
            return;
        }
        if (mLiveStatus == null) {
            return;
        }
        if (StatusUtils.isNoStartClassLive(mLiveStatus)) {
            showToast(R.string.pingjiadisable);
            return;
        }
        // The evaluation request is broadcast with the evaluation object and token, restricted to
        // receivers holding the token permission.
        Intent intent = new Intent();
        intent.setAction("com.ixleria.android.receiver.livevaluate");
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", (Serializable) AppManager.getParamModule().getEvaluteObj());
        UrlUtils.setToken(bundle);
        intent.putExtras(bundle);
        sendBroadcast(intent, UrlUtils.getToken());
    }


    /**
     * Built once, with the line list taken at that moment. Later calls reuse the dialog and its
     * list.
     */
    private void showSwitchLineDialog() {
        if (UIUtils.isFreeUserOperSwitchLine(mContext)) {
            return;
        }
        if (mSwitchLineDialog == null) {
            final List switchLineModuleList = getLineList();
            // No handler or no media list yet means no dialog.
            if (switchLineModuleList == null) {
                return;
            }
            mSwitchLineDialog = new SwitchLineDialog(LiveMainActivity.this, switchLineModuleList);
            mSwitchLineDialog.setOnSwitchLineItemClickListener(new SwitchLineDialog.OnSwitchLineItemClickListener() {
                @Override
                public void onLineItemClick(int index) {
                    if (UIUtils.isNoNetWorkTip(mContext)) {
                        mSwitchLineDialog.dismiss();
                        return;
                    }
                    // While a replay runs, the choice is refused and the dialog reopens so the
                    // user can try again.
                    if (isRePlaying) {
                        showToast(R.string.switchMediaing);
                        mSwitchLineDialog.show();

                        return;
                    }
                    SwitchLineModule switchLineModule = (SwitchLineModule) switchLineModuleList.get(index);
                    if (switchLineModule == null) {
                        return;
                    }

                    // Picking the current line only toasts and closes.
                    if (switchLineModule.isSelect()) {
                        showToast(R.string.switchCurLine);
                        mSwitchLineDialog.dismiss();
                    } else {
                        // Line names are taken before the selection changes, so the log reads from
                        // the old line to the new one.
                        String fromLineTxt = LineConvertUtil.getLineName(mSwitchLineDialog.getSelectIndex());
                        String toLine = LineConvertUtil.getLineName(index);
                        showToast(LineConvertUtil.getLineName(index) + getString(R.string.switchlineok));
                        mSwitchLineDialog.setSelectLine(index);
                        // The new index goes to the media list of the active mode. The replay then
                        // builds its URL from getCurAddr.
                        if (isBigClass()) {
                            mVerServerHandler.getMediaListManager().setIndex(index);
                        } else {

                            mServerHandler.getMediaListManager().setIndex(index);
                        }
                        rePlayLiveMedia();
                        mSwitchLineDialog.dismiss();

                        // The switch is logged only while class is live and line-switch logging is
                        // enabled.
                        if (StatusUtils.isClassLive(mLiveStatus) && SetConfigHandler.isOpenSwitchLineLog()) {
                            ReportLogUtils.reportLog("从" + fromLineTxt + "切换成" + toLine);
                        }
                        // The chosen line index is also recorded in CacheData.
                        CacheData.getInstance().addLine(index);
                    }
                }

            });
        }
        mSwitchLineDialog.show();
    }


    /**
     * On return from the background, network is checked, the media state is requested and stored
     * video and music URLs restart.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        KLog.info("activity  - onResume()", KLog.LogLevel.HIGH_LOG);
        // isActivityStop starts true, so even the first resume runs checkNet. When offline, the
        // stopped flag is cleared and no playback or request happens.
        if (isActivityStop) {
            if (!checkNet()) {
                isActivityStop = false;
                NBSAppInstrumentation.activityResumeEndIns();
                return;
            }
        }

        // The media player state is requested again, because onStop dropped its queued commands.
        if (adManager != null) {
            adManager.requestPlayState(Integer.valueOf(mClassModule.getClassId()));
        }
        try {

            // Stored URLs restart only after a stop. A resume without one leaves current playback
            // alone.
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
     * Like the playback part of onResume, but without the network check and without clearing
     * isActivityStop. It restarts only if the activity is marked stopped.
     */
    private void onResumePlay() {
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
        if (adManager != null) {
            adManager.requestPlayState(Integer.valueOf(mClassModule.getClassId()));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        KLog.info("activity  - onPause() ", KLog.LogLevel.HIGH_LOG);
        // releaseAll can run from onPause or onStop. Its isDestory guard makes the second call
        // return at once.
        if (isFinishing()) {
            releaseAll();
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        KLog.info("activity  - onStop()", KLog.LogLevel.HIGH_LOG);
        // A connected call cannot continue in the background. A stop is requested and everything
        // is reset.
        if (getLianmaiStatus() == 2) {
            if (adManager != null) {
                adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()));
            }
            stopLianMaiReset();
        }
        if (mLiveVideoView.isPlaying()) {
            mLiveVideoView.stopPlay();
        }

        if (mediaPlayerView != null) {
            // Queued media commands are dropped. The paused player is brought back into step by
            // the state request in onResume.
            mediaPlayeHandler.removeCallbacksAndMessages(null);
            mediaPlayerView.pause();
            lastMediaPlayData.clear();
        }
        if (mLiveVideoView.isMusicPlay()) {
            mLiveVideoView.pausePlayMusic();
        }
        // From here on, play requests only store URLs until the next resume.
        isActivityStop = true;
        if (isFinishing()) {
            releaseAll();
        }
    }

    @Override
    protected void onDestroy() {
        KLog.info("activity  - onDestroy() ", KLog.LogLevel.HIGH_LOG);
        super.onDestroy();
    }

    /**
     * One-time teardown, in this order: players, proxy and chat clients, whiteboard, exam page,
     * reports, receivers, chat list, ad connection, call room, media player, delay monitor, quit
     * broadcast and alarm helper.
     */
    private void releaseAll() {
        if (isDestory) {
            return;
        }
        KLog.info("activity  -  releaseAll", KLog.LogLevel.HIGH_LOG);
        isDestory = true;
        if (mLiveVideoView.isPlaying()) {
            mLiveVideoView.stopPlay();

        }

        if (mLiveVideoView.isMusicPlay()) {
            mLiveVideoView.stopPlayMusic();
        }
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
        // Marker 2 makes every start-connect method return, so pending reconnect runnables open
        // nothing new.
        mActivityStatus = 2;
        if (examWebView != null) {
            examWebView.destroyWebView();
        }
        // The class-stop report is sent before the report loop stops.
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

        if (adManager != null) {
            adManager.disconnect();
        }
        if (liveManage != null) {
            liveManage.exitRoom();
        }

        if (mediaPlayerView != null) {
            mediaPlayerView.release();
        }
        com.dramevel.koo_common.util.delay.DelayMonitor.getInstance().stop();
        quiteBroadcast();
        AlarmReceiverHelper.stop();


    }

    /**
     * A rotation or size change redoes the layout and window flags, closes the chat input and
     * updates the error view's full-screen style.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
        updateTopStatusLayout();
        hideChatView();
        updateErrorView();
    }

    /**
     * 切换为白板大布局
     */
    private void switchWBLayout() {
        // Does nothing when the whiteboard is already big. Both panes are emptied and refilled. In
        // the big pane later children draw above earlier ones, so the media player covers the
        // whiteboard and the error view sits on top.
        if (!isWBLayout()) {
            mCurLayout = 1;
            mBigLayoutView.removeAllViews();
            mMinlayoutView.removeAllViews();
            mBigLayoutView.addView(mWhiteBoardView);
            mBigLayoutView.addView(mediaPlayerView);
            mMinlayoutView.addView(mLiveVideoView);
            mBigLayoutView.addView(mLiveDetailView);
            mBigLayoutView.addView(errorView);
            // In landscape, a tall page goes straight to portrait full screen. Any other case just
            // redoes the layout.
            if (!isVerticalScreen && mWhiteboardScale > 1) {
                isFullScreen = true;
                setHandToRotate(true);
                updateLayout();
            } else {
                updateLayout();
            }
            // The whiteboard image reloads 10 ms later, after the whiteboard has moved to its new
            // parent.
            reloadWBImageData();

        }
    }

    /**
     * 切换为视频分布局
     */
    private void switchVideoLayout() {
        // Does nothing when the video is already big. Full screen exists only for whiteboard
        // layout, so it is turned off and the screen rotated when leaving.
        if (isWBLayout()) {
            mCurLayout = 2;
            mBigLayoutView.removeAllViews();
            mMinlayoutView.removeAllViews();
            mBigLayoutView.addView(mLiveVideoView);
            mMinlayoutView.addView(mWhiteBoardView);
            mBigLayoutView.addView(mediaPlayerView);
            mBigLayoutView.addView(mLiveDetailView);
            mBigLayoutView.addView(errorView);
            if (isFullScreen) {
                isFullScreen = false;
                setHandToRotate(false);
                updateLayout();
            } else {
                updateLayout();
            }
        }
    }

    /**
     * Hides the live video by shrinking it to 1x1 px rather than changing its visibility.
     * Otherwise it fills its parent.
     */
    private void changeLiveVideoViewSise(boolean hide) {
        if (mLiveVideoView != null) {
            ViewGroup.LayoutParams layoutParams = mLiveVideoView.getLayoutParams();
            if (hide) {
                layoutParams.height = 1;
                layoutParams.width = 1;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mLiveVideoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sizes both panes and the drag frame from screen size, layout, orientation and full-screen
     * state, then passes the orientation to the child views. It returns until initView has bound
     * bottomBlack.
     */
    private void updateLayout() {
        if (null == bottomBlack) {
            return;
        }
        bottomBlack.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(bottomBlack, View.GONE);
        hidenMinVideoImageView.setVisibility(View.VISIBLE);
        if (isWBLayout()) { //白板

            changeLiveVideoViewSise(false);
            mWhiteBoardView.isShowPageNum(true);
            mWhiteBoardView.setScanScroll(true);
            // Portrait, not full screen: the main pane is full width and as tall as the width
            // times the whiteboard ratio.
            if (isVerticalScreen && !getIsFullScreenState()) {

                mLiveDetailView.updateLayout(true);
                mBarrageView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mBarrageView, View.INVISIBLE);
                int width = DensityUtil.getScreenWidth(this);
                int height = DensityUtil.getScreenHeight(this);
                // For example, width 1080 at ratio 0.75 gives height 810, and a tall page at 1.25
                // gives 1350.
                int mainLayoutHeight = (int) (width * mWhiteboardScale);
                LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                mainParams.width = width;
                mainParams.height = mainLayoutHeight;
                mBigLayoutView.setLayoutParams(mainParams);
                mVideoScale = getVideoScale();
                // The small pane is a third of the width at the video ratio, for example 360 x 270
                // for width 1080.
                int minLayoutsWidth = width / 3;
                int minLayoutsHeight = (int) (minLayoutsWidth * mVideoScale);
                FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                minLayoutParams.width = minLayoutsWidth;
                minLayoutParams.height = minLayoutsHeight;
                mMinlayoutView.setLayoutParams(minLayoutParams);
                mDragFrameLayout.updateCanDranPos(width, height);
                if (null != mLiveVideoView) {
                    mLiveVideoView.onWHChange(minLayoutsWidth, minLayoutsHeight);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                // The frame sits at the bottom-right corner of the main pane, for example at
                // margins 720, 540.
                layoutParams.setMargins(width - minLayoutsWidth, mainLayoutHeight - minLayoutsHeight, 0, 0);
                layoutParams.width = minLayoutsWidth;
                layoutParams.height = minLayoutsHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);


                // A frame hidden for the no-network error stays hidden until hideErrorView.
                if (!isHidenForNet) {
                    mDragFrameLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
                }
                showMinVideoImageView.setVisibility(View.GONE);
                hidenMinVideoImageView.setVisibility(View.GONE);
                // Chat audio started while in landscape or full screen is paused when returning to
                // portrait.
                if (isReceverMsgForFullScreen) {
                    mImChatShowView.pauseAudio();
                }

                isReceverMsgForFullScreen = false;
            } else {

                // Landscape or portrait full screen: the main pane fills the screen and barrage is
                // shown.
                mLiveDetailView.updateLayout(false);
                mBarrageView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mBarrageView, View.VISIBLE);
                int width = DensityUtil.getScreenWidth(this);
                int height = DensityUtil.getScreenHeight(this);
                LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                mainParams.width = width;
                mainParams.height = height;
                mBigLayoutView.setLayoutParams(mainParams);

                int minLayoutsWidth;
                // Full screen uses a third of the width for the small pane and shows the black
                // strip. Otherwise a fifth is used.
                if (getIsFullScreenState()) {
                    minLayoutsWidth = width / 3;
                    bottomBlack.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(bottomBlack, View.VISIBLE);
                } else {
                    minLayoutsWidth = width / 5;
                }
                mVideoScale = getVideoScale();
                int minLayoutsHeight = (int) (minLayoutsWidth * mVideoScale);
                FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                minLayoutParams.width = minLayoutsWidth;
                minLayoutParams.height = minLayoutsHeight;
                mMinlayoutView.setLayoutParams(minLayoutParams);
                mDragFrameLayout.updateCanDranPos(width, height);
                if (null != mLiveVideoView) {
                    mLiveVideoView.onWHChange(minLayoutsWidth, minLayoutsHeight);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                // Outside full screen the frame keeps a 30 dp right gap. For example, 1920x1080
                // with a fifth (384x288) at density 3 gives margins 1446, 792, while full screen
                // with a third (640x480) gives 1280, 600.
                layoutParams.setMargins(width - minLayoutsWidth - DensityUtil.dip2px(this, getIsFullScreenState() ? 0 : 30), height - minLayoutsHeight, 0, 0);
                layoutParams.width = minLayoutsWidth;
                layoutParams.height = minLayoutsHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);
            }
        } else {  //视屏

            // In video layout the live video shrinks while the media player is maximised over it.
            changeLiveVideoViewSise(isPlayingMedia);
            mWhiteBoardView.isShowPageNum(false);
            mWhiteBoardView.setScanScroll(false);
            if (isVerticalScreen) {

                mLiveDetailView.updateLayout(true);
                mBarrageView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mBarrageView, View.INVISIBLE);
                mVideoScale = getVideoScale();
                //画布全屏
                int width = DensityUtil.getScreenWidth(this);
                int height = DensityUtil.getScreenHeight(this);
                // Portrait video: the main pane height is width times 0.75, for example 810 for
                // width 1080.
                int mainLayoutHeight = (int) (width * mVideoScale);
                LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                mainParams.width = width;
                mainParams.height = mainLayoutHeight;
                mBigLayoutView.setLayoutParams(mainParams);

                int minLayoutsWidth = width / 3;
                // The small whiteboard pane is always 3:4 here, for example 360 x 270.
                int minLayoutsHeight = minLayoutsWidth * 3 / 4;
                FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                minLayoutParams.width = minLayoutsWidth;
                minLayoutParams.height = minLayoutsHeight;
                mMinlayoutView.setLayoutParams(minLayoutParams);
                if (null != mLiveVideoView) {
                    // The live video is told the main pane's size, because here it is the big
                    // view.
                    mLiveVideoView.onWHChange(width, mainLayoutHeight);
                }
                mDragFrameLayout.updateCanDranPos(width, height);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                layoutParams.setMargins(width - minLayoutsWidth, mainLayoutHeight - minLayoutsHeight, 0, 0);
                layoutParams.width = minLayoutsWidth;
                layoutParams.height = minLayoutsHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);
                if (!isHidenForNet) {
                    mDragFrameLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
                }
                showMinVideoImageView.setVisibility(View.GONE);
                hidenMinVideoImageView.setVisibility(View.GONE);
                if (isReceverMsgForFullScreen) {
                    mImChatShowView.pauseAudio();
                }

                isReceverMsgForFullScreen = false;
            } else {

                mLiveDetailView.updateLayout(false);
                mBarrageView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mBarrageView, View.VISIBLE);
                int width;
                int height;
                mVideoScale = getVideoScale();
                //画布全屏
                width = DensityUtil.getScreenWidth(this);
                height = DensityUtil.getScreenHeight(this);
                LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                mainParams.width = width;
                mainParams.height = height;
                mBigLayoutView.setLayoutParams(mainParams);

                // Landscape video: a fifth-width small pane at 3:4 with a 30 dp right gap, for
                // example 384 x 288 on 1920.
                int minLayoutsWidth = width / 5;
                int minLayoutsHeight = minLayoutsWidth * 3 / 4;
                FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                minLayoutParams.width = minLayoutsWidth;
                minLayoutParams.height = minLayoutsHeight;
                mMinlayoutView.setLayoutParams(minLayoutParams);
                if (null != mLiveVideoView) {
                    mLiveVideoView.onWHChange(width, height);
                }
                mDragFrameLayout.updateCanDranPos(width, height);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                layoutParams.setMargins(width - minLayoutsWidth - DensityUtil.dip2px(this, 30), height - minLayoutsHeight, 0, 0);
                layoutParams.width = minLayoutsWidth;
                layoutParams.height = minLayoutsHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);
            }
        }
        // 更新大小布局后更新小屏布局
        updateMinLayout();

        // 更新topbar
        if (isVerticalScreen && !getIsFullScreenState()) {
            // The top bar takes its portrait style only in portrait outside full screen.
            mLiveTopBar.updateView(true);
        } else {
            mLiveTopBar.updateView(false);
        }

        // Orientation is passed on to ads, call views, media player, timer and vote views. Each is
        // skipped while still null.
        if (adManager != null) {
            adManager.setPortrait(isVerticalScreen);
        }
        if (mediaStateManager != null) {
            mediaStateManager.setMediaMode(isVerticalScreen);
        }
        if (null != lianmaiLayout) {
            lianmaiLayout.setVer(isVerticalScreen);
        }
        if (mediaPlayerView != null) {
            mediaPlayerView.setVer(isVerticalScreen);
        }
        if (timerCount != null) {
            timerCount.setAlignRight(isVerticalScreen);
        }

        if (tabSelectShowView != null) {
            tabSelectShowView.setType(isVerticalScreen);
        }
        if (tabSelectChooseView != null) {
            tabSelectChooseView.setViewType(isVerticalScreen);
        }
        updateExambackView();

        if (null != mClassModule) {
            KLog.debug("updateLayout  ->    isVerticalScreen " + isVerticalScreen + "  classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);

        }

        // 150 ms later, the drag bounds and the main pane width are reset from the root view's
        // measured size, which the layout pass has produced by then.
        if (null != rootViewGroup) {
            rootViewGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mDragFrameLayout) {
                        mDragFrameLayout.updateCanDranPos(rootViewGroup.getWidth(), rootViewGroup.getHeight());
                    }
                    if (null != mBigLayoutView) {
                        LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                        mainParams.width = rootViewGroup.getWidth();
                        mBigLayoutView.setLayoutParams(mainParams);
                    }
                }
            }, 150);

        }
    }

    /**
     * Portrait puts the back-to-exam button at the bottom right with 15 and 70 dp margins.
     * Landscape centres it on the right edge.
     */
    private void updateExambackView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backToExamWeb.getLayoutParams();
        if (isVerticalScreen) {
            // RelativeLayout.LayoutParams.removeRule exists only from API 17, so older devices
            // keep the rules already added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0,
                    DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 70));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(0, 0,
                    DensityUtil.dip2px(this, 15), 0);
        }
        backToExamWeb.setLayoutParams(layoutParams);
    }


    private boolean isWBLayout() {
        return (mCurLayout == 1);
    }


    /**
     * Luping mode never reports full screen, whatever isFullScreen holds.
     */
    private boolean getIsFullScreenState() {

        if (isLuping()) {
            return false;
        } else {
            return isFullScreen;
        }
    }


    private void updateLayoutByLiveType() {
        // (视频与音频)布局状态
        if (StatusUtils.isVideoType(mLiveType)) {
            // isHidenForNet  --  true  隐藏
            if (!isHidenForNet) {
                // Video and audio classes show the drag frame unless it is hidden for the network
                // error.
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            }
            // Video and audio classes put the whiteboard in the big pane. Desk sharing, below,
            // puts the live video view there instead.
            switchWBLayout();
        } else if (StatusUtils.isAudioType(mLiveType)) {
            if (!isHidenForNet) {
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            }
            // 默认白板状态 放大
            switchWBLayout();
        } else if (StatusUtils.isShareDeskType(mLiveType)) {
            // 隐藏本地小屏
            mDragFrameLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDragFrameLayout, View.GONE);
            // 默认屏幕共享 放大
            switchVideoLayout();
        }
    }

    /*
     * 初始化缩小画布显示状态
     *
     * */
    private void updateMinLayout() {
        // Only video classes show the layout switch button. Audio classes hide it, and desk
        // sharing hides the drag frame.
        if (StatusUtils.isVideoType(mLiveType)) {
            if (!isHidenForNet) {
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            }
            switchLayoutImageView.setVisibility(View.VISIBLE);
        } else if (StatusUtils.isAudioType(mLiveType)) {
            if (!isHidenForNet) {
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            }
            switchLayoutImageView.setVisibility(View.GONE);
        } else if (StatusUtils.isShareDeskType(mLiveType)) {
            // 隐藏本地小屏
            mDragFrameLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDragFrameLayout, View.GONE);
        }
    }

    private void updateOrientationListener() {
        // 作业考试不支持自动方向旋转，取消监听
        if (examWebView.isShowing()) {
            // While the exam page is showing, automatic rotation stays off.
            enableOrientationListener(false);
            return;
        }

        /***
         * 由白板比例来控制
         */
        if (mWhiteboardScale > 1.0) {  //横屏状态
            // 仅 屏幕共享，开启旋转监听
            if (!StatusUtils.isShareDeskType(mLiveType)) {  //不是屏幕分享
                // A tall page (ratio above 1) locks rotation except in desk sharing. A wide page
                // always allows it.
                enableOrientationListener(false);
            } else {//默认屏幕开启自动旋转；
                enableOrientationListener(true);
            }
        } else { //竖屏无论什么情况都可以自动旋转
            enableOrientationListener(true);

        }
    }

    /**
     * Fills AppManager and mClassModule from the RoomParams in the intent extras. With no extras
     * or no RoomParams entry, nothing is set. Any failure is rethrown with a room-params prefix,
     * which initData toasts.
     */
    private void initParams() throws Exception {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            RoomParams rp = (RoomParams) bundle.getSerializable("RoomParams");
            if (rp != null) {
                try {
                    // Every room option is copied into a new ParamModule, which the rest of the
                    // activity reads through AppManager.
                    AppManager.setParamModule(new ParamModule(rp.environmentType, rp.makeUrl, rp.isDebug, rp.url, rp.isOnlyWifiPlay, rp.loaclPlayPath, rp.customer, rp.classId, rp.exparam, rp.playMode, rp.sep, rp.evaluteObj, rp.proDataInterval, rp.netWorkType, rp.isForeEnter, rp.isSupportEvaluate, rp.p, rp.proObj, rp.appid));
                    sid = rp.sid;
                    AppManager.token = rp.token;

                    // A supplied user agent is kept. A null or empty one falls back to the fixed
                    // string.
                    if (rp.useAgent != null && !rp.useAgent.equals("")) {
                        useAgent = rp.useAgent;
                    } else {
                        useAgent = "Mozilla/5.0 (Linux; Android 9; V1836A Build/PKQ1.181030.001; wv; ExampleApp; k/4.6.0; B/126/460) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/66.0.3359.126 MQQBrowser/6.2 TBS/044813 Mobile Safari/537.36";
                    }

                    // rp.p is required. Class key, time stamp, web id, user name and web type are
                    // all taken from its fields by position.
                    if (rp.p == null || rp.p.equals("")) {
                        throw new Exception("room params error:p is null");
                    }
                    mClassModule = new ClassModule();
                    mClassModule.setWebId(PipeFieldParser.getThirdField(rp.p));
                    // The class id is stored decoded. The raw rp.classId is still used in the
                    // encryption key below.
                    mClassModule.setClassId(StringDecoder.decode(rp.classId));
                    mClassModule.setClassKey(PipeFieldParser.getFirstField(rp.p));
                    mClassModule.setUserName(PipeFieldParser.getFourthField(rp.p));
                    // The nickname is derived from sep, and the user name is used when that gives
                    // null.
                    mClassModule.setNickName(ConvertUtil.getUserName(rp.sep));
                    if(mClassModule.getNickName() == null){
                        mClassModule.setNickName(mClassModule.getUserName());
                    }
                    mClassModule.setTimeStamp(PipeFieldParser.getSecondField(rp.p));
                    mClassModule.setWebType(PipeFieldParser.getFifthField(rp.p));
                    AppManager.getUserProfile().setWebId(PipeFieldParser.getThirdField(rp.p));
                    AppManager.getUserProfile().setUserType(0);
                    AppManager.getUserProfile().setName(PipeFieldParser.getFourthField(rp.p));//用户名称


                    // Five values joined by '|': class key, customer, time stamp, web id, raw
                    // class id. It is sent as UserInfo on each connection and given to the
                    // recording uploader.
                    String key = mClassModule.getClassKey() + "|" + AppManager.getParamModule().getCustomer() + "|" + mClassModule.getTimeStamp() + "|" + mClassModule.getWebId() + "|" + rp.classId;
                    mClassModule.setEncryKey(key);

                    // exparam is parsed into the module permission dictionary that
                    // StatusUtils.isPermisionModule checks.
                    AppManager.modulePermisionDic = StringUtil2.parseKeyValueMap(rp.exparam);
                    printRoomLog();
                } catch (Exception ex) {
                    throw new Exception("room params error:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Logs the room setup. The key and p are shown only as *** or null. isNeibu sessions also get
     * a toast with the version and class id.
     */
    private void printRoomLog() {
        KLog.debug("version:" + KooVersion.getFullVersion());
        KLog.debug("classId:" + mClassModule.getClassId());
        KLog.debug("env:" + AppManager.getParamModule().EnvType().name());
        KLog.debug("username:" + mClassModule.getUserName());
        KLog.debug("userType:" + mClassModule.getUserType());
        // credentials are not written to the log
        KLog.debug("key:" + (mClassModule.getEncryKey() == null ? null : "***"));
        KLog.debug("p:" + (AppManager.getParamModule().getP() == null ? null : "***"));
        KLog.debug("sep:" + AppManager.getParamModule().getSep());
        KLog.debug("exp:" + AppManager.getParamModule().getExp());
        KLog.debug("sid:" + this.sid);
        KLog.debug("ua:" + this.useAgent);
        if (AppManager.getParamModule().isNeibu()) {
            this.showToast(KooVersion.getFullVersion() + " " + mClassModule.getClassId());
        }
    }

    /**
     * Big-class flow: the server list handler connects to the proxy when its lookup ends. In the
     * last-plan case it plays the stream directly.
     */
    private void initLiverProxyServer() {
        mVerServerHandler = new LiveVerServerHandler();
        mVerServerHandler.setIServerHandlerListener(new LiveVerServerHandler.IServerHandlerListener() {
            @Override
            public void onHandlerOver() {
                startVerConnect();
            }

            @Override
            public void onHandlerError(int code, String msg) {
            }

            @Override
            public void onLastPlan() {
                // The last-plan callback switches to the UI thread before touching views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getUserProfile().setUserId(AppManager.getUserProfile().getWebId());
                        // Live type 3 is assumed in the last-plan case, as in loginSuccess.
                        mLiveType = StatusUtils.getLiveType(3);
                        mLiveVideoView.setLiveType(mLiveType);
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mActivityStatus = 0x01;
                        // The class is marked live, so playLiveMedia can start the stream at once.
                        mLiveStatus = LiveStatusEnum.LIVING;
                        updateLayoutByLiveType();
                        curStreamName = mVerServerHandler.getStreamName();
                        mLiveVerStreamName = curStreamName;
                        // The raw name is kept in mLiveVerStreamName before UrlUtils.getStreamName
                        // converts curStreamName.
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
     * Normal flow: the lookup ends in startConnect. A lookup failure shows a toast and closes the
     * activity.
     */
    private void initProxyServer() {
        mServerHandler = new LiveServerHandler();
        mServerHandler.setIServerHandlerListener(new LiveServerHandler.IServerHandlerListener() {
            @Override
            public void onHandlerOver() {
                startConnect();
            }

            @Override
            public void onHandlerError(int code, String msg) {
                KLog.debug(msg);
                showToast("获取服务器列表失败, 请检查网络");
                finish();
            }
        });

        mServerHandler.initServer(mClassModule.getClassId());
    }

    /**
     * The chat server lookup uses the class id from ParamModule and ends in startConnectChat.
     * Failures are only logged.
     */
    private void initChatServer() {
        mChatServerHandler = new ChatServerHandler();
        mChatServerHandler.setIServerHandlerListener(new ChatServerHandler.IServerHandlerListener() {
            @Override
            public void onHandlerOver() {
                startConnectChat();
            }

            @Override
            public void onHandlerError(int code, String msg) {
                KLog.debug(msg);
            }
        });

        mChatServerHandler.initServer(AppManager.getParamModule().getClassid());
    }

    /**
     * Connects to the next big-class proxy address. It stops when the activity is released or when
     * no address is left, so a list that runs out ends the retries.
     */
    private void startVerConnect() {
        if (mActivityStatus == 0x02) {
            return;
        }

        AddrModule addrModule = mVerServerHandler.getProxyAddrListManager().getNextAddr();
        if (addrModule == null) {
            return;
        }

        String sysVersion = "android " + Build.VERSION.RELEASE;

        // A previous client is released before being replaced.
        if (mLiveVerConnectClient != null) {
            mLiveVerConnectClient.release();
        }

        // Login fields carry user name, type, encryption key, sep/exp and device details. This
        // connection is not encrypted.
        mLiveVerConnectClient = (LiveVerConnectClient) LiveVerConnectClient.builder()
                .address(addrModule.getIp(), addrModule.getPort(), "roomproxy")
                .param("UserName", mClassModule.getUserName())//用户名称
                .param("UserType", mClassModule.getUserType())//用户类型
                .param("ClientType", "3")
                .param("AType", "0")
                .param("UserInfo", mClassModule.getEncryKey())//加密串
                .param("UserInfoEx", AppManager.getParamModule().getExp())//扩展参数串
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .param("sysVer", sysVersion)
                .param("browserinfo", "")
                .param("customer", AppManager.getParamModule().getCustomer())
                .param("apptype", "app")
                .param("devinfo", Build.MODEL)
                .param("useridentity", mClassModule.getWebId())
                .encrypted(false)
                .connectMsg(new IConnectLiveVerMsg() {

                    // A class status broadcast resets the reconnect count and applies the status.
                    // It stops media when class is not live, or replays the stored stream when it
                    // is.
                    public void classStatusBc(int status) {
                        mainCurConnectIndex = 0;
                        mLiveStatus = StatusUtils.getLiveStatus(status);
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mActivityStatus = 0x01;
                        mLiveDetailView.setClassType(mLiveStatus);
                        if (!StatusUtils.isClassLive(mLiveStatus)) {
                            //停止播放
                            stopLiveMedia();
                        } else if (!StringUtil2.isEmpty(mLiveVerStreamName)) {
                            publishStreamBC(mLiveVerStreamName);
                        }
                        updateReportStatus();
                        // The room title is fetched over HTTP on each status broadcast.
                        getRoomInfo();

                        updateSpeedReportStatus();
                    }

                    @Override
                    public void loginSuccess() {
                        // In big-class mode the user id is the web id.
                        AppManager.getUserProfile().setUserId(AppManager.getUserProfile().getWebId());
                        mLiveType = StatusUtils.getLiveType(3);
                        mLiveVideoView.setLiveType(mLiveType);
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mActivityStatus = 0x01;

                        updateLayoutByLiveType();
                    }

                    @Override
                    public void loginError(int code, String msg) {
                        // A login error shows the code and message, then closes the activity.
                        showToast(getString(R.string.loginerr3) + " code=" + code + " msg=" + msg);
                        finish();
                    }

                    @Override
                    public void userNum(int num) {
                        KLog.debug(String.valueOf(num));
                        mLiveDetailView.setUserNum(num);
                    }

                    @Override
                    public void publishStreamBC(String streamName) {
                        // A new stream is played only while class is live. Otherwise it is just
                        // stored for classStatusBc.
                        curStreamName = streamName;
                        mLiveVerStreamName = streamName;
                        curStreamName = UrlUtils.getStreamName(curStreamName);
                        if (StatusUtils.isClassLive(mLiveStatus)) {
                            playLiveMedia();
                        }
                    }

                    // A login from elsewhere ends this session.
                    public void repeatLogin() {
                        showToast(R.string.loginother);
                        finish();
                    }

                    @Override
                    public void chatMsg(String userName, String webId, String colorId, String msg, int type, String styleId) {
                        KLog.debug("chatMsg...");
                        ChatWebModle chatWebModle = new ChatWebModle();
                        chatWebModle.setAccountType(type);
                        chatWebModle.setMsg(msg);
                        chatWebModle.setMsgSource(0);
                        // Messages from this user's web id or user id are marked as own messages
                        // (source 1).
                        if (webId.equals(AppManager.getUserProfile().getWebId()) || webId.equals(AppManager.getUserProfile().getUserId()))
                            chatWebModle.setMsgSource(1);
                        chatWebModle.setName(userName);
                        chatWebModle.setTime(0);
                        // colorId must be numeric. It sets the message type and decides
                        // highlighting.
                        chatWebModle.setType(Integer.parseInt(colorId));
                        mImChatShowView.loadWebMessage(chatWebModle);

                        int colorIndex = Integer.parseInt(colorId);

                        // Types 1 and 2 and own messages are highlighted in the barrage. Others
                        // use the normal style.
                        if ((!isVerticalScreen || getIsFullScreenState()) && mBarrageisOpen) {
                            if (colorIndex == 1 || colorIndex == 2 || webId.equals(AppManager.getUserProfile().getWebId()) || webId.equals(AppManager.getUserProfile().getUserId()))
                                mBarrageView.addBarrage(chatWebModle, ChatConstants.BARRAGE_STYLE_HIGHLIGHT);
                            else
                                mBarrageView.addBarrage(chatWebModle, ChatConstants.BARRAGE_STYLE_NORMAL);
                        }
                    }

                    @Override
                    public void enableChat(boolean isEnable) {
                        // After the first connect, an unchanged state updates silently. Any
                        // change, and every callback on first connect, also posts a system line.
                        if (!isFirstConnect && isDisableChat == !isEnable) {
                            isDisableChat = !isEnable;
                        } else {
                            isDisableChat = !isEnable;
                            String connectMsg = isDisableChat ? getString(R.string.closecaht) : getString(R.string.opancaht);
                            ChatWebModle chatWebModle = createSysChatMsg(connectMsg);
                            mImChatShowView.loadWebMessage(chatWebModle);
                        }

                        updateChatView();
                    }

                    @Override
                    public void publishNotice(String userName, String type, String content, String chat) {
                        // 0 取消公告 1 发布公告
                        if ("1".equals(type)) {
                            liveChatFragment.showPublicNotice(content);
                        } else {
                            liveChatFragment.hidenPublicNotice();
                        }
                    }

                    @Override
                    public void playMusic(String content) {
                        // Music does not start after release, but its URL is still stored.
                        if (!isDestory){
                            mLiveVideoView.startPlayMusic(content);
                        }
                        curMusicUrl = content;
                    }

                    @Override
                    public void stopMusic() {
                        mLiveVideoView.stopPlayMusic();
                        curMusicUrl = null;
                    }

                })
                .error(new IConnectError() {
                    @Override
                    public void onError(int code, String msg) {

                        // No reconnect after release.
                        if(isDestory){
                            return;
                        }

                        // Past 100000 attempts the activity closes instead of retrying.
                        if (mainCurConnectIndex > 100000) {
                            mainCurConnectIndex = 0;
                            mainUIHandler.post(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            });
                            return;
                        }
                        // reconnect after a short delay
                        mainUIHandler.postDelayed(new Runnable() {
                            // Each retry, 2000 ms after the error, stops the video, marks the
                            // session as reconnected and counts the attempt.
                            public void run() {
                                mLiveVideoView.stopPlay();

                                isFirstConnect = false;
                                startVerConnect();

                                mainCurConnectIndex++;
                            }
                        }, 2000);
                    }
                })
                .build();
        mLiveVerConnectClient.connect();
    }

    /**
     * Connects to the next normal proxy address. curAddrModule is updated even when it ends up
     * null.
     */
    private void startConnect() {
        if (mActivityStatus == 2) {
            return;
        }

        AddrModule nextProxy = mServerHandler.getProxyAddrListManager().getNextAddr();
        curAddrModule = nextProxy;
        if (nextProxy == null) {
            return;
        }

        if (mLiveConnectClient != null) {
            mLiveConnectClient.release();
        }

        // This connection alone is built with encryption on. It sends the class id and web id as
        // ClassID and UserDBID.
        mLiveConnectClient = (LiveConnectClient) LiveConnectClient.builder()
                .address(nextProxy.getIp(), nextProxy.getPort(), "roomproxy").param("ClassID", mClassModule.getClassId())
                .param("UserDBID", mClassModule.getWebId())
                .param("UserType", mClassModule.getUserType())
                .param("ClientType", "3")
                .param("UserInfoEx", AppManager.getParamModule().getExp())
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .param("UserInfo", mClassModule.getEncryKey())
                .param("UserName", mClassModule.getUserName())
                .encrypted(true)
                .connectMsg(
                        new IConnectLiveMsg() {
                            @Override
                            public void userNum(int userNum) {
                                KLog.debug("" + userNum);
                                // User counts go straight to the detail view.
                                mLiveDetailView.setUserNum(userNum);
                            }

                            @Override
                            public void roomInfo(String roomName) {
                                KLog.debug(roomName);
                                mLiveTopBar.setTitle(roomName);
                            }

                            @Override
                            public void userInfo(String id, String ip) {
                                KLog.debug(id);
                                // The server-assigned user id is stored, then the address feeds
                                // all three reports before device info is sent.
                                AppManager.getUserProfile().setUserId(id);
                                mLocalIp = ip;
                                UserLiveReport.getInstance().setIp(ip); //进入教室、切换线路 完成时设置一下
                                ReportLogUtils.setIp(ip);
                                UserLiveSpeedReport.getInstance().setIp(ip); //进入教室、切换线路 完成时设置一下
                                sendUserDeivce();
                            }

                            /*
                            userType   1 老师
                            curMediaStatus 播放状态 1 是 播放 其他是停止
                             */
                            @Override
                            public void userIn(String id, String userId, String name, String webId, int curMediaStatus, int type, int userType) {
                                // Media status 1 builds the stream name from the user and id and
                                // plays it. Any other status stops playback.
                                if (curMediaStatus == 1) {
                                    curStreamName = UrlUtils.GetStreamName(userId, id, "liveV", "");
                                    playLiveMedia();
                                } else {
                                    stopLiveMedia();
                                }

                                // userType 1 is the teacher. The profile is kept for praise and
                                // lianmai.
                                if (userType == 1) {
                                    teacherProfile = new UserProfile();
                                    teacherProfile.setName(name);
                                    teacherProfile.setUserId(userId);
                                    teacherProfile.setUserType(userType);
                                    teacherProfile.setWebId(webId);
                                }
                            }

                            @Override
                            public void classEnter(int type, int status) {
                                // Class entry resets voice chat and whiteboard, applies type and
                                // status, lays out by type, then creates the ad manager and
                                // lianmai engine once.
                                isOpenAudio = false;
                                mWhiteBoardView.clearData();
                                mainCurConnectIndex = 0;
                                mLiveType = StatusUtils.getLiveType(status);
                                mLiveVideoView.setLiveType(mLiveType);
                                mLiveStatus = StatusUtils.getLiveStatus(type);
                                mLiveVideoView.setLiveStatus(mLiveStatus);
                                mActivityStatus = 1;
                                mLiveDetailView.setClassType(mLiveStatus);
                                updateAVBtnView();
                                updateLayoutByLiveType();
                                updateReportStatus();
                                // initADManager and initLianMai create their objects only on the
                                // first entry. Later entries reuse them.
                                initADManager();
                                initLianMai();
                                updateSpeedReportStatus();
                            }

                            /*
                            status true 启用聊天 false 禁止聊天
                             */
                            @Override
                            public void enableChat(boolean status) {
                                //首次连接或禁言状态变化时记录系统消息

                                if (isFirstConnect || isDisableChat == status) {
                                    // Posts a system line on first connect or when the state
                                    // changes. For example, isDisableChat true with status true
                                    // (enable) is a change and posts the open line.
                                    isDisableChat = !status;
                                    String strPrintMsg = isDisableChat == true ? getString(R.string.closecaht) : getString(R.string.opancaht);
                                    ChatWebModle logMessage = createSysChatMsg(strPrintMsg);
                                    mImChatShowView.loadWebMessage(logMessage);
                                } else {
                                    isDisableChat = !status;
                                }

                                updateChatView();
                            }

                            @Override
                            public void showPage(String page) {
                                KLog.debug("aaaaaa showPage");
                                // Drawing commands wait for the play delay, so they match the
                                // delayed video.
                                mainUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWhiteBoardView.jumpToAppointPage(page);
                                    }
                                }, mLiveVideoView.getPlayDelayTime());

                            }

                            @Override
                            public void laserPenInfo(Map<String, Object> paramMap) {
                                KLog.debug("laserPenInfo");
                                mainUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWhiteBoardView.setLaserPenData(paramMap);
                                    }
                                }, mLiveVideoView.getPlayDelayTime());

                            }

                            @Override
                            public void chatMsg(String name, String toID, String chatType, String chatContext, int accountType, String accountName) {
                                KLog.debug("chatMsg...");

                                //全屏时记录收到了新消息
                                if (!isVerticalScreen || getIsFullScreenState()) {
                                    isReceverMsgForFullScreen = true;
                                }

                                ChatWebModle chatWebModle = new ChatWebModle();
                                chatWebModle.setAccountType(accountType);
                                chatWebModle.setMsg(chatContext);
                                chatWebModle.setMsgSource(0);
                                if (toID.equals(AppManager.getUserProfile().getWebId()) || toID.equals(AppManager.getUserProfile().getUserId())) {
                                    chatWebModle.setMsgSource(1);
                                }
                                chatWebModle.setName(name);
                                chatWebModle.setTime(0L);
                                chatWebModle.setType(Integer.parseInt(chatType));
                                mImChatShowView.loadWebMessage(chatWebModle);

                                int msgType = Integer.parseInt(chatType);
                                // In portrait outside full screen, nothing goes to the barrage.
                                if (isVerticalScreen && !getIsFullScreenState()) {
                                    //如果是竖屏不处理弹幕
                                } else {
                                    if (mBarrageisOpen) {//弹幕如果打开显示出来
                                        if (msgType == 1 || msgType == 2
                                                || toID.equals(AppManager.getUserProfile().getWebId()) || toID.equals(AppManager.getUserProfile().getUserId())) {
                                            mBarrageView.addBarrage(chatWebModle, ChatConstants.BARRAGE_TYPE_SELF);
                                        } else {
                                            mBarrageView.addBarrage(chatWebModle, ChatConstants.BARRAGE_TYPE_NORMAL);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void chatHistoryMsg(String msgDbId, String toID, String chatType, String msgHtmlText, int accountType, String accountName) {
                                // History is replayed through chatMsg only on the first connect,
                                // so reconnects do not add it twice.
                                if (isFirstConnect) {//是第一次加载才处理
                                    chatMsg(msgDbId, toID, chatType, msgHtmlText, accountType, accountName);
                                }
                            }

                            @Override
                            public void userKickedOut(String ip, String userId) {
                                showToast(ConvertUtil.getStrByResId(mContext, R.string.kickout));
                                // Being kicked out is broadcast before the activity closes.
                                userKickBroadcast();
                                finish();
                            }

                            @Override
                            public void userOut(String userId) {
                                //老师离开教室
                                if (teacherProfile != null && userId != null && userId.equals(teacherProfile.getUserId())) {
                                    teacherProfile = null;
                                    stopLiveMedia();
                                    if (StatusUtils.isClassLive(mLiveStatus)) {
                                        showToast(R.string.teacher_out_inlining);
                                    }
                                    if (!isAllQuestionClose()) {
                                        toastView.show();
                                    }
                                    closeQuestionChooseView();
                                }
                            }

                            @Override
                            public void classStatusPauseOrGoOnChange(int status) {//教室状态变化 0正常 其他暂停
                                // Status 0 resumes class and stops background music. Any other
                                // status pauses class and ends a lianmai call.
                                if (status == 0) {
                                    mLiveStatus = LiveStatusEnum.LIVING;
                                    if (mLiveVideoView != null) {//恢复上课时关闭音乐
                                        mLiveVideoView.stopPlayMusic();
                                    }
                                    curMusicUrl = null;
                                } else {
                                    mLiveStatus = LiveStatusEnum.PAUSE;
                                    stopLianMaiReset();
                                }


                                mLiveVideoView.setLiveStatus(mLiveStatus);
                                mLiveDetailView.setClassType(mLiveStatus);
                                updateReportStatus();
                                updateWhiteBoardAD();
                                updateSpeedReportStatus();
                            }

                            @Override
                            public void classMediaTypeChange(int type) {//课堂媒体类型变化
                                // Repeats of the same type are ignored.
                                if (mLiveType == StatusUtils.getLiveType(type)) {
                                    return;
                                }
                                KLog.debug("classMediaTypeChange-->  type = " + type + "  classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);

                                // Desk sharing uses ratio 0.75. Other types get back the ratio of
                                // the last page size.
                                if (StatusUtils.getLiveType(type) == LiveTypeEnum.SHAREDESK) {
                                    mWhiteboardScale = 0.75;
                                } else {
                                    mWhiteboardScale = mWhiteboardScaleTemp;
                                }
                                mLiveType = StatusUtils.getLiveType(type);
                                mLiveVideoView.setLiveType(mLiveType);
                                updateLayoutByLiveType();
                                updateOrientationListener();
                                updateAVBtnView();
                            }


                            @Override
                            public void sysTime(long sysTime) {//系统时间
                            }

                            @Override
                            public void beiginTime(long beiginTime) {//开始时间
                            }

                            @Override
                            public void endClass() {
                                KLog.debug("endClass--> ", KLog.LogLevel.HIGH_LOG);
                                // Class end updates reports and ads, offers evaluation, ends any
                                // call and closes the QR and line dialogs.
                                mLiveStatus = LiveStatusEnum.OVER;
                                mLiveVideoView.setLiveStatus(mLiveStatus);
                                mLiveDetailView.setClassType(mLiveStatus);
                                updateReportStatus();
                                updateWhiteBoardAD();
                                popEvaluteViewDialog();
                                stopLianMaiReset();
                                closerQrCodeLine();
                                updateSpeedReportStatus();
                            }

                            @Override
                            public void startClass() {
                                KLog.debug("startClass--> ", KLog.LogLevel.HIGH_LOG);
                                mLiveStatus = LiveStatusEnum.LIVING;
                                mLiveVideoView.setLiveStatus(mLiveStatus);
                                mLiveDetailView.setClassType(mLiveStatus);
                                updateReportStatus();
                                updateWhiteBoardAD();
                                // Starting class stops background music and forgets its URL.
                                if (mLiveVideoView != null) {//开始上课时关闭音乐
                                    mLiveVideoView.stopPlayMusic();
                                }
                                curMusicUrl = null;
                                updateSpeedReportStatus();
                            }

                            @Override
                            public void openDeskShare(String deskShareUrl) {
                                curStreamName = deskShareUrl;
                                curStreamName = UrlUtils.getStreamName(curStreamName);
                                // The desk-share stream is stored but not played during a
                                // connected call.
                                if(getLianmaiStatus() == 2){//连麦中不播放桌面共享流
                                    return;
                                }
                                playLiveMedia();
                            }

                            @Override
                            public void closeDeskShare() {
                                stopLiveMedia();
                            }

                            @Override
                            public void getDocsAll(ArrayList docList) {
                                KLog.debug("getDocsAll");
                                // The full document list replaces the whiteboard data.
                                mWhiteBoardView.setMainData(docList);
                            }

                            @Override
                            public void deleteDocs(ArrayList<Object> ids) {

                            }

                            @Override
                            public void fileAttachList(ArrayList result) {
                                // Attachment changes go straight to the notes tab.
                                filesFragment.listFiles(result);
                            }

                            @Override
                            public void addAttachList(String id, String fileId, String name, String url) {
                                filesFragment.addFile(id, fileId, name, url);
                            }

                            @Override
                            public void delAttachList(String attachIdList) {
                                filesFragment.delFile(attachIdList);
                            }

                            @Override
                            public void updateDoc(Map<Object, Object> updateDocMap) {
                                KLog.debug("updateDoc");
                            }

                            @Override
                            public void wbAddPage(int pageIndex) {
                                KLog.debug("wbAddPage");
                                mWhiteBoardView.addPageWhite("" + pageIndex);
                            }

                            @Override
                            public void shapeUpdate(Map<String, Object> objMap) {
                                KLog.debug("shapeUpdate...");
                                mainUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWhiteBoardView.setPaintData(objMap);
                                    }
                                }, mLiveVideoView.getPlayDelayTime());

                            }

                            @Override
                            public void clearShapes(String pageId) {
                                KLog.debug("clearShapes");
                                mainUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWhiteBoardView.clearShapesFromPage(pageId);
                                    }
                                }, mLiveVideoView.getPlayDelayTime());
                            }

                            @Override
                            public void getShapesRS(ArrayList<Object> list, String type) {
                                KLog.debug("getShapesRS");
                                // Each returned entry must be a Map, because the cast happens
                                // before the list reaches the whiteboard.
                                List<Map> shapeMapList = new ArrayList<Map>();
                                for (int i = 0; i < list.size(); i++) {
                                    shapeMapList.add((Map) list.get(i));
                                }
                                mWhiteBoardView.setPaintDataList(shapeMapList);
                            }

                            @Override
                            public void pageListForHasShapes(ArrayList<Object> pageIndexListObj) {

                            }

                            @Override
                            public void loginblock(String status) {
                                // Block codes 1 to 5 each have their own text. Any other code
                                // closes with an empty toast.
                                String showTxt = "";
                                if ("1".equals(status)) {
                                    showTxt = ConvertUtil.getStrByResId(mContext, R.string.loginerrkickout);
                                } else if ("2".equals(status)) {
                                    showTxt = ConvertUtil.getStrByResId(mContext, R.string.loginerrnopower);
                                } else if ("3".equals(status)) {
                                    showTxt = ConvertUtil.getStrByResId(mContext, R.string.loginerrmaxnum);
                                } else if ("4".equals(status)) {
                                    showTxt = ConvertUtil.getStrByResId(mContext, R.string.loginerrtourist);
                                } else if ("5".equals(status)) {
                                    showTxt = ConvertUtil.getStrByResId(mContext, R.string.loginerrtypeerr);
                                }
                                showToast(showTxt);
                                finish();
                            }



                            @Override
                            public void praseCount(String powerfulRightInt, String likeCount) {//点赞数
                                if (mPraiseView != null) {
                                    // likeCount must be numeric text.
                                    mPraiseView.setPariseNum(Integer.parseInt(likeCount));
                                }
                            }

                            @Override
                            public void sendPraseRs(String sendLikeRS) {//点赞返回的结果
                                // "0" means praise was sent too often. Anything else plays the +1
                                // animation.
                                if ("0".equals(sendLikeRS)) {
                                    showToast(R.string.sendzanfrequent);
                                } else {
                                    if (mPraisePlusOneAnim != null) {
                                        mPraisePlusOneAnim.playAnim();
                                    }
                                }
                            }

                            @Override
                            public void playMusic(String name, String url, int playStatus) {
                                // Music starts only in the foreground. The URL is kept either way
                                // so onResume can start it.
                                if (playStatus == 1) {
                                    if (!isActivityStop)//后台不播放音频
                                        mLiveVideoView.startPlayMusic(url);

                                    curMusicUrl = url;
                                } else {
                                    mLiveVideoView.stopPlayMusic();
                                    curMusicUrl = null;
                                }
                            }

                            @Override
                            public void playAudioStatus(String name, String id, int status, String media, int mediaType, int audioStatus) {

                                // Media type 1 plays the named stream. Other types stop playback.
                                if (mediaType == 1) {
                                    curStreamName =
                                            UrlUtils.GetStreamName(name, media, "liveV", "");

                                    playLiveMedia();

                                } else {
                                    stopLiveMedia();
                                }
                            }

                            @Override
                            public void playVideoStatus(String name, String id, int audioStatus, String audio, int audioOpenStatus, int videoOpenStatus) {

                            }

                            @Override
                            public void playAVMediaChange(String type, String webId) {//音视频流变化
                                // An audio/video stream change rebuilds the stream name and
                                // replays.
                                curStreamName = UrlUtils.GetStreamName(type, webId, "liveV", "");
                                rePlayLiveMedia();
                            }

                            @Override
                            public void questionInfo(String questionInfo, String isVolunteer, String lianMaiStatus) {
                                // Vote progress updates the result view.
                                updateQuestionShowViewData(questionInfo, isVolunteer, lianMaiStatus);
                            }

                            @Override
                            public void startQuestion(String questionType) {
                                // A starting vote ends any lianmai call: a pending one (1) is
                                // cancelled and a connected one (2) is stopped, each with a toast.
                                interactDialog.dismiss();

                                if(getLianmaiStatus() == 1){//连麦取消
                                    adManager.requestLianMaiCancel(Integer.valueOf(AppManager.getUserProfile().getWebId()).intValue());
                                    stopLianMaiReset();
                                    showToast(R.string.lianmai_teacher_cancel);

                                }else if(getLianmaiStatus() == 2){//连麦停止
                                    adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()).intValue());
                                    stopLianMaiReset();
                                    showToast(R.string.lianmai_teacher_break);
                                }
                                updateLianMaiBtnState();

                                showQuestionChooseView(questionType);

                            }

                            @Override
                            public void stopQuestion(String questionType) {
                                // When a vote stops while open, the toast view shows and the vote
                                // views close.
                                if (!isAllQuestionClose()) {
                                    toastView.show();
                                }
                                updateLianMaiBtnState();
                                closeQuestionChooseView();
                            }

                            @Override
                            public void userAllNum(int teacherNum, int userNum) {
                                // The displayed count adds teachers and students.
                                mLiveDetailView.setUserNum(teacherNum + userNum);
                            }

                            @Override
                            public void userIdType(int idType) {
                                AppManager.getUserProfile().setAccountType(idType);
                            }

                            @Override
                            public void userBaseInfo(double startTime) {
                                // Replies with a debug text: proxy and chat addresses, media URL,
                                // phone model and system version.
                                String strDebug = "";
                                strDebug += "android vVMain202061703\n";
                                if (curAddrModule != null) {
                                    strDebug += "Proxy:" + curAddrModule.getAddress() + "\n";
                                } else {
                                    strDebug += "Proxy:" + "未连接" + "\n";
                                }

                                if (curChatAddrModule != null) {
                                    strDebug += "chat:" + curChatAddrModule.getAddress() + "\n";
                                } else {
                                    strDebug += "chat:" + "未连接" + "\n";
                                }

                                strDebug += "media:" + curPlayUrl + "\n";

                                strDebug += "phone type:" + Build.MODEL + "\n";
                                strDebug += "system type:" + Build.VERSION.RELEASE + "\n";

                                mLiveConnectClient.ClientInvokeNotifyUserBaseInfoRs(startTime, strDebug);
                            }

                            @Override
                            public void openVoiceBc() {
                                // A system line is posted only when voice actually opens, or
                                // below, when it actually closes.
                                if (!isOpenAudio) {
                                    String strPrintMsg = getString(R.string.opanvoicechat);
                                    ChatWebModle logMessage = createSysChatMsg(strPrintMsg);
                                    mImChatShowView.loadWebMessage(logMessage);
                                }

                                isOpenAudio = true;
                                updateChatView();
                            }

                            @Override
                            public void closeVoiceBc() {
                                if (isOpenAudio) {
                                    String strPrintMsg = getString(R.string.closevoicechat);
                                    ChatWebModle logMessage = createSysChatMsg(strPrintMsg);
                                    mImChatShowView.loadWebMessage(logMessage);
                                }

                                isOpenAudio = false;
                                updateChatView();
                            }

                            @Override
                            public void disableOneChat(int status) {
                                //status 0 = 取消，其他 = 禁言

                                String showTxt = "";
                                // Status 0 lifts this user's mute and any other value mutes them.
                                // A line is posted on first connect or when the state changes.
                                if (status == 0) {
                                    //取消禁言
                                    if (isFirstConnect||isForbidChat) {
                                        showTxt = getString(R.string.chatopen);
                                    }
                                    isForbidChat = false;
                                } else {
                                    //禁言
                                    if (isFirstConnect||!isForbidChat) {
                                        showTxt = getString(R.string.chatclose);
                                    }

                                    isForbidChat = true;
                                }
                                if (!StringUtil2.isEmpty(showTxt)) {
                                    ChatWebModle logMessage = createSysChatMsg(showTxt);
                                    mImChatShowView.loadWebMessage(logMessage);
                                }

                                // Muting also greys the lianmai button and the chat controls.
                                updateLianMaiBtnState();
                                updateChatView();

                            }

                            @Override
                            public void loginOutByOhter() {
                                showToast(R.string.loginother);
                                userKickBroadcast();
                                finish();
                            }

                            @Override
                            public void publishNotice(String userWebID, String status, String message, String time) {
                                if("1".equals(status)){
                                    liveChatFragment.showPublicNotice(message);
                                }else{
                                    liveChatFragment.hidenPublicNotice();
                                }


                            }
                        })
                .error(
                        new IConnectError() {
                            @Override
                            public void onError(int error, String desc) {
                                {
                                    // Any connection error stops the periodic report first. It
                                    // restarts when class status is next applied.
                                    UserLiveReport.getInstance().stop();
                                    //教室销毁不再重试了
                                    if (isDestory) {
                                        return;
                                    }

                                    printLogToChat("onError = " + desc);
                                    mainUIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Call cleanup is posted to the main looper because
                                            // this callback may run elsewhere.
                                            stopLianMaiReset();
                                        }
                                    });
                                    //连接失败

                                    if (mainCurConnectIndex > 100000) {
                                        //退出
                                        mainCurConnectIndex = 0;
                                        mainUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        });
                                    } else {
                                        //重连
                                        mainUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The network warning shows only on the second
                                                // attempt and only while the device reports a
                                                // network.
                                                if (mainCurConnectIndex == 2 && StatusUtils.isNetOk()) {
                                                    showToast(R.string.netexception);
                                                }
                                            }
                                        });
                                        // Retries through reConnect, which waits for the network.
                                        reConnect();
                                    }
                                }
                            }
                        })
                .failure(
                        new IConnectFailure() {
                            @Override
                            public void onFailure() {
                                // A connection failure only ends any lianmai call. Reconnecting is
                                // left to the error path.
                                stopLianMaiReset();
                            }
                        })
                .build();
        mLiveConnectClient.connect();
    }

    /**
     * Sends device details. mLiveConnectClient must already exist, since this runs from its own
     * userInfo callback.
     */
    private void sendUserDeivce() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sysVer", "android " + Build.VERSION.RELEASE);
        params.put("browserInfo", "");
        params.put("customer", AppManager.getParamModule().getCustomer());
        params.put("localIp", mLocalIp);
        params.put("appType", "app");
        params.put("userType", mClassModule.getWebType());
        params.put("devInfo", Build.MODEL);
        mLiveConnectClient.ClientInvokeNotifySendDeviceInfo(params);
    }

    // 主服务地址重连机制
    private void reConnect() {
        // Retries every 2000 ms. While offline it just reschedules itself, and the attempt count
        // rises only when a connect is really started.
        if (isDestory) {
            return;
        }
        mainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestory) {
                    return;
                }
                if (StatusUtils.isNetOk()) {
                    mLiveVideoView.stopPlay();
                    isFirstConnect = false;
                    startConnect();
                    mainCurConnectIndex++;
                } else {
                    reConnect();
                }

            }
        }, 2000);
    }

    //聊天重连机制
    private void reConnectChat() {
        // Like reConnect but for chat. Each pass waits 2000 ms and reschedules itself while
        // offline.
        if (isDestory) {
            return;
        }
        mainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (StatusUtils.isNetOk()) {
                    startConnectChat();
                } else {
                    reConnectChat();
                }

            }
        }, 2000);
    }

    //连接聊天服务器
    private void startConnectChat() {
        // Returns after release, before the chat list exists or when no address is left.
        if (mActivityStatus == 2) {
            return;
        }
        if (mChatServerHandler.getChatAddrListManager() == null) {
            return;
        }
        curChatAddrModule = mChatServerHandler.getChatAddrListManager().getNextAddr();
        if (curChatAddrModule == null) {
            return;
        }
        String sysVer = "android " + Build.VERSION.RELEASE;
        String browserInfo = "";
        if (mChatConnectClient != null) {
            //已经链接连接，不做处理
            if (mChatConnectClient.checkRtmptConnect()) {
                return;
            }
            mChatConnectClient.release();
        }
        // The chat login repeats the proxy login fields against the ChatServer application.
        mChatConnectClient = (ChatConnectClient) ChatConnectClient.builder()
                .address(curChatAddrModule.getIp(), curChatAddrModule.getPort(), "ChatServer")
                .param("UserName", mClassModule.getUserName())
                .param("UserType", mClassModule.getUserType())
                .param("ClientType", "3")
                .param("AType", "0")   //0:房间号  1:课件房间号
                .param("UserInfo", mClassModule.getEncryKey())
                .param("UserInfoEx", AppManager.getParamModule().getExp())
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .param("sysVer", sysVer)
                .param("browserinfo", browserInfo)
                .param("customer", AppManager.getParamModule().getCustomer())
                .param("apptype", "app")
                .param("devinfo", Build.MODEL)
                .param("useridentity", mClassModule.getWebId())
                .encrypted(false)
                .connectMsg(new IConnectChatMsg() {
                    @Override
                    public void chatMsg(String name, String senderUserID, String type, String msg, final int accountType, String toUserId) {
                        // As in the proxy chat callback, landscape or full screen flags the
                        // message and may add it to the barrage.
                        if (!isVerticalScreen || getIsFullScreenState()) {
                            isReceverMsgForFullScreen = true;
                        }
                        KLog.debug("chatMsg...");
                        KLog.debug(name + ":" + msg);
                        ChatWebModle chatMessage = new ChatWebModle();
                        chatMessage.setAccountType(accountType);
                        chatMessage.setMsg(msg);
                        chatMessage.setMsgSource(0);
                        if (senderUserID.equals(AppManager.getUserProfile().getWebId())
                                || senderUserID.equals(AppManager.getUserProfile().getUserId())) {
                            chatMessage.setMsgSource(1);
                        }
                        chatMessage.setName(name);
                        chatMessage.setTime(0);
                        chatMessage.setType(Integer.parseInt(type));
                        mImChatShowView.loadWebMessage(chatMessage);
                        int msgType = Integer.parseInt(type);
                        //横屏或全屏时
                        if (!isVerticalScreen || getIsFullScreenState()) {
                            if (mBarrageisOpen) {
                                if (msgType == 1 || msgType == 2 ||
                                        senderUserID.equals(AppManager.getUserProfile().getWebId())
                                        || senderUserID.equals(AppManager.getUserProfile().getUserId())) {
                                    mBarrageView.addBarrage(chatMessage, ChatConstants.BARRAGE_TYPE_HIGHLIGHT);
                                } else {
                                    mBarrageView.addBarrage(chatMessage, ChatConstants.BARRAGE_TYPE_NORMAL);
                                }
                            }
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
                })
                .error(new IConnectError() {
                    @Override
                    public void onError(int code, String reason) {
                        // No chat reconnect after release.
                        if (isDestory) {
                            return;
                        }
                        reConnectChat();
                    }
                })
                .build();
        mChatConnectClient.connect();
    }

    /**
     * Writes debug lines into chat only for isNeibu sessions. From other threads the line is
     * posted to the main looper.
     */
    private void printLogToChat(final String msg) {
        if (AppManager.getParamModule().isNeibu()) {
            //判断当前线程是否为UI线程
            if (Looper.myLooper() == Looper.getMainLooper())//UI线程
            {
                ChatWebModle chatMessage = createSysChatMsg(msg);
                mImChatShowView.loadWebMessage(chatMessage);
            } else//其它线程
            {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatWebModle chatMessage = createSysChatMsg(msg);
                        mImChatShowView.loadWebMessage(chatMessage);
                    }
                });
            }
        }
    }

    //开始播放视频消息
    private void playLiveMedia() {
        // Builds the media URL from the current media address and stream name. It returns without
        // playing when either is missing.
        if (StringUtil2.isEmpty(curStreamName)) {
            return;
        }
        AddrModule addr = getCurAddr();
        if(addr == null){
            return;
        }
        String streamName = curStreamName;
        String mediaUrl = UrlUtils.GetMediaUrl(addr.getIp(), addr.getPort(), streamName);
        if (mIsOnlyPlayAudio) {
            // Audio-only mode appends "?only-audio=1" to the URL.
            mediaUrl = mediaUrl + "?only-audio=1";
        }
        try {
            //未处于Stop状态下，去开启播放
            if (!isActivityStop) {
                mLiveVideoView.startPlay(mediaUrl);
            }
            // The URL is stored even when the activity is stopped, so onResume can start it.
            curPlayUrl = mediaUrl;
        } catch (Exception e) {
            KLog.error("play media err " + e.getMessage());
        }
    }

    /**
     * Clearing the stream name makes later play and replay calls return until a new stream
     * arrives.
     */
    private void stopLiveMedia() {
        curStreamName = null;
        mLiveVideoView.stopPlay();
        curPlayUrl = null;
        rePlayCount = 0;
    }

    /**
     * Stops the current video and plays the stream again from the current address. isRePlaying
     * stays true until the video view reports success or error.
     */
    private void rePlayLiveMedia() {
        if (StringUtil2.isEmpty(curStreamName)) {
            return;
        }
        isRePlaying = true;
        mLiveVideoView.stopPlay();
        AddrModule curAddr = getCurAddr();
        if(curAddr == null){
            return;
        }
        String streamName = curStreamName;
        String mediaUrl = UrlUtils.GetMediaUrl(curAddr.getIp(), curAddr.getPort(), streamName);
        if (mIsOnlyPlayAudio) {
            mediaUrl = mediaUrl + "?only-audio=1";
        }
        try {
            //未处于Stop状态下，去开启播放
            if (!isActivityStop) {
                mLiveVideoView.startPlay(mediaUrl);
            }
            curPlayUrl = mediaUrl;
        } catch (Exception e) {
            KLog.error("play media err " + e.getMessage());
            // existing comment covers this line's purpose; the catch leaves curPlayUrl unchanged.
            isRePlaying = false; // the stream did not start: no replay is under way
        }
    }

    /**
     * Hides the chat input, its keyboard and text, and brings back the tool row.
     */
    private void hideChatView() {
        if (mImChatSendView == null) {
            return;
        }
        mImChatSendView.setVisibility(View.INVISIBLE);
        mImChatSendView.hideKeyboard();
        mImChatSendView.resetInput();
        bottomTools.setVisibility(View.VISIBLE);
    }

    private void showToast(String tip) {
        ToastUtil.showCenterToast(mContext, tip);
    }

    private void showToast(int resId) {
        ToastUtil.showToastResource(mContext, resId);
    }

    /**
     * Muted users, or disabled chat without voice, lose text, voice, praise and the chat button.
     * Otherwise praise follows isDisableChat, text needs chat enabled and voice needs isOpenAudio
     * with no call. For example, chat disabled with voice open and no call gives voice only.
     */
    private void updateChatView() {
        if (isForbidChat || (isDisableChat && !isOpenAudio)) {
            mImChatSendView.setUserCanSendMsg(false);
            mImChatSendView.setUserCanSendRecord(false);
            mPraiseView.disable();
            mLiveToolsView.setChatSelect(false);
        } else {
            if (isDisableChat) {
                mPraiseView.disable();
            } else {
                mPraiseView.enable();
            }
            if (isDisableChat) {
                mImChatSendView.setUserCanSendMsg(false);
                //判断是否连麦了
                int lianStatus = getLianmaiStatus();
                // When chat is disabled, the chat button stays usable for voice unless a call is
                // active or the engine is missing.
                if (lianStatus != 0) {
                    mLiveToolsView.setChatSelect(false);
                } else {
                    mLiveToolsView.setChatSelect(true);
                }
            } else {
                mLiveToolsView.setChatSelect(true);
                mImChatSendView.setUserCanSendMsg(true);
            }

            //如果开启讲话，且没有连麦
            if (isOpenAudio && getLianmaiStatus() == 0) {
                mImChatSendView.setUserCanSendRecord(true);
            } else {
                mImChatSendView.setUserCanSendRecord(false);
            }
        }
    }

    private void initSpeedReportStatus() {
        // Speed reports are tagged with class, web id and nickname.
        UserLiveSpeedReport.getInstance().initSpeedData("Speed"
                , mClassModule.getClassId()
                , mClassModule.getWebId()
                , mClassModule.getNickName(), "");
    }

    private void initActionReport() {
        // The action report endpoint and session fields are set once. Button handlers then report
        // by event name.
        ActionReportUtil.init(GK.getConfigurationVal(ConfigType.actionReportUrl));
        ActionReportUtil.getInstance().setParams(
                "live_interaction"
                , mClassModule.getWebId()
                , AppManager.getParamModule().getSep()
                , mClassModule.getClassId()
        );
    }

    private void updateSpeedReportStatus() {
        // Delay pings run against the configured servers until class is over.
        if (mLiveStatus != LiveStatusEnum.OVER) {
            //转换每个链接地址成字符
            List<String> str = KooStringUtils.getEachStr(GK.getConfigurationVal(ConfigType.pingServerUrl));
            DelayMonitor.getInstance().start(str);
        } else {
            DelayMonitor.getInstance().stop();
        }
    }

    private void initReportStatus() {
        ParamModule paramModule = AppManager.getParamModule();
        // The periodic report gets the report object, ids, sep, interval and app id from the room
        // parameters.
        UserLiveReport.getInstance().initData(this
                , paramModule.getProObj()
                , mClassModule.getClassId()
                , mClassModule.getWebId()
                , paramModule.getSep()
                , paramModule.getProDataInterval()
                , paramModule.getAppid()
                , "");
    }

    private void updateReportStatus() {
        // Reports run only while class is live. Leaving that state sends a class-stop report
        // first.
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
        // The two ad slots are filled when the request succeeds. Errors are ignored.
        AdvertRequest.getInstance().setOnAdverRequestListener(new AdvertRequest.OnAdverRequestListener() {
            @Override
            public void onSuccess(final AdvertInfo whiteBoardAd, final AdvertInfo charAdInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return; // the learner left the room before the answer came: its views load no more images
                        }
                        // The whiteboard ad is filled, then shown or hidden according to class
                        // status.
                        if (whiteBoardAd != null) {
                            mWhiteBoardADView.setData(whiteBoardAd.getImgUrl(), whiteBoardAd.getAdUrl(), whiteBoardAd.getTips());
                            //根据直播状态决定是否显示
                            updateWhiteBoardAD();
                        }
                        if (charAdInfo != null) {
                            mChatADView.setData(charAdInfo.getImgUrl(), charAdInfo.getAdUrl(), charAdInfo.getTips());
                            mChatADView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

            @Override
            public void onError(int errCode, String errTips) {
            }
        });
        // Ads are requested once per class id.
        AdvertRequest.getInstance().requestAd(mClassModule.getClassId());
        mWhiteBoardADView.onSetOnAdvertisViewListener(new AdvertisView.OnAdvertisViewListener() {
            @Override
            public void onClose() {
                mWhiteBoardADView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(String adUrl, String tip) {
                if (mAdWebView != null) {
                    setADWebViewUrl(adUrl);
                }
            }
        });
        mChatADView.onSetOnAdvertisViewListener(new AdvertisView.OnAdvertisViewListener() {
            @Override
            public void onClose() {
                mChatADView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(String adUrl, String tip) {
                if (mAdWebView != null) {
                    setADWebViewUrl(adUrl);
                }
            }
        });
        mAdWebView.setOnAdWebViewListener(new AdWebView.OnAdWebViewListener() {
            @Override
            public void exit() {
                mAdWebView.setVisibility(View.GONE);
            }
        });
    }

    private void setADWebViewUrl(String url) {
        if (url != null) {
            //补全协议
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            mAdWebView.showWeb(url);
            mAdWebView.setVisibility(View.VISIBLE);
        }
    }

    private void updateWhiteBoardAD() {
        // The whiteboard ad shows only outside live class and once it has data.
        if (!StatusUtils.isClassLive(mLiveStatus) && mWhiteBoardADView.isHasData()) {
            //有数据且不在直播状态时显示
            mWhiteBoardADView.setVisibility(View.VISIBLE);
        } else {
            mWhiteBoardADView.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 1 reads the big-class media list and mode 0 the normal one.
     */
    private AddrModule getCurAddr() {
        if (isLiverVerClass()) {
            return mVerServerHandler.getMediaListManager().getCurAddr();
        }
        return mServerHandler.getMediaListManager().getCurAddr();
    }

    /**
     * Converts the active media list into dialog rows, marking the current index. It returns null
     * while the handler or its list is missing.
     */
    private List<SwitchLineModule> getLineList() {
        if (isLiverVerClass()) {
            if (mVerServerHandler != null && mVerServerHandler.getMediaListManager() != null) {
                return LineConvertUtil.convertToSwitchLine(mVerServerHandler.getMediaListManager().getServerlist(),
                        mVerServerHandler.getMediaListManager().getIndex());
            }
            return null;
        }
        if (mServerHandler != null && mServerHandler.getMediaListManager() != null) {
            return LineConvertUtil.convertToSwitchLine(mServerHandler.getMediaListManager().getServerlist(),
                    mServerHandler.getMediaListManager().getIndex());
        }
        return null;
    }

    private boolean isLiverVerClass() {
        return mLiveModeType == 1;
    }

    private boolean checkNet() {
        // Each warning case toasts and still allows playback. Only a missing network returns
        // false.
        if (StatusUtils.isNeedFreePlay()) {
            showToast(R.string.tipfreeplay);
            return true;
        } else if (!StatusUtils.isCan4GPlay() && !AppManager.getParamModule().isForeEnter() && StatusUtils.isNetOk()) {
            //不是wifi并且不能4G播放,给用户提示
            showToast(R.string.switch4gPlay);
            return true;
        } else if (!StatusUtils.isWifi() && StatusUtils.isNetOk()) {
            showToast(R.string.useupflow);
            return true;
        }
        if (!StatusUtils.isNetOk()) {
            //需要断网提示
            return false;
        }
        return true;
    }

    private void exitPlay() {
        finish();
    }

    /**
     * 创建系统自定消息类
     */
    private ChatWebModle createSysChatMsg(String msg) {
        // System lines are wrapped in paragraph markup with source 2 and type -2.
        ChatWebModle chatMessage = new ChatWebModle();
        chatMessage.setMsg("<p><span>" + msg + "</span></p>");
        chatMessage.setMsgSource(2);
        chatMessage.setTime(0);
        chatMessage.setType(-2);
        return chatMessage;
    }

    /**
     * Portrait: full screen is left, or entered for tall whiteboard pages, and other cases rotate
     * instead. Landscape: full screen is left, or the screen returns to portrait.
     */
    private void switchFullScreen() {
        hideChatView();
        //判断是横屏还是竖屏
        if (isVerticalScreen) {
            if (getIsFullScreenState()) {
                isFullScreen = false;
                updateLayout();
            } else {
                if (mWhiteboardScale <= 1 || !isWBLayout()) {
                    //直切横屏
                    setHandToRotate(false);
                } else {
                    isFullScreen = true;
                    updateLayout();
                }
            }
        } else {
            //横屏
            if (getIsFullScreenState()) {
                isFullScreen = false;
                updateLayout();
            } else {
                //直切竖屏
                setHandToRotate(true);
            }
        }
    }

    /**
     * A forbid-rotation request returns to portrait first, then locks rotation.
     */
    @Override
    protected void forbidRotation() {
        if (!isVerticalScreen) {
            this.setHandToRotate(true);
        }
        enableOrientationListener(false);
    }

    /**
     * A free-rotation request re-applies the page and exam rules rather than enabling rotation
     * outright.
     */
    @Override
    protected void freeRotation() {
        updateOrientationListener();
    }

    private void updateAVBtnView() {
        //如果是音频直播，不可进行选择
        if (StatusUtils.isAudioType(mLiveType)) {
            // Audio classes keep the audio option selected whatever mIsOnlyPlayAudio holds.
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
    //操作开关判断
    private boolean isCanOper() {
        // Tool actions need a live class. Otherwise a toast explains why.
        if (!StatusUtils.isClassLive(this.mLiveStatus)) {
            showToast(R.string.diableoper);
            return false;
        }
        return true;
    }

    /**
     * 系统所有通道是否可以操作
     */
    private boolean isLastPlan() {
        // Only in big-class mode can the last-plan state block line switching.
        if (isBigClass()) {
            if (mVerServerHandler != null && mVerServerHandler.isLastPlan()) {
                showToast(R.string.diableoperforlastplan);
                return true;
            }
        }
        return false;
    }

    private void getRoomInfo() {
        // The room info URL is the configured address plus the class id as id. The title from the
        // reply goes to the top bar.
        final String url = GK.getConfiguration(ConfigType.roominfourl.name()) + "?id=" + AppManager.getParamModule().getClassid();
        NetRequest.builder().context(getApplication()).url(url).successListener(new SuccessListener() {
            @Override
            public void onSuccess(String response) {
                String title = JsonUtils.getTitle(response);
                mLiveTopBar.setTitle(title);
            }
        }).build().get();
    }

    /**
     * 上传錄音文件
     */
    private void startUpLoadMp3(final long spend_time_recoder, final String filepath, final String mMsgUUID) {
        // Refuses when voice is closed or the user is muted. Offline it only warns and still
        // tries. The third argument is the key used for the local entry and the upload.
        if (!isOpenAudio || isForbidChat) {
            showToast(R.string.closevoicechat);
            return;
        }
        if (!StatusUtils.isNetOk()) {
            showToast(R.string.nonetworktip);
        }
        mImChatShowView.addMessage(mMsgUUID);
        //填加完畢，開始上傳
        recordAudioHandler.uploadLoad(filepath, spend_time_recoder, mMsgUUID, new RecordAudioHandler.OnRecordAudioHandlerListener() {
            @Override
            public void onSuccess(final String originUrl, final long size_time, final String mMsgUUID) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success, the local entry is confirmed before the network and
                        // permission checks, then the encoded voice goes over chat or the proxy.
                        mImChatShowView.insertMessage(mMsgUUID);
                        if(UIUtils.isNoNetWorkTip(mContext)) return;
                        if(StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE)) return;
                        String mEncodeContent = VoiceMessageCodec.encode(spend_time_recoder,originUrl,mMsgUUID);
                        if (mChatConnectClient != null && mChatConnectClient.isConnected()) {
                            mChatConnectClient.ClientInvokeVoiceSend(mEncodeContent, AppManager.getUserProfile().getUserId(),AppManager.getUserProfile().getName(),AppManager.getUserProfile().getUserType(),AppManager.getUserProfile().getAccountType());
                        } else {
                            mLiveConnectClient.ClientInvokeSendChatVoice(mEncodeContent, 0);
                        }
                        mImChatSendView.setVisibility(View.INVISIBLE);
                        bottomTools.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(bottomTools, View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(final String senderUUID, final Exception e) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the entry offers a retry that calls this method again with
                        // the same arguments.
                        mImChatShowView.playMedia(senderUUID, new ChatMessageAdapter.OnUploadFailedListener() {
                            @Override
                            public void onUpLoadFailed(long size_time, String path, String senderUUID) {
                                startUpLoadMp3(size_time, path, senderUUID);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 推出廣播
     */
    private void quiteBroadcast(){
        // The quit broadcast carries type 0, the report object and the token, for token-holding
        // receivers.
        Intent intent = new Intent();//创建Intent对象
        intent.setAction(ReportConfig.liveQuiteClassRoomReceiver);
        Bundle bundle = new Bundle();
        bundle.putInt("type",0);
        bundle.putSerializable("proObj", (Serializable) UserLiveReport.getInstance().getProObj());
        UrlUtils.setToken(bundle);
        intent.putExtras(bundle);
        sendBroadcast(intent,UrlUtils.getToken());
    }
    /**
     * 用户被踢后强制推出廣播
     */
    private void userKickBroadcast(){
        // The kick broadcast carries only the token.
        Intent intent3 = new Intent();//创建Intent对象
        intent3.setAction(ReportConfig.userKickClassRoomReceiver);
        Bundle bundle3 = new Bundle();
        UrlUtils.setToken(bundle3);
        intent3.putExtras(bundle3);
        sendBroadcast(intent3,UrlUtils.getToken());
    }

    /**
     * 白板图片未加載成功时，稍后重新加载
     */
    private void reloadWBImageData() {
        // The image reloads after 10 ms, once the whiteboard has been re-added to a pane.
        mainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mWhiteBoardView != null){
                    mWhiteBoardView.reLoadImage();
                }
            }
        }, 10);
    }

    /**
     *打開答題器View
     */
    private void showQuestionChooseView(String questionStr){
        // Opening a vote closes chat input and the line dialog, clears earlier answers, shows the
        // chooser for the type and removes ads.
        hideChatView();
        if(mImChatSendView != null){
            mImChatSendView.clearInputState();
        }
        if(mSwitchLineDialog != null){
            mSwitchLineDialog.dismiss();
        }
        tabSelectShowView.resetCounts();
        tabSelectChooseView.clearChecks();
        int questionType = ConvertUtil.getQuestionType(questionStr);
        tabSelectShowView.setVisibility(View.GONE);
        tabSelectChooseView.setVisibility(View.VISIBLE);
        tabSelectChooseView.setSelectType(questionType);
        // adManager is created on class entry, so a vote needs class entry to have happened first.
        adManager.release();
        closerQrCodeLine();
        if(tabSelectShowView != null){
            tabSelectShowView.setType(isVerticalScreen);
        }
        if(tabSelectChooseView != null){
            tabSelectChooseView.setViewType(isVerticalScreen);
        }
    }

    /**
     * Closes the chat tab's QR dialog and the line dialog, where they exist.
     */
    private void closerQrCodeLine() {
        if (liveChatFragment != null) {
            liveChatFragment.cancelQrDialog();
        }

        if (mSwitchLineDialog != null) {
            mSwitchLineDialog.dismiss();
        }
    }

    private boolean isAllQuestionClose(){
        // True only when both vote views are GONE.
        return tabSelectShowView.getVisibility() == View.GONE && tabSelectChooseView.getVisibility() == View.GONE;
    }

    private void closeQuestionChooseView(){
        tabSelectShowView.setVisibility(View.GONE);
        tabSelectChooseView.setVisibility(View.GONE);
    }

    /**
     * 更新答题器view状态
     */
    private void updateQuestionShowViewData(String questionID,String typeStr,String selectStr) {
        // The second argument sets the question type and the third the selection count.
        int questionType = ConvertUtil.getQuestionType(typeStr);
        int questionSelectNum = ConvertUtil.getQuestionSelectNum(typeStr,selectStr);
        tabSelectShowView.setAllChooseViewType(questionType);
        tabSelectShowView.recordChoice(questionSelectNum);
    }
    /**
     * Video panes always use a 3:4 ratio.
     */
    private double getVideoScale() {
        return 0.75;
    }

    /**
     * Created once on the first class entry. It connects right after being built, and its
     * callbacks drive lianmai, timer, media player and exams.
     */
    private void initADManager() {
        if (adManager == null) {
            // The ad API base URL must be set before the builder runs.
            ServerConfig.setBaseUrl(String.valueOf(GK.getConfiguration(ConfigType.adapi.name())));

            // Class id and web id are parsed with Integer.parseInt, so both must be decimal text.
            adManager = new AdBuilder()
                    .setContext(this)
                    .setTitle("app")
                    //CLASS_ID
                    .setHeight(Integer.parseInt(mClassModule.getClassId()))
                    .setSubtitle("ixleria")
                    //WEB_ID
                    .setWidth(Integer.parseInt(mClassModule.getWebId()))
                    .setMode(0)
                    .setParent(adRootview)
                    .setCloseButton(adSmallImage)
                    .setContainer(adSmallLayout)
                    .setLogo(adCloseSmall)
                    .setRatio(0.16)
                    .setCallback(new ClassEventListener() {

                        @Override
                        public void onDisConnect() {
                            super.onDisConnect();
                            // Losing the ad connection ends any lianmai call.
                            stopLianMaiReset();
                        }

                        @Override
                        public void onConnectSuccess() {
                            super.onConnectSuccess();
                            if (mediaPlayerView != null) {
                                // A new connection stops the media player fully, at position -1.
                                mediaPlayerView.stop(-1L);
                            }
                        }

                        /**
                         * 直播分类
                         * @param liveType
                         */
                        @Override
                        public void onLianMaiReceiveType(int liveType) {
                            // liveMode 6 allows lianmai: video is forced and the stream replays.
                            // Other modes cancel any dialog or call with a toast.
                            super.onLianMaiReceiveType(liveType);
                            liveMode = liveType;

                            if (isLuping()) {
                                mIsOnlyPlayAudio = false;
                                mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
                                mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);
                                rePlayLiveMedia();
                                updateLianMaiBtnState();
                            } else {
                                if (interactDialog != null
                                        && (interactDialog.isShowing() || promptDialog.isShowing() || getLianmaiStatus() != 0)) {
                                    showToast(R.string.lianmai_teacher_cancel);
                                }
                                stopLianMaiReset();
                            }
                        }

                        @Override
                        public void onLianMaiStatusChange(int status) {
                            super.onLianMaiStatusChange(status);
                            // A non-zero status means the teacher is busy, so both call dialogs
                            // close.
                            lianmaiStatus = status;
                            if (lianmaiStatus != 0) {
                                if (interactDialog != null && promptDialog != null) {
                                    promptDialog.dismiss();
                                    interactDialog.dismiss();
                                }
                            }
                            updateLianMaiBtnState();
                        }

                        /**
                         * 通知
                         * @param nType 类型（类型 1：音频 2：视频）
                         */
                        @Override
                        public void onLianMaiReceiveNotice(int nType) {
                            // An invitation is used only in luping mode. It clears chat input and
                            // ads, then opens the consent dialog: type 1 audio, type 2 video.
                            super.onLianMaiReceiveNotice(nType);
                            if (!isLuping() || promptDialog == null) {
                                return;
                            }

                            if (interactDialog.isShowing())
                                interactDialog.dismiss();

                            adManager.release();
                            closerQrCodeLine();

                            if (mImChatSendView.hasContent()) {
                                showToast(R.string.lianmai_closevoicechat);
                            }

                            mImChatSendView.clearInputState();
                            mImChatSendView.setUserCanSendRecord(false);
                            hideChatView();

                            if (nType == 1) {
                                LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestInteractState(1));
                                promptDialog.setMessage("老师正在邀请你\n音频互动");
                                promptDialog.showWithConsent(false);
                            } else if (nType == 2) {
                                LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestInteractState(2));
                                promptDialog.setMessage("老师正在邀请你\n视频互动");
                                promptDialog.showWithConsent(true);
                            }
                        }

                        /**
                         * 连麦成功
                         * @param rtcConfigData
                         */
                        @Override
                        public void onLianMaiSuccess(RtcConfigData rtcConfigData) {
                            // A success that arrives after the user has left or hung up is
                            // answered with a stop request.
                            super.onLianMaiSuccess(rtcConfigData);
                            if (isActivityStop || getLianmaiStatus() == 0) {
                                adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                                stopLianMaiReset();
                                return;
                            }

                            if (liveManage != null) {
                                LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestSpeakers());
                                // The whiteboard moves to the big pane and the live video stops
                                // while the call runs.
                                switchLianMaiLayout();
                                mediaStateManager.setCountdownVisibility(View.GONE);
                                if (rtcConfigData.getLiveType() == 1) {
                                    liveManage.startAudio();
                                    mediaStateManager.setCurrentState("audio_connected");
                                } else if (rtcConfigData.getLiveType() == 2) {
                                    mediaStateManager.setCurrentState("video_connected");
                                }
                                updateLianMaiBtnState();
                                mediaStateManager.cancelCountdown();
                                // The channel name must be numeric, because Integer.valueOf parses
                                // it before entering the room.
                                liveManage.enterRoom(rtcConfigData.getAppId(), AppManager.getUserProfile().getWebId(), Integer.valueOf(rtcConfigData.getChannelName()).intValue(), rtcConfigData.getUserSig(), rtcConfigData.getPrivateMapKey(), new RoomListener() {
                                    @Override
                                    public void onEnterRoom(long result) {
                                        // A negative enter result ends the call.
                                        if (result < 0) {
                                            showToast(R.string.lianmai_break);
                                            adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                                            stopLianMaiReset();
                                        }
                                    }

                                    @Override
                                    public void onExitRoom() {
                                        // 退出房间回调
                                    }

                                    @Override
                                    public void onError(int error, String msg) {
                                        //房间出错
                                        if (error != 0) {
                                            showToast("已断开 " + error);
                                            adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                                            stopLianMaiReset();
                                        }
                                    }

                                    @Override
                                    public void onUserVideoAvailable(String uid, boolean available) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onLianMaiNowUid(int nowUid) {
                            super.onLianMaiNowUid(nowUid);
                            // Accepts only when the chosen uid equals this user's numeric web id.
                            if (Integer.valueOf(AppManager.getUserProfile().getWebId()) == nowUid) {
                                adManager.requestLianMaiAccept(nowUid);
                            }
                        }

                        /**
                         * 回应response
                         * @param resultCode
                         * @param message
                         */
                        @Override
                        public void onLianMaiResponse(int resultCode, String message) {
                            super.onLianMaiResponse(resultCode, message);
                            // A rejected request resets with the server's message.
                            if (resultCode != 0) {
                                stopLianMaiReset();
                                showToast(getString(R.string.lianmai_teacher_cancel)+"   "+message);
                            }
                        }

                        /**
                         * 取消连麦
                         * @param resultCode
                         * @param message
                         */
                        @Override
                        public void onLianMaiCancelResponse(int resultCode, String message) {
                            super.onLianMaiCancelResponse(resultCode, message);
                            // The state view hangs up only when the cancel succeeded.
                            if (resultCode == 0)
                                mediaStateManager.hangUp();
                        }

                        /**
                         * 结束连麦
                         * @param resultCode
                         * @param message
                         */
                        @Override
                        public void onLianMaiEndResponse(int resultCode, String message) {
                            super.onLianMaiEndResponse(resultCode, message);
                            // After the call ends, the class-type layout and rotation rules are
                            // restored.
                            updateLayoutByLiveType();
                            updateOrientationListener();
                            stopLianMaiReset();
                        }

                        /**
                         * 老师挂断
                         * @param status
                         */
                        @Override
                        public void onLianMaiEndNotice(int status) {
                            super.onLianMaiEndNotice(status);
                            showToast(R.string.lianmai_teacher_break);
                            // A teacher hang-up restores layout and rotation and reports a
                            // raise-hand event.
                            updateLayoutByLiveType();
                            updateOrientationListener();
                            stopLianMaiReset();
                            LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestRaiseHand());
                        }

                        @Override
                        public void onLianMaiTeacherCancleNotice(int status) {
                            super.onLianMaiTeacherCancleNotice(status);
                            showToast(R.string.lianmai_teacher_cancel);
                            stopLianMaiReset();
                        }

                        @Override
                        public void onLianMaiNetBreak(int status) {
                            super.onLianMaiNetBreak(status);
                            // A network break on the call side resets only if a call was active.
                            if (getLianmaiStatus() != 0) {
                                showToast(R.string.lianmai_teacher_cancel);
                                stopLianMaiReset();
                            }
                        }

                        @Override
                        public void onLianMaiFeedbackResponse(int resultCode, String message) {
                            super.onLianMaiFeedbackResponse(resultCode, message);
                            if (resultCode != 0) {
                                showToast(R.string.lianmai_teacher_cancel);
                                stopLianMaiReset();
                            }
                        }

                        @Override
                        public void onTimerStart(int length) {
                            super.onTimerStart(length);
                            // The countdown view follows server timer start and stop.
                            timerCount.setCountTime(length);
                        }

                        @Override
                        public void onTimeStop(int length) {
                            super.onTimeStop(length);
                            timerCount.stopCountDown();
                            showToast(R.string.timer_count_close);
                        }

                        @Override
                        public void onMediaPlayState(MediaPlayerStateData mediaPlayerStateData) {
                            super.onMediaPlayState(mediaPlayerStateData);
                            // Pushed states are marked non-sync and passed to analysisMediaInfo.
                            if (mediaPlayerView == null || mediaPlayerStateData == null) {
                                return;
                            }
                            mediaPlayerStateData.setSyncData(false);
                            analysisMediaInfo(mediaPlayerStateData);
                        }

                        @Override
                        public void onMediaPlayStateRequestRs(MediaPlayerStateData mediaPlayerStateData) {
                            mediaPlayerStateData.setSyncData(false);
                            analysisMediaInfo(mediaPlayerStateData);
                        }

                        @Override
                        public void onMediaPlayStateTimeRequestRs(MediaPlayerStateData mediaPlayerStateData) {
                            // Answers to a timed request use the sync variants of the player
                            // calls.
                            mediaPlayerStateData.setSyncData(true);
                            analysisMediaInfo(mediaPlayerStateData);
                        }

                        @Override
                        public void onExamShow(String data, String options) {
                            // Exam URLs are converted with UrlUtils.getWapUrl before use.
                            String newData = UrlUtils.getWapUrl(data);
                            //考试开始
                            super.onExamShow(newData, options);
                            if (examWebView != null) {
                                examWebView.showInteraction(newData, options);
                            }
                        }

                        //考试结束
                        @Override
                        public void onExamStop(String data, String correctAnswer) {
                            // Exam stop warns if nothing was submitted, then force-submits.
                            String newData = UrlUtils.getWapUrl(data);
                            super.onExamStop(newData, correctAnswer);
                            if (examWebView != null) {
                                if (!examWebView.isSubmitted()) {
                                    showToast(R.string.exam_not_submit_timeout);
                                }
                                //提交学生答案
                                examWebView.forceSubmit(newData, correctAnswer);
                            }
                        }

                        //考试显示成绩
                        @Override
                        public void onExamShowResults(String data, String correctAnswer) {
                            // Results are shown from the converted URL.
                            String newData = UrlUtils.getWapUrl(data);
                            super.onExamShowResults(newData, correctAnswer);
                            if (examWebView != null) {
                                examWebView.showEnded(newData, correctAnswer);
                            }
                        }

                        //老师公布答案
                        @Override
                        public void onExamShowExplain(String data, String correctAnswer, int page) {
                            // The explanation opens at the given page.
                            String newData = UrlUtils.getWapUrl(data);
                            super.onExamShowExplain(newData, correctAnswer, page);
                            if (examWebView != null) {
                                examWebView.showQuestion(newData, correctAnswer, page);
                            }
                        }

                        @Override
                        public void onExamCloseExplain(String data, String correctAnswer) {
                            // Closing the explanation exits the exam page.
                            String newData = UrlUtils.getWapUrl(data);
                            super.onExamCloseExplain(newData, correctAnswer);
                            if (examWebView != null) {
                                examWebView.exitExam(newData, correctAnswer);
                            }
                        }

                    })
                    .build();

            // Connects right after build. The ad show-state listener is attached afterwards.
            adManager.connect();

            adManager.setAdShowStateListener(new AdShowStateListener() {
                @Override
                public void onAdShowSmall() {

                }

                @Override
                public void onAdShowLarge() {
                    /*安卓关闭这里弹出来的键盘*/

                    hideChatView();

                    if (mImChatSendView != null)
                        mImChatSendView.clearInputState();

                    closerQrCodeLine();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results also go to MediaPermissionHelper, which answers the lianmai
        // permission callbacks.
        MediaPermissionHelper.getInstance(mContext).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onLayoutOrientationChanged(int requestedOrientation) {
        super.onLayoutOrientationChanged(requestedOrientation);

        if (liveManage != null) {
            // The call engine gets the new orientation once it exists.
            liveManage.updateOrientation(requestedOrientation);
        }

    }
    /**
     * Queues one media-player command at a time: earlier queued commands are removed first. Starts
     * (1) wait for the play delay and are also copied to lastMediaPlayData. Pause or stop (2, 3,
     * 4) first replays a start that removal just dropped, so they act on the right media. Nothing
     * runs while stopped.
     */
    private void analysisMediaInfo(MediaPlayerStateData mediaPlayerStateData) {
        if (isActivityStop) {
            return;
        }

        int mMediaState = mediaPlayerStateData.getStatus();

        // Removing queued messages can drop a delayed start, which the 2/3/4 branch recovers from
        // lastMediaPlayData.
        mediaPlayeHandler.removeCallbacksAndMessages(null);
        Message message = mediaPlayeHandler.obtainMessage();
        message.what = mediaPlayerStateData.getStatus();

        Bundle bundle = new Bundle();
        bundle.putString("url", mediaPlayerStateData.getUrl());
        bundle.putLong("current", mediaPlayerStateData.getCurrent_time());
        // isAudio is true only when the file type is exactly "audio".
        bundle.putBoolean("isAudio", mediaPlayerStateData.getFile_type().equals("audio"));
        bundle.putBoolean("isTimeSync", mediaPlayerStateData.isSyncData());
        message.setData(bundle);
        switch (mMediaState) {
            case 0: {
                // Status 0 is sent at once, and mediaPlayeHandler has no branch for what 0.
                mediaPlayeHandler.sendMessageDelayed(message, 0);
                break;
            }
            case 1: {
                // The start is recorded in case a pause or stop arrives before its delay ends.
                lastMediaPlayData.clear();
                lastMediaPlayData.put("url", mediaPlayerStateData.getUrl());
                lastMediaPlayData.put("current", mediaPlayerStateData.getCurrent_time());
                lastMediaPlayData.put("isAudio", mediaPlayerStateData.getFile_type().equals("audio"));

                // The delay keeps player starts in step with the delayed live video.
                mediaPlayeHandler.sendMessageDelayed(message, mLiveVideoView.getPlayDelayTime());

                break;
            }
            case 2:
            case 3:
            case 4:
                // 先恢复上次暂存的播放数据
                if (lastMediaPlayData.size() > 0) {
                    // The saved start runs directly, then is cleared, so it is not repeated.
                    mediaPlayerView.start((String) lastMediaPlayData.get("url"),
                            (Long) lastMediaPlayData.get("current"),
                            (Boolean) lastMediaPlayData.get("isAudio"));
                    lastMediaPlayData.clear();
                }

                mediaPlayeHandler.sendMessageDelayed(message, 0);
                break;
        }
    }

    /**
     * Used when a call connects. It stops the live video and puts the whiteboard in the big pane
     * if it is not there already.
     */
    private void switchLianMaiLayout() {
        mLiveVideoView.stopPlay();
        if (!isWBLayout()) {
            mCurLayout = 1;
            mBigLayoutView.removeAllViews();
            mMinlayoutView.removeAllViews();
            mBigLayoutView.addView(mWhiteBoardView);
            mBigLayoutView.addView(mediaPlayerView);
            mMinlayoutView.addView(mLiveVideoView);
            mBigLayoutView.addView(mLiveDetailView);
            mBigLayoutView.addView(errorView);
            updateLayout();
            reloadWBImageData();
        }
    }

    private void updateErrorView() {
        if (isVerticalScreen && !getIsFullScreenState()) {
            // The error view uses its small style only in portrait outside full screen.
            errorView.isFullScreen(false);
        } else {
            errorView.isFullScreen(true);
        }
    }

    /**
     * Shows the no-network error, hides the tool bars, and hides the drag frame only if it was
     * visible, recording that in isHidenForNet.
     */
    private void showErrorViewForNoNetWork() {
        errorView.setErrorType(0);
        errorView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) errorView, View.VISIBLE);
        hidenToolsView();

        if (mDragFrameLayout.getVisibility() == View.VISIBLE) {
            mDragFrameLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mDragFrameLayout, View.GONE);
            isHidenForNet = true;
        }
    }

    private void hideErrorView() {
        errorView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility((View) errorView, View.INVISIBLE);
        // The frame comes back only when this error view hid it.
        if (isHidenForNet) {
            mDragFrameLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mDragFrameLayout, View.VISIBLE);
            isHidenForNet = false;
        }
    }


    /**
     * Tracing starts before the base class creates the activity, and the create-end mark follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

         NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are recorded for tracing before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
         return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart and start are bracketed by tracing marks around the base calls.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
         super.onRestart();
         NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
         super.onStart();
         NBSAppInstrumentation.activityStartEndIns();
    }
}
