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
import com.dramevel.koo_core.ui.statusbar.StatusBarColorHelper;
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

@NBSInstrumented
public class SaleLiveMainActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * This request code comes back in the permission result for the request below.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    WindowHelper statusBarUtils;
    private ClassModule mClassModule = null;
    private LiveConnectClient mLiveConnectClient = null;
    private LiveVerConnectClient mLiveVerConnectClient = null;
    private LiveStatusEnum mLiveStatus;
    private LiveTypeEnum mLiveType;
    private boolean mIsOnlyPlayAudio = false;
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
    private int mCurLayout = Configuration.ORIENTATION_PORTRAIT; //横竖屏切换，1为竖屏，2为横屏。
    private double mWhiteboardScale = 0.75;
    private double mVideoScale = 0.75;
    private SLDragFrameLayout mDragFrameLayout;
    private SaleLiveDetailView mLiveDetailView;
    private SaleLiveTopBar mLiveTopBar;
    private SLBarrageView mBarrageView;
    private boolean isDocType = false;
    /**
     * The handler is bound to the main looper, so posted work always runs on the UI thread.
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
    private AdController adManager;
    private AdVariableView adveriableView;
    private CouponTest couponTest;
    private CouponView couponView;
    private CouponData localCouponReceiveData;
    private FloatingController floatingWidget;
    private QrCodeViewNew helperQrCodeView;
    private View qrCodeView;
    private FloatHeartLayout floatHeartLayout;
    private LikesView likesView;
    private AudioAnimView audioPlayView;
    private RecommendView recommendView;
    private RecommendationGroup product;
    private CourseListDialog productListDialog;
    private SaleCountDownView classStatusTipsView;
    private SLErrorView errorView;
    private TimeCountView timerCount;
    private SideslipManager slMoreSetSlipManager;
    private SaleFilesFragment filesFragment;
    private LiveChatFragment liveChatFragment;
    private SLNoticeFragment noticeFragment;

    private boolean mBarrageisOpen = false;
    private String curPlayUrl = null;
    private String curMusicUrl = null;
    private int mainCurConnectIndex = 0;
    private Boolean isDisableChat = true;
    private Boolean isForbidChat = false;
    //////////////////////////////////////////////
    //LIVE
    private LiveServerHandler mServerHandler;
    private ChatConnectClient mChatConnectClient;
    private ChatServerHandler mChatServerHandler;
    private String curStreamName;
    private AddrModule curAddrModule;
    private AddrModule curChatAddrModule;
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
    private boolean isOpenAudio = false;
    private boolean isActivityStop = true;
    private boolean isFirstConnect = true;
    private boolean isRePlaying = false;
    private boolean isReceverMsgForFullScreen = false;
    private int curViewTabIndex = 0;
    private boolean isChatShow = true;
    private String sid = "";
    private String useAgent = "";
    private long beginTime = 0L;
    private long sysTime = 0L;
    private boolean isHidenForNet = false;
    private boolean isOpenMini = true;
    private Date downTime = null;
    private boolean isDestory = false;

    public static void verifyStoragePermissions(Activity activity){
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the write-storage grant is checked, and the whole set is requested only when it is
        // missing. If write access is already granted, camera and audio are never asked for here,
        // even if they were refused.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Mode type 0 is the normal live mode. Any other value is not normal.
     */
    public boolean isNormalLiveMode() {
        return mLiveModeType == 0;
    }

    @Override
    protected int getLayoutId() {
        // Each time the layout id is requested, the activity status is reset to 0.
        mActivityStatus = 0;//状态初始化
        return R.layout.activity_salelive;
    }

    @Override
    protected void initData() {
        couponTest = new CouponTest();
        // rootViewGroup is assigned in initView. If initData ran first, this would receive null.
        slMoreSetSlipManager = new SideslipManager(this, rootViewGroup);

        verifyStoragePermissions(this);

        startOrientationListener();

        GK.getConfigurater();
        Configurater.cleanConfigurater();
        AppManager.init(getApplicationContext());
        // Everything after this depends on what initParams sets up, such as mClassModule. On
        // failure, the exception message is shown and the rest of setup is skipped.
        try {
            initParams();
        } catch (Exception e) {
            showToast(e.getMessage());
            return;
        }
        // Tools are loaded with false only when this is neither a Koo customer nor a session with
        // evaluation support.
        if (!StatusUtils.isCustomerKoo() && !AppManager.getParamModule().isSupportEvaluate()) {
            mLiveToolsView.loadTools(false);
        }
        LoadConfig.loadRawConfig();
        // The raw config must be loaded before logurl is read. String.valueOf turns a missing
        // value into the text "null" rather than null.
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
        updateTopStatusLayout();
        initReportStatus();
        initSpeedReportStatus();
        initActionReport();

        initFloatWidget();
        mGKReceiver = new GKReceiver(this);
        mNetWorkUtils = new NetworkMonitor(this);
        // The network type is stored globally before checkNet runs.
        AppManager.netWorkType = mNetWorkUtils.getNetworkType();
        checkNet();

        mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
        recordAudioHandler = RecordAudioHandler.create(getApplicationContext(), mClassModule.getEncryKey()
                , AppManager.getParamModule().getSep(), AppManager.getParamModule().getExp());
        // The cache path is the external cache dir plus the class id. For class id 123 it is
        // "<external cache>/123". It is assigned before the chat fragment callback below, which
        // reads it.
        cachaPath = getExternalCacheDir().getPath() + "/" + mClassModule.getClassId();
        KLog.info("cachePath;" + cachaPath);
        mImChatSendView.setCanClick(true);
        mImChatSendView.setFilePath(cachaPath);
        mImChatSendView.setMaxRecordTime(60);
        mImChatSendView.setRecordVisible(false);
        mImChatSendView.setEmotionVisible(false);
        AlarmReceiverHelper.start(this, new StartStopListener() {
            @Override
            public void onStart() {
                // The chat show view comes from the fragment callback, so it may still be null
                // when the alarm fires.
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

        // Koo is checked before group, so a Koo customer gets 1 even if the group check would also
        // match. Every other customer gets 2.
        if (StatusUtils.isCustomerKoo())
            mWhiteBoardView.serCustomer(1);
        else if (StatusUtils.isCustomerGroup()) {
            mWhiteBoardView.serCustomer(3);
        } else
            mWhiteBoardView.serCustomer(2);

        filesFragment = SaleFilesFragment.create();
        liveChatFragment = LiveChatFragment.create(mClassModule.getWebId(), mClassModule.getClassId(), AppManager.getParamModule().getSep());
        // The class id must be a plain decimal integer. This parse and the Long.valueOf calls
        // below are outside the try around initParams, so a NumberFormatException ends initData.
        noticeFragment = SLNoticeFragment.create(Integer.parseInt(mClassModule.getClassId()));
        //viewTab
        mViewTab
                .addTab("讨论", liveChatFragment)
                .addTab("公告", noticeFragment)
                .addTab("讲义", filesFragment)
                .build();
        // The tab bar is hidden. Switching between tabs has to be driven from code.
        mViewTab.setTabBarVisible(false);

        // mImChatShowView and mPraisePlusOneAnim stay null until the chat fragment has created its
        // view. Code that runs earlier has to null-check them.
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
                // The file id must be numeric, or Long.parseLong throws inside the click handler.
                downBean.setId(Long.parseLong(id));
                downBean.setName(name);
                downBean.setType(1);
                downBean.setSize(size);
                downBean.setUrl(fileName);
                bundle.putSerializable("fileDownBean", downBean);
                // getProObj's result has to be Serializable, or this cast throws
                // ClassCastException.
                bundle.putSerializable("proObj", (Serializable) UserLiveReport.getInstance().getProObj());
                UrlUtils.setToken(bundle);
                intent.putExtras(bundle);
                // The second argument is a receiver permission. Only receivers holding the
                // permission named by the token get this broadcast. The same token is also written
                // into the bundle.
                sendBroadcast(intent, UrlUtils.getToken());
                ActionReportUtil.getInstance().report("notes_download");
            }
        });
        reqCoursesData();

        // sid and useAgent are copied as they stand at this point. Later changes to the fields do
        // not reach this config.
        CouponConfig couponConfig = new CouponConfig.Builder()
                .setUrl(GK.getConfigurationVal(ConfigType.couponUrl))
                .setSid(sid)
                .setUserAgentSuffix(useAgent)
                .build();
        couponView.setConfig(couponConfig);
        LiveChatMessage.init(GK.getConfigurationVal(ConfigType.reportUrl),
                AppManager.getParamModule().getSep(),
                Long.valueOf(mClassModule.getClassId()),
                Long.valueOf(mClassModule.getWebId()),
                mClassModule.getUserName(),
                1);
        showToolsDelayGone();
    }

    /**
     * The floating widget exists only for Koo customers. Otherwise floatingWidget stays null.
     */
    private void initFloatWidget() {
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
        mLiveDetailView.setVisibility(View.INVISIBLE);
        mLiveTopBar.setVisibility(View.INVISIBLE);
        mBarrageView = (SLBarrageView) bindViewId(R.id.barrage_View);
        markView = (RelativeLayout) bindViewId(R.id.mark_view);
        switchLayoutImageView = (ImageView) findViewById(R.id.switch_layout_ImageView);
        bottomBlack = (RelativeLayout) findViewById(R.id.bottom_black);
        bottomBlack.setVisibility(View.GONE);
        // Returning true consumes every touch, so while this view is visible, taps never reach the
        // views beneath it.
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
        // updateLayout is posted to a later main-looper message rather than run inside initView.
        mainUIHandler.post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });

    }

    /**
     * The WindowHelper is created lazily here. This method first restores the window and then
     * leaves full screen off.
     */
    private void updateTopStatusLayout() {
        if (statusBarUtils == null)
            statusBarUtils = new WindowHelper(this);
        statusBarUtils.restoreWindow();
        statusBarUtils.setFullScreen(false);
    }

    /**
     * The WindowHelper is created lazily here, as in updateTopStatusLayout.
     */
    private void setTopStatusVisable(boolean show) {
        if (statusBarUtils == null)
            statusBarUtils = new WindowHelper(this);
        statusBarUtils.setFullScreen(false);
    }

    /**
     * statusBarUtils is not null-checked here. It must already have been created by
     * updateTopStatusLayout or setTopStatusVisable.
     */
    private void showToolsView() {
        mLiveTopBar.setVisibility(View.VISIBLE);
        mLiveDetailView.setVisibility(View.VISIBLE);
        statusBarUtils.setFullScreen(false);
    }

    /**
     * statusBarUtils is not null-checked here either. Full screen turns on only when
     * isVerticalScreen is false.
     */
    private void hidenToolsView() {
        mLiveTopBar.setVisibility(View.INVISIBLE);
        mLiveDetailView.setVisibility(View.INVISIBLE);
        statusBarUtils.setFullScreen(!isVerticalScreen);
    }

}
