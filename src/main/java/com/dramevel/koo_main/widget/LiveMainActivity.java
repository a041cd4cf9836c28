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
import com.dramevel.chat.listener.OnShowViewClickListener;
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

@NBSInstrumented
public class LiveMainActivity extends BaseActivity {
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };

    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked. When it is already granted, none of the four is
        // requested, camera and audio included.
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives later in onRequestPermissionsResult with request code 1. This
            // call does not block.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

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
    private ImChatShowView mImChatShowView;
    private ImChatSendView mImChatSendView;
    private ContolerView mBigLayoutView;
    private RelativeLayout mMinlayoutView;
    private DragFrameLayout mDragFrameLayout;
    private NewLiveToolsView mLiveToolsView;
    private RelativeLayout bottomTools;
    private PraisePlusOneAnim mPraisePlusOneAnim;
    private TimeCountView timerCount;
    private FloatingController floatingWidget;
    private AddrModule curAddrModule;

    private AddrModule curChatAddrModule;
    private String curStreamName;

    private LiveConnectClient mLiveConnectClient = null;
    private LiveVerConnectClient mLiveVerConnectClient = null;
    private boolean mIsOnlyPlayAudio = false;


    private String cachaPath;
    private RecordAudioHandler recordAudioHandler;

    /**
     * 0 means inside this screen and 1 means outside it. getLayoutId resets it to 0 when the
     * layout is created.
     */
    private int mActivityStatus = 0;    //0 在里面 1  在外面
    private int mCurLayout = 1;
    //白板view 默认比例是 3:4
    private double mWhiteboardScale = 0.75;
    private double mWhiteboardScaleTemp = 0.75;
    //视频view默认比例是 3:4
    private double mVideoScale = 0.75;
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());
    private LiveServerHandler mServerHandler;
    private LiveVerServerHandler mVerServerHandler;
    private LiveTypeEnum mLiveType;
    private LiveStatusEnum mLiveStatus;
    private boolean isTopStatusVisable = true;
    private int shapeIndex = 0;
    private boolean mBarrageisOpen = false;
    private boolean isFullScreen = false;   //是否是全屏
    private ChatConnectClient mChatConnectClient;
    private ChatServerHandler mChatServerHandler;
    private String curPlayUrl = null;
    private String curMusicUrl = null;
    private int mainCurConnectIndex = 0;
    private ImageView showMinVideoImageView;
    private ImageView hidenMinVideoImageView;
    private ImageView switchLayoutImageView;
    private MediaPlayerView mediaPlayerView;

    private Boolean isDisableChat = true;
    private Boolean isForbidChat = false;//是否不能发言
    private AdWebView mAdWebView;
    private ImageView adSmallImage;

    private ViewGroup adRootview;
    private ViewGroup rootViewGroup;
    private RelativeLayout adSmallLayout;
    private ImageView adCloseSmall;
    private NetworkMonitor mNetWorkUtils;
    private AdController adManager;
    private LivingEngine liveManage;
    private String mLiveVerStreamName;

    private ErrorView errorView;

    private ToastView toastView;
    private InteractDialog interactDialog;
    private ConsentDialog promptDialog;
    private SwitchLineDialog mSwitchLineDialog;

    private ImageView backToExamWeb; //返回考试的按钮
    private boolean backToExamWebIsShow = false;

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
    private ClassModule mClassModule = null;

    private String mLocalIp;
    private boolean isOpenAudio = false;   //判断是否已经白板提示是否开启语音上答疑
    private boolean isActivityStop = true;
    private UserProfile teacherProfile = null;
    private boolean isFirstConnect = true;  //默认第一次连接
    private boolean isRePlaying = false; //是否是重连播放
    private boolean isReceverMsgForFullScreen = false;//全屏的时候接到消息不能显示弹窗  默认不再全屏的时候收到打开弹窗
    private boolean isHidenForNet = false;//网络异常的时候隐藏ad 和 弹窗
    private boolean isPlayingMedia = false;

    //取媒体的最后播放的位置
    private Map lastMediaPlayData = new HashMap();
    private PhoneStateHelper customPhoneStateListener;

    /**
     * 连麦的状态
     */
    private int lianmaiStatus = 0;


    /**
     * 使用当前的直播状态
     */
    private int liveMode = -1;

    private int rePlayCount = 0;

    private String sid = "";

    private String useAgent = "";

    private Date downTime = null;

    private boolean isDestory = false;


    public boolean isNormalLiveMode() {
        return mLiveModeType == 0;
    }

    /**
     * Bound to the main looper, so every mediaPlayerView call below runs on the UI thread,
     * whatever thread posted the message. what is 1 play, 2 pause, 3 stop at a position, 4 stop
     * with no position.
     */
    private Handler mediaPlayeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.getData().get("url");
            // Every message must carry "url", "current", "isAudio" and "isTimeSync", even what 4,
            // which uses none of them. All four are read and cast before the switch, so a missing
            // primitive key throws on unboxing.
            long current = (long) msg.getData().get("current");
            boolean audioOnly = (boolean) msg.getData().get("isAudio");
            boolean isTimeSync = (boolean) msg.getData().get("isTimeSync");

            switch (msg.what) {
                case 1:
                    //如果 已卡看起你最小化 就不在播放
                    if (isActivityStop) {
                        return;
                    }
                    // Clears the remembered last play position before a new start, so an older
                    // position is not applied on top of this one.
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

                        // Passes the last known position so the player keeps where playback
                        // stopped.
                        mediaPlayerView.stop(current);  //将最后停止的位置告诉 媒体播放器
                    }

                    break;
                case 4:
                    if (mediaPlayerView != null) {
                        // Stops with -1 rather than a real position. This is the only branch that
                        // checks mediaPlayerView for null.
                        mediaPlayerView.stop(-1L);
                    }

                    break;


            }
        }
    };

    @Override
    protected int getLayoutId() {
        mActivityStatus = 0;
        return R.layout.activity_live;
    }

    @Override
    protected void initData() {
        verifyStoragePermissions(this);
        startOrientationListener();

        GK.getConfigurater();
        Configurater.cleanConfigurater();

        AppManager.init(this.getApplicationContext());
        try {
            // The rest of initData uses mClassModule and AppManager.getParamModule(), so on
            // failure it shows the message and returns before any of it runs.
            initParams();
        } catch (Exception e) {
            showToast(e.getMessage());
            return;
        }
        if (!StatusUtils.isCustomerKoo() && !AppManager.getParamModule().isSupportEvaluate()) {
            mLiveToolsView.loadTools(false);
        }
        LoadConfig.loadRawConfig();
        String logUrl = String.valueOf(GK.getConfiguration(ConfigType.logurl.name()));
        ReportLogUtils.init(this.getApplicationContext(), logUrl);
        ReportLogUtils.initParams(mClassModule.getWebId(), mClassModule.getClassId(), mClassModule.getUserName());
        ClassModeRequest.requestClassModel(AppManager.getParamModule().getClassid(), new ClassModeRequest
                .OnClassModeRequestListener() {
            @Override
            public void bigclassModel() {
                mLiveModeType = 1;
                initLiverProxyServer();
                // The class-mode callback is not assumed to run on the main thread, so the view
                // change is posted to mainUIHandler.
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

            // A failed class-mode request falls back to normal mode (0), the same as
            // normalClassModel.
            @Override
            public void error() {
                mLiveModeType = 0;
                initProxyServer();

            }
        });

        initChatServer();

        String path = ChatConstants.EMOJI_GROUP_PATH;
        String[] emojiGroupPath = {path};
        mImChatSendView.loadEmojiGroups(this, 1, emojiGroupPath);

        isTopStatusVisable = true;
        updateTopStatusLayout();

        initReportStatus();
        initSpeedReportStatus();
        initAd();
        initActionReport();

        initFloatWidget();
        mGKReceiver = new GKReceiver(this);

        mNetWorkUtils = new NetworkMonitor(this);

        // Records the network type before checkNet runs, so later code reading
        // AppManager.netWorkType sees the current state.
        AppManager.netWorkType = mNetWorkUtils.getNetworkType();

        mLiveVideoView.showLogo(StatusUtils.isCustomerKoo());

        if (mImChatSendView != null) {
            mImChatSendView.setIsNetBreak(!StatusUtils.isNetOk());
        }


        checkNet();

        // Tools view and detail view start in the same audio/video selection; mIsOnlyPlayAudio is
        // false at this point.
        mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
        mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);

        mLiveDetailView.isShowLianMai(false);
        mLiveToolsView.isShowLianMai(false);

        mImChatSendView.setMaxChars(150);

        //音频解码服务
        recordAudioHandler = RecordAudioHandler.create(getApplicationContext(), mClassModule.getEncryKey(),
                AppManager.getParamModule().getSep(), AppManager.getParamModule().getExp());
        // Per-class cache folder for chat recordings, for example "<external cache>/1234" for
        // class id 1234. The send and show views both use this path.
        cachaPath = this.getExternalCacheDir().getPath() + "/" + mClassModule.getClassId();
        KLog.d("cachePath;" + cachaPath);
        mImChatSendView.setFilePath(cachaPath);
        mImChatSendView.setMaxRecordTime(60);
        mImChatSendView.setUserCanSendRecord(false);
        customPhoneStateListener = new PhoneStateHelper(mContext);

        customPhoneStateListener.setCallStateListener(new CallStateListener() {
            @Override
            public void onCallIdle() {
                //挂断  获取当前的详细信息重新请求
                if (adManager != null) {
                    // classId must be a decimal integer string; otherwise Integer.valueOf throws
                    // NumberFormatException inside the phone-state callback.
                    adManager.requestPlayState(Integer.valueOf(mClassModule.getClassId()));
                }
            }

            @Override
            public void onCallOffhook() {
                //接听的时候设置暂停
                if (mediaPlayerView != null) {

                    // Drops the saved play position before pausing for an answered call. After
                    // hang-up, the play state is requested again from adManager.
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
                // mImChatShowView is only assigned once the chat fragment's view is created, so it
                // can still be null here.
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
            public void onShowNum(boolean isShow) {
                mLiveDetailView.isShowNum(isShow);
            }
        });

        SetConfigHandler.loadSetConfig();
        if (StatusUtils.isCustomerKoo()) {
            mLiveVideoView.showLogo(true);
        }


        mLiveVideoView.isPlayDelayTime(true);

        showToolsView();

        // Koo is tested first, so it gives 1 even when the group check would also be true. Group
        // gives 3, and any other customer gives 2.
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

        // Tab order is chat first, handouts second.
        mViewTab.addTab("聊天", liveChatFragment).addTab("讲义", filesFragment).build();
        liveChatFragment.setOnLiveChatFragment(new LiveChatFragment.OnLiveChatFragment() {
            @Override
            public void onViewCreate(TopNewsView topNewsView, ImChatShowView chatShowView, PraisePlusOneAnim praisePlusOneAnim) {
                // Chat show view and praise animation belong to the fragment. They are null until
                // this callback runs, and the methods that use them must allow for that.
                mImChatShowView = chatShowView;
                mImChatShowView.setInteractive(false);
                mPraisePlusOneAnim = praisePlusOneAnim;
                mImChatShowView.setMediaPlayPath(cachaPath);
                mImChatShowView.setOnShowViewClickListener(new OnShowViewClickListener() {
                    @Override
                    public void onShowViewClick() {
                        hideChatView();
                    }
                });
            }
        });

        filesFragment.setOnFilesFragment(new FilesFragment.OnFilesFragment() {
            @Override
            public void onfileItemClick(String url, String name, String fileId, String size, long type, String ext) {

                Intent intent = new Intent();
                intent.setAction(ReportConfig.filesDownClickReceiver);
                Bundle bundle = new Bundle();
                FileDownBean fileDownBean = new FileDownBean();
                fileDownBean.setExt(ext);
                // fileId must parse as a long, or Long.parseLong throws NumberFormatException and
                // the broadcast is not sent.
                fileDownBean.setId(Long.parseLong(fileId));
                fileDownBean.setName(name);
                fileDownBean.setType(1);

                fileDownBean.setSize(type);
                fileDownBean.setUrl(url);

                bundle.putSerializable("fileDownBean", fileDownBean);

                // proObj is cast to Serializable to go into the bundle, so it must implement
                // Serializable or the cast throws ClassCastException.
                bundle.putSerializable("proObj", (Serializable) UserLiveReport.getInstance().getProObj());
                UrlUtils.setToken(bundle);

                intent.putExtras(bundle);

                // The token is passed as the receiver permission, so only receivers holding a
                // permission of that name get the download request.
                sendBroadcast(intent, UrlUtils.getToken());


                ActionReportUtil.getInstance().report("notes_download");
            }
        });

        // sid is still the empty default here unless initParams set it.
        examWebView.configureSession(sid, AppManager.getParamModule().isNeibu(), AppManager.getParamModule().getSep());

        examWebView.setSceneType(1);
    }

    private boolean isLuping() {
        // liveMode starts at -1, so this is false until liveMode is set to 6.
        return liveMode == 6;
    }

    /**
     * Returns -1 with no state manager, 2 when audio or video is connected, 1 while either is
     * connecting, and 0 for any other state.
     */
    private int getLianmaiStatus() {
        if (mediaStateManager == null) {
            return -1;
        } else {
            // getCurrentState() is called and then compared with equals, so it has to return a
            // non-null string.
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

    WindowHelper statusBarUtils;
}
