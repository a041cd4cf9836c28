/*
 * Runs a recorded-class playback screen. It reads room parameters from the launching intent and
 * fetches server data, the play-media JSON and the exam JSON. It then opens either a socket
 * connection to a playback server or a local cache client, whose messages feed a PlayBackDriver.
 * The driver's callbacks start and pause the video view, draw on the whiteboard, switch segments
 * of a second media player and open the exam overlay. Layout code moves the whiteboard and the
 * video between a big container and a draggable small one according to orientation, full mode and
 * whether the video has a picture. Network, call, audio-focus and broadcast listeners pause and
 * resume playback through shared flags, and initEvent needs the objects that initView and initData
 * create.
 */
package com.dramevel.koo_main.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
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
import com.talrebex.jmedia.player.MediaPlayerListener;
import com.talrebex.jmedia.player.MediaPlayerView;
import com.dramevel.chat.BarrageModule.view.BarrageView;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.koo_common.ContolerView;
import com.dramevel.koo_common.Floating.FloatingController;
import com.dramevel.koo_common.InterNetListening.NetWorkStateListener;
import com.dramevel.koo_common.InterNetListening.NetworkMonitor;
import com.dramevel.koo_common.SubsectionSeekBar.SeekBarMark;
import com.dramevel.koo_common.actionreport.ActionReportUtil;
import com.dramevel.koo_common.audio.AlarmReceiverHelper;
import com.dramevel.koo_common.audio.AudioFocusHelper;
import com.dramevel.koo_common.audio.CallStateListener;
import com.dramevel.koo_common.audio.PhoneStateHelper;
import com.dramevel.koo_common.exam_webview.ExamDataParser;
import com.dramevel.koo_common.exam_webview.ExamWebView;
import com.dramevel.koo_common.exam_webview.dialog.ExamContinueDialog;
import com.dramevel.koo_common.exam_webview.dialog.ExamNetworkDialog;
import com.dramevel.koo_common.exam_webview.model.ExamRecord;
import com.dramevel.koo_common.gk_playbackcontroller.PlayBackControllerView;
import com.dramevel.koo_common.lag.LagDetector;
import com.dramevel.koo_common.loadingviewmodule.LoadingView;
import com.dramevel.koo_common.sideslipview.SideslipPopupWindow;
import com.dramevel.koo_common.util.HttpHelper;
import com.dramevel.koo_common.util.WindowHelper;
import com.dramevel.koo_common.viewtabmodule.ViewTab;
import com.dramevel.koo_common.wechartmodule.DragFloatActionButton;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.text.PipeFieldParser;
import com.dramevel.koo_core.text.StringDecoder;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_core.utils.screen.DensityUtil;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.KooVersion;
import com.dramevel.koo_main.R;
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
import com.dramevel.koo_main.fragment.chat.ChatFragment;
import com.dramevel.koo_main.fragment.files.FilesVodFragment;
import com.dramevel.koo_main.fragment.notice.NoticeFragment;
import com.dramevel.koo_main.fragment.product.ProductionFragment;
import com.dramevel.koo_main.handler.PlayBackServerHandler;
import com.dramevel.koo_main.handler.PlayTypeHandler;
import com.dramevel.koo_main.handler.SetConfigHandler;
import com.dramevel.koo_main.inter.OnDanMuEvent;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.ParamModule;
import com.dramevel.koo_main.module.PlayBackMediaPlayModule;
import com.dramevel.koo_main.receiver.GKReceiver;
import com.dramevel.koo_main.report.ReportConfig;
import com.dramevel.koo_main.report.UserVodReport;
import com.dramevel.koo_main.utils.ButtonUtils;
import com.dramevel.koo_main.utils.RecordVideoBufferTimerUtils;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.SpeedConvertUtil;
import com.dramevel.koo_main.utils.data.PlayDataUtils;
import com.dramevel.koo_main.utils.data.PlayMediaJsonData;
import com.dramevel.koo_main.utils.data.PlayeMediaDataUtil;
import com.dramevel.koo_main.utils.file.LocalFileUtil;
import com.dramevel.koo_main.utils.linecontrol.HeadSetUtils;
import com.dramevel.koo_main.utils.log.ReportLogUtils;
import com.dramevel.koo_main.utils.screen.ScreenUtils;
import com.dramevel.koo_main.utils.time.TimeDelay;
import com.dramevel.koo_main.utils.time.TimeUtils;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.DragFrameLayout;
import com.dramevel.koo_main.view.DragFrameListener;
import com.dramevel.koo_main.view.ErrorView;
import com.dramevel.koo_main.view.GuidePageView;
import com.dramevel.koo_main.view.SeekDetailView;
import com.dramevel.koo_main.view.SpeedControlView;
import com.dramevel.koo_main.view.VodVideoView;
import com.dramevel.koo_main.view.topbar.VodTopBar;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.LocalCacheClient;
import com.dramevel.koo_rtmpt.PlayBackConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectPlayBackMsg;
import com.dramevel.koo_rtmpt.callback.ILocalCacheMsg;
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

// 在线回放Activity
@NBSInstrumented
public class PlayBackMainActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * Built by initParams only when the p parameter is present; initData and most later methods
     * call its getters without a null check, so a valid launch must supply p.
     */
    private ClassModule mClassModule = null; // 课程信息
    /**
     * Recreated by each startConnect call that finds an address, reconnects included. onShapesRq
     * asks this client for page shapes before mLocalCacheClient, and the connection error handler
     * releases it before scheduling the next attempt.
     */
    private PlayBackConnectClient mPlayBackConnectClient = null; // socket客户端--在线回放
    /**
     * Created only by startLocalConnect, which runs in local play after the exam and media files
     * have been read.
     */
    private LocalCacheClient mLocalCacheClient = null;// socket客户端--本地缓存回放
    /**
     * The main video view. The two layout switches move it between minContainer and bigContainer,
     * and its isPlaying state decides the toggles in the gesture, line-control and disconnect
     * handlers.
     */
    private VodVideoView mVodVideoView; // 视频视图
    /**
     * Second player for the media segments in the play-media data. changeMediaPlayState starts or
     * pauses it on each time tick, and both layout switches keep it in bigContainer above the main
     * view.
     */
    private MediaPlayerView mediaPlayerView; // 媒体播放视图
    private WhiteBoardView mWhiteBoardView; // 白板视图
    private PlayBackControllerView mPlayBackControllerView; // 播放控制栏
    private VodTopBar mVodTopBar; // 顶部Bar
    private ViewTab mViewTab;
    /**
     * After a layout switch each container holds exactly one of the whiteboard and the video view.
     * minContainer's parent is a FrameLayout, as the casts of its layout parameters in the layout
     * methods require.
     */
    private RelativeLayout bigContainer, minContainer; // 容器布局

    private AppCompatImageView mSettingImageView; // 设置按钮
    private SpeedControlView mSpeedControlView; // 设置--速度控制视图
    private RelativeLayout topContainer; // 顶部按钮容器
    /**
     * Every layout pass gives it the same size as the big area, so the placeholder shown on entry
     * covers that area.
     */
    private RelativeLayout loadPartentView; // 进入播放界面时，占位图容器
    private GuidePageView guidePageView;
    // 侧滑设置面板
    private SideslipPopupWindow sideSlipPopView;

    private BarrageView barrageView;// 弹幕
    private String mRoomTitle;

    /**
     * Created in initData and started with the class id; the video view's onError uses it to move
     * to another play source.
     */
    private PlayTypeHandler playTypeHandler;  //播放类型处理handler

    /**
     * showLoadingView also reads it: in local mode a non-zero total means the record is loaded,
     * and the loading view is then not shown.
     */
    private long mTotalTime = 0; // 课程录制的总时长---主要用来更新整个拖拽条

    /**
     * Sent as one of the connect parameters in startConnect and cleared to an empty string once
     * playBackInfo arrives.
     */
    private String connectExtra = ""; // 建立Socket连接字符串

    private FilesVodFragment filesFragment; // 文件视图

    /**
     * Holds the value from SpeedConvertUtil.getRealSpeedValue. Every path that seeks or resumes
     * first copies it into mPlayBackDriver.playSpeed, so a resume always runs at the chosen speed.
     */
    private float mCurSpeedValue = 1.0F; // 倍速的倍数值

    /**
     * Created only when the customer check in initFloatWidget passes; otherwise it stays null.
     */
    private FloatingController floatingWidget;

    private NoticeFragment noticeFragment;
    private ProductionFragment productionFragment;
    private ChatFragment chatFragment;

    /**
     * onImageSizeChange sets it to 1.25 for pages taller than wide and to 0.75 otherwise, so a
     * value above 1 means a tall page. A tall page keeps the rotation listener off in the
     * whiteboard layout.
     */
    private double mWhiteboardScale = 0.75; // 白板图片高宽比
    /**
     * getVideoScale resets this to 0.75 on every call, so the small-window heights are always
     * three quarters of their width. Only setVideoViewSize uses the video's real ratio.
     */
    private double mVideoScale = 0.75; // 视频高宽比
    private boolean isSwitchLayout = false;
    /**
     * Bound to the main looper. Driver callbacks, retry timers and delayed network checks post
     * through it so that view updates run on the UI thread.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper()); //更新UI的handler

    /**
     * Counts connection attempts. playError and reConnect increment it, initRecord resets it to 0,
     * and the error handler shows a toast when it equals 2. Once it passes its upper threshold,
     * retries stop.
     */
    private int mainCurConnectIndex = 0; //当前连接重试次数
    private boolean isVideoDoubleClick = false;
    private boolean isWhiteDoubleClick = false;
    /**
     * The start position reported by onStartMedia; onBufferListener adds it to the player's buffer
     * progress so the buffer bar matches the record's timeline.
     */
    private long playTimeForVideoStartTime = 0;
    /**
     * In portrait this marks the whiteboard's full mode, in which the view tab is hidden and the
     * small window is larger. switchWBLayout also sets it when a tall page forces a return from
     * landscape to portrait.
     */
    private boolean isFullScreen = false;

    /**
     * 视频或音频被抢先播放
     */
    private boolean isInterruptByOther = false;

    /**
     * Starts true, is cleared in initView and onResume, and is set again in onStop. onStartMedia,
     * onSuccess and the danmu event read it so they do not start playback or add barrage items
     * while the screen is not visible.
     */
    private boolean isActivityStop = true;

    /**
     * Selected means locked. The rotation listener is off, the controls are hidden, gestures are
     * disabled, and back or full-screen presses only show a toast.
     */
    private ImageView mLockButton;

    /**
     * The connection error handler sets it when the failure arrives in the background or while
     * paused. While the screen is stopped or paused, onStartMedia then skips the video start, and
     * it clears the flag once the app is in the background.
     */
    private boolean isStopByBackNetError = false;

    // 是否已初始化录制信息
    private boolean isInitRecord = false;
    /**
     * Only switchWBLayout and switchVideoLayout change it. Each does so only when the layout
     * actually differs, and rebuilds both containers at the same time.
     */
    private int mCurLayout = 1; // 当前布局 1--白板大屏 2--视频大屏
    private boolean isOpenDanmu = false; // 是否开启弹幕
    private boolean isHidenAllView = false; // 是否全部view已经隐藏
    private boolean isScrollerView = false; // 是否在拖动seebar
    /**
     * getDocsAll sets it when the document list is null or holds exactly one entry; together with
     * isHasShapes it decides hasPPTShapes.
     */
    private boolean isOnlyWB = false; // 文档列表是否只有白板
    private boolean isHasShapes = false; // 是否有图形索引数据

    /**
     * Only the wifi callback for free-play users uses it. A second wifi event within 1000 ms
     * clears it and returns early; otherwise the current time is stored.
     */
    private Date downTime = null;

    //是否进入重新连接
    private boolean isReconnect = false;
    /**
     * Set by onDisconnect when the video was playing at the moment the network dropped.
     */
    private boolean isStopForNet = false;
    /**
     * Records that an error view hid minlayout, so hideErrorView shows it again only in that case.
     */
    private boolean isHidenForNet = false;

    /**
     * Tracks whether the small window is in its 50 dp audio-only form; setMinViewSize compares it
     * with hasVideo to decide when the window must be placed again.
     */
    private boolean isAudioPlay = true;

    /**
     * Once kickOut sets it, startConnect, reConnect and the connection error handler all return
     * without doing anything.
     */
    private boolean isKickOut = false;

    /**
     * Set in onPause and cleared in onResume. onResumePlay also clears it unless a file download
     * is showing.
     */
    private boolean isActivityPause = false;

    private OnDanMuEvent onDanMuEvent;
    private boolean isUserXunLei = false;

    /**
     * Updated on the main thread from onMediaPlayType. When it is true, onSuccess skips the branch
     * that arranges the layout around whiteboard content.
     */
    private boolean isMediaDeskShare = false;

    /**
     * Started each time the video reports a successful load, from either onSuccess or
     * onSuccessForCache.
     */
    private RecordVideoBufferTimerUtils recordVideoBufferTimerUtils = new RecordVideoBufferTimerUtils();

    /**
     * The user's choice in the side panel to show the small window; onSuccess shows a hidden
     * minlayout again only when this is true.
     */
    private boolean isShowMiniLayout = true;

    /**
     * Set when a file is clicked in the files tab. While it is true, onResumePlay leaves
     * isActivityPause and isActivityStop unchanged, and the next resume notice clears it.
     */
    private boolean isShowFileDown = false;

    private boolean isPlayMiniClass = false;

    /**
     * stopPlayEvent and interruptions show it and starting playback hides it. The mobile-network
     * callback reads its visibility to tell a user pause from running playback.
     */
    private ImageView mPreparePlayButton;

    private GKReceiver mGKReceiver;

    /**
     * Counts failed fetches of the play-media JSON; startMediaConnect retries while the count is
     * below 3 and then connects without media data.
     */
    private int srartMediaCount = 0;

    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;

    private PhoneStateHelper customPhoneStateListener;

    /**
     * Reports wifi, mobile and disconnect changes through the listener set in initEvent;
     * releaseAll unregisters it.
     */
    private NetworkMonitor mNetWorkUtils;

    /**
     * At most one auto-hide timer exists. startTimeDelay stops the previous one before creating a
     * new one, and the timer clears this field when it fires.
     */
    private TimeDelay mTimeDelay;

    /**
     * Created on first use by updateTopStatusLayout or setTopStatusVisable. hideAllView uses it
     * without a null check, which relies on initView having called updateTopStatusLayout.
     */
    private WindowHelper statusBarUtils;

    private RelativeLayout minlayout;

    /**
     * The draggable frame around the small window; its margins, set by setMinViewSizeAndPos,
     * decide where the small window sits.
     */
    private DragFrameLayout mDragFrameLayout;

    private DragFloatActionButton dragFloatActionButton;

    /**
     * Gesture layer over the big area. Taps toggle the controls, double taps toggle play, and
     * horizontal drags seek through its SeekListener.
     */
    private ContolerView contolerView;

    private ErrorView errorView;

    /**
     * Index of the media segment that changeMediaPlayState applied last. Every seek and stop sets
     * it to -1, which makes the next time tick apply the segment again.
     */
    private int playDataIndex = -1;

    private ContolerView mFullScreenBigLayoutView;

    private RelativeLayout mFullScreenMinlayoutView;
    private RelativeLayout mFullscreenContainerView;
    private LinearLayout mNormalscreenContainerView;
    private RelativeLayout mNormalScreenControlContainerView;
    private ContolerView mNormalScreenWhiteboardContainerView;
    private ContolerView mNormalScreenVideolayoutContainerView;

    private RelativeLayout mSpeedLabelNormalContainerView; //标准窗 - 倍速
    private RelativeLayout mSpeedLabelFullContainerView; // 全屏 - 倍数
    private RelativeLayout mSpeedLabelFullDocContainerView; // 全屏 - 文件列表打开后的倍数

    /**
     * Passed to the exam web view session in initData; it is logged only as present or absent.
     */
    private String sid = "";
    private String useAgent = "";
    private RelativeLayout vodRootView;
    private boolean isPauseForNet = false;
    private boolean isPauseForUser = false;

    /**
     * Created only online, by initServer; getPlayUrl and startConnect read the play URL and the
     * proxy address list from it.
     */
    private PlayBackServerHandler mServerHandler;

    /**
     * releaseAll sets it on its first run, so a second call from onPause or onStop does nothing;
     * the reconnect paths also stop once it is set.
     */
    private boolean isDestory = false;
    /**
     * The class id exactly as received, used for the files tab; mClassModule holds the value
     * passed through StringDecoder.
     */
    private String orgClassId;

    /**
     * Created in initData. Its callbacks, set in initEvent, drive the video, the whiteboard, the
     * media player and the exam overlay.
     */
    private PlayBackDriver mPlayBackDriver;
    private ExamWebView examWebView;
    private ImageView backToExamWeb;

    /**
     * Stays null until the play-media JSON has been parsed, online or local; changeMediaPlayState
     * does nothing while it is null.
     */
    private PlayeMediaDataUtil playeMediaDataUtil;
    /**
     * The exam operation applied on the last time tick; the skip listener uses its number to find
     * the matching stop operation.
     */
    private ExamRecord.Question curExamOp;
    /**
     * Stall detector. onStuck records a frame, onContinue cancels it, and seeks, starts and stops
     * reset it. When its listener fires, playback stops and the network error view appears.
     */
    private LagDetector netWorkToastView;
    private LoadingView loadingView;
    private SeekDetailView mSeekDetailView;

    /**
     * Shown only while its confirmed flag is unset, and the flag is set as it is shown, so it
     * appears once. Its exit listener resumes playback.
     */
    private ExamNetworkDialog examNetWorkDialog;
    private ExamContinueDialog examContinueDialog;

    /**
     * Decides whether sensor rotation is allowed. An open exam turns it off and also clears the
     * lock, a locked screen turns it off, and a tall page in the whiteboard layout turns it off.
     * Every other case turns it on; for example, mWhiteboardScale 1.25 in the video layout leaves
     * rotation enabled.
     */
    private void updateOrientationListener() {
        if (examWebView.isShowing()) {
            enableOrientationListener(false);
            // Because the lock is cleared here, the next call after the exam closes reaches the
            // later branches and can enable rotation again.
            mLockButton.setSelected(false);
            return;
        }

        if (mLockButton.isSelected()) {
            enableOrientationListener(false);
            return;
        }

        if (mWhiteboardScale > 1) {
            // 图片竖长
            if (isWBLayout()) {
                // 白板大屏幕
                enableOrientationListener(false);
            } else {
                // 视频大屏幕
                enableOrientationListener(true);
            }
        } else {
            enableOrientationListener(true);
        }
    }

    /**
     * In landscape, blocking rotation first returns to portrait, the direction that
     * setHandToRotate(true) takes in the back handlers.
     */
    @Override
    protected void forbidRotation() {
        if (!isVerticalScreen) {
            setHandToRotate(true);
        }

        enableOrientationListener(false);
    }

    /**
     * Releasing rotation does not simply enable the listener; the same rules that apply after an
     * exam or lock change decide it.
     */
    @Override
    protected void freeRotation() {
        updateOrientationListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback;
    }

    /**
     * Binds the views and sets their starting states; isActivityStop is cleared here so callbacks
     * that arrive before onResume treat the screen as visible.
     */
    @Override
    protected void initView() {
        isActivityStop = false;
        mViewTab = findViewById(R.id.viewtab);
        // 初始化视频控件
        mVodVideoView = findViewById(R.id.vodvideo_view);
        // 初始化白板控件
        mWhiteBoardView = findViewById(R.id.whiteboard_view);
        // 取消滚动
        mWhiteBoardView.setScanScroll(false);
        // 不需要显示翻页
        mWhiteBoardView.isShowPageNum(false);
        // 初始化回放播放控件
        mPlayBackControllerView = findViewById(R.id.controllerview);
        // 初始化顶部TopBar控件
        mVodTopBar = findViewById(R.id.vodtopbar_view);
        // 初始化影音播放控件的容器布局
        bigContainer = findViewById(R.id.big_container);
        minContainer = findViewById(R.id.min_container);

        mDragFrameLayout = findViewById(R.id.dragFrame_layout);

        // The side panel is anchored on bigContainer; initEvent attaches its speed,
        // background-play and small-window listeners.
        sideSlipPopView = new SideslipPopupWindow(this, bigContainer);

        mSettingImageView = findViewById(R.id.iv_topsettings);

        topContainer = findViewById(R.id.container_top);

        loadPartentView = findViewById(R.id.loadPartentView);

        //初始化悬浮窗口按钮
        dragFloatActionButton = findViewById(R.id.btn_dragfloat);
        // Brought to the front so the float button stays above the players and the whiteboard.
        dragFloatActionButton.bringToFront();
        dragFloatActionButton.setX(DensityUtil.dip2px(this, 50));
        dragFloatActionButton.setX(DensityUtil.dip2px(this, 200));
        minlayout = (RelativeLayout) findViewById(R.id.rl_minlayout);


        //初始化弹幕
        barrageView = (BarrageView) findViewById(R.id.barrage_View);
        // The barrage stays hidden until updateDanmuView shows it in landscape or full mode with
        // danmu turned on.
        barrageView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(barrageView, View.INVISIBLE);
        barrageView.setInnerVisibility(View.INVISIBLE);

        // The lock starts unselected, so rotation and gestures are free on entry.
        mLockButton = (ImageView) bindViewId(R.id.lock_btn);
        mLockButton.setSelected(false);
        // The prepare-play button starts hidden; stopPlayEvent and interruptions show it.
        mPreparePlayButton = (ImageView) bindViewId(R.id.prepare_play_btn);
        UIUtils.setInVisable(mPreparePlayButton);

        contolerView = (ContolerView) bindViewId(R.id.biglayoutcontrollerview);

        errorView = (ErrorView) bindViewId(R.id.errorView);
        errorView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(errorView, View.INVISIBLE);


        guidePageView = (GuidePageView) bindViewId(R.id.guidepageview);
        guidePageView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(guidePageView, View.GONE);

        // The media player starts minimized, in playback mode and in its portrait form;
        // updateLayoutRefresh keeps its orientation flag in step afterwards.
        mediaPlayerView = (MediaPlayerView) bindViewId(R.id.mediaPlayerView);
        mediaPlayerView.isMinimize(true);
        mediaPlayerView.setPlayBack(true);
        mediaPlayerView.setVer(true);

        loadingView = (LoadingView) bindViewId(R.id.loadView);

        examWebView = (ExamWebView) bindViewId(R.id.examWebview);
        mSeekDetailView = (SeekDetailView) bindViewId(R.id.seekDetailView);

        backToExamWeb = (ImageView) bindViewId(R.id.backToExamWeb); //返回答题
        // Its listener, set in initEvent, stops playback and shows the network error view when the
        // detector reports a stall.
        netWorkToastView = new LagDetector(4, 20000, 20000);
        vodRootView = (RelativeLayout)findViewById(R.id.vod_root_view);

        // Creates statusBarUtils and leaves the window out of full screen; hideAllView needs that
        // object later.
        updateTopStatusLayout();
    }

    /**
     * Starts up in a fixed order: parameters, logging and reports, cached speed and progress,
     * server fetches, the driver, then the network, call and audio-focus listeners, the tabs and
     * the exam dialogs. Later steps read mClassModule and the param module that initParams fills,
     * and initEvent needs the dialogs, receiver and driver created here.
     */
    @Override
    protected void initData() {
        registerMessageReceiver();

        HeadSetUtils.init(getApplicationContext());

        startOrientationListener();

        GK.getConfigurater();
        Configurater.cleanConfigurater();

        // Errors from initParams are only logged; the null check on the param module below decides
        // whether startup continues.
        try {
            initParams();
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }

        AppManager.init(getApplicationContext());
        // The static need-play flag is cleared on every entry, so a value left from an earlier
        // screen cannot trigger a resume.
        MediaStatus.isNeedPlay = false;

        // Without room parameters nothing else is set up.
        if (AppManager.getParamModule() == null) {
            return;
        }

        LoadConfig.loadRawConfig();

        //初始化日志上报
        String reportLogUrl = String.valueOf(GK.getConfiguration(ConfigType.logurl.name()));
        ReportLogUtils.init(getApplicationContext(), reportLogUrl);
        ReportLogUtils.initParams(mClassModule.getWebId(), mClassModule.getClassId(), mClassModule.getUserName());

        // 初始化行为上报
        initActionReport();

        // 初始化播放缓存数据
        CacheData.getInstance().loadCacheData(mClassModule.getClassId());

        // The saved speed name feeds several places. The controller shows the name, the side
        // panel, driver and media player get the plain value, and mCurSpeedValue keeps the real
        // value used for resumes.
        String speedName = CacheData.getInstance().getSpeedName();
        mPlayBackControllerView.setSpeedName(speedName);
        mPlayBackControllerView.setPinglunVisible(AppManager.getParamModule().isSupportEvaluate());
        mCurSpeedValue = SpeedConvertUtil.getRealSpeedValue(SpeedConvertUtil.getSpeedValue(speedName));

        // Online, initServer starts the chain of server data, media JSON, exam JSON and
        // connection; locally it reads the exam and media files and then opens the cache client.
        initServer();

        initGetIpServer();

        // 生成播放器模块
        mPlayBackDriver = new PlayBackDriver();

        //初始化倍数状态，与倍数关联
        float speedValue = SpeedConvertUtil.getSpeedValue(speedName);
        KLog.debug("load cache speed:" + speedValue);
        sideSlipPopView.selectSpeed(speedValue);
        mPlayBackDriver.playSpeed = speedValue;

        if (mediaPlayerView != null) {
            mediaPlayerView.setSpeed(speedValue);
        }

        mPlayBackDriver.setMinVideTime(4);

        // Playback starts from the saved progress; initRecord later resets it to 0 when it lies
        // too close to the end.
        mPlayBackDriver.setVideoCurrentTime(CacheData.getInstance().getProgress());

        mPlayBackControllerView.setStyleType(1);

        initFloatWidget();

        //初始化是否支持后台播放状态
        boolean isNotSupportBackPlay = CacheData.getInstance().isNotSupportBackPlay();
        KLog.debug("load cache isNotSupportBackPlay:" + isNotSupportBackPlay);
        // The cache stores the inverse flag, so the panel is selected when background play is
        // allowed.
        sideSlipPopView.selectBackwork(!isNotSupportBackPlay);

        //注册状态广播通知
        mGKReceiver = new GKReceiver(this);

        //注册网络监听
        mNetWorkUtils = new NetworkMonitor(this);
        AppManager.netWorkType = mNetWorkUtils.getNetworkType();

        //未播先拖，在视频stream回调时，更新seekbar的进度
        playTimeForVideoStartTime = 0;

        // Only online play runs checkNet, and its result is not used here, though it may show the
        // free-play toast. The buffer offset set just above starts at 0, so a drag before the
        // first play is not shifted by an old value.
        if (!StatusUtils.isLocalPlay()) {
            AppManager.netWorkType = mNetWorkUtils.getNetworkType();
            checkNet();
        }

        // 初始化播放时长数据状态
        initReportStatus();

        //挂断电话 打进电话监听
        customPhoneStateListener = new PhoneStateHelper(this);
        // Ringing interrupts playback through interruptPlayByOthers and an idle line resumes it;
        // an off-hook call is only logged.
        customPhoneStateListener.setCallStateListener(new CallStateListener() {
            // 空闲
            @Override
            public void onCallIdle() {

                KLog.info("", KLog.LogLevel.HIGH_LOG);
                resumePlay();
            }

            // 来电
            @Override
            public void onCallRinging() {
                KLog.info("", KLog.LogLevel.HIGH_LOG);
                interruptPlayByOthers();
            }

            // 接通 -- 去电--或者来电接通
            @Override
            public void onCallOffhook() {
                KLog.info("电话     来电接通 或者 去电，去电接通------>>>", KLog.LogLevel.HIGH_LOG);
            }
        });


        // 焦点处理
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
                // Permanent and transient focus losses both interrupt playback, ducking is
                // ignored, and regaining focus resumes; releaseAll abandons focus through the same
                // helper.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        //长期占有焦点
                        KLog.info("焦点   需要长期占有焦点------>>>", KLog.LogLevel.HIGH_LOG);
                        interruptPlayByOthers();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        //短暂占有焦点
                        KLog.info("焦点    需要短暂占有焦点------>>>", KLog.LogLevel.HIGH_LOG);
                        interruptPlayByOthers();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        //需要继续占有焦点
                        KLog.info("\u7126\u70b9     \u9700\u8981\u5360\u6709\u7126\u70b9------>>>", KLog.LogLevel.HIGH_LOG);
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        KLog.info("\u7126\u70b9      \u83b7\u5f97\u7126\u70b9\uff0c\u8fdb\u884c\u6062\u590d\u64ad\u653e-----------\u300b>", KLog.LogLevel.HIGH_LOG);
                        resumePlay();
                        break;
                }
            }
        };
        AudioFocusHelper.requestFocus(this, onAudioFocusChangeListener);

        // 弹幕
        onDanMuEvent = new OnDanMuEvent() {
            // Barrage items are added only when danmu is on, the screen is visible and the view is
            // in landscape or full mode, the same case in which updateDanmuView shows the barrage.
            @Override
            public void onChatShow(ChatWebModle chartModle) {
                if (isOpenDanmu && !isActivityStop && (!isVerticalScreen || isFullScreen)) {
                    barrageView.addBarrage(chartModle, ChatConstants.barrageType);
                }
            }
        };

        //获取聊天设置
        SetConfigHandler.loadSetConfig();

        //初始化TabList内容
        chatFragment = ChatFragment.create(Integer.parseInt(mClassModule.getClassId()));
        // Both fragments parse the decoded class id with Integer.parseInt, so it must be numeric
        // or NumberFormatException is thrown.
        noticeFragment = NoticeFragment.create(Integer.parseInt(mClassModule.getClassId()));
        productionFragment= new ProductionFragment();
        filesFragment = FilesVodFragment.create(orgClassId);

        // Tabs are added in the order chat, notice, files, so their indices are 0, 1 and 2; the
        // page listener in initEvent relies on 0 and 2.
        mViewTab
                .addTab("", chatFragment)
                .addTab("", noticeFragment)
                .addTab("", filesFragment)
                .build();
        chatFragment.setOnDanMuEvent(onDanMuEvent);


        updateLayout();

        startTimeDelay();

        //初始化播放类型处理handler
        playTypeHandler = new PlayTypeHandler();
        if (AppManager.getParamModule() != null) {
            playTypeHandler.start(AppManager.getParamModule().getClassid());
        }

        // The customer checks in StatusUtils choose the logo, the loading style and the whiteboard
        // style value of 1, 3 or 2.
        if (StatusUtils.isCustomerKoo()) {
            mVodVideoView.showLogo(true);
        }

        if (!StatusUtils.isCustomerKoo()) {
            loadingView.setViewType(1);
        }

        // 设置白板风格
        if (StatusUtils.isCustomerKoo()) {
            mWhiteBoardView.serCustomer(1);
        } else if (StatusUtils.isCustomerGroup()) {
            mWhiteBoardView.serCustomer(3);
        } else {
            mWhiteBoardView.serCustomer(2);
        }
        mVodVideoView.updateBkImage();


        // 监听文件下载
        filesFragment.setOnFilesFragment(new FilesVodFragment.OnFilesFragment() {

            // A file click builds a download bean and sends it as a broadcast. Long.parseLong
            // throws if the id is not numeric, so ids from the files tab must be numbers.
            @Override
            public void onfileItemClick(String url, String name, String id, String size2, long size, String ext) {
                isShowFileDown = true;
                Intent intent = new Intent();

                intent.setAction(ReportConfig.filesDownClickReceiver);

                Bundle bundle = new Bundle();

                FileDownBean fileDownBean = new FileDownBean();

                fileDownBean.setExt(ext);
                fileDownBean.setId(Long.parseLong(id));
                fileDownBean.setName(name);
                fileDownBean.setType(1);
                fileDownBean.setSize(size);
                fileDownBean.setUrl(url);

                bundle.putSerializable("fileDownBean", fileDownBean);

                bundle.putSerializable("", (Serializable) UserVodReport.getInstance().getProObj());

                UrlUtils.setToken(bundle);

                intent.putExtras(bundle);

                // sendBroadcast with a permission string delivers only to receivers that hold that
                // permission.
                sendBroadcast(intent, UrlUtils.getToken());

                ActionReportUtil.getInstance().report("attachment");
            }

        });

        // Paired with quiteBroadcast in releaseAll, which runs at most once, so listeners get one
        // enter and one quit for this screen.
        enterRoomBroadcast();

        // The exam dialogs must exist before initEvent attaches their listeners.
        examNetWorkDialog = new ExamNetworkDialog(mContext);
        examContinueDialog = new ExamContinueDialog(mContext);

        examWebView.configureSession(sid, AppManager.getParamModule().isNeibu(), AppManager.getParamModule().getSep());
        examWebView.setSceneType(2);
    }

    /**
     * Pauses playback for a call or an audio-focus loss, except while the exam overlay or its
     * return button is visible. It acts only when the video is playing. It then sets
     * MediaStatus.isNeedPlay and isInterruptByOther, which resumePlay and onResume use to restart
     * from the driver's current time.
     */
    private void interruptPlayByOthers() {
        if (examWebView.getVisibility() == View.VISIBLE || backToExamWeb.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mVodVideoView.isPlaying()) {
            MediaStatus.isNeedPlay = true;
            driverStopSeekTime();
            mVodVideoView.pause();
            UIUtils.setVisable(mPreparePlayButton);
            mPlayBackControllerView.pausePlayback();
            isInterruptByOther = true;
        }
    }

    /**
     * Restarts playback only after an interruption recorded by interruptPlayByOthers, restoring
     * the chosen speed and seeking to the driver's current time. Both flags are then cleared, so a
     * second gain of focus does nothing.
     */
    private void resumePlay() {
        if (isInterruptByOther) {
            mPlayBackDriver.playSpeed = mCurSpeedValue;//恢复倍速播放
            if (MediaStatus.isNeedPlay && isInterruptByOther) {
                driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());
            }
            MediaStatus.isNeedPlay = false;
            isInterruptByOther = false;
        }
    }

    /**
     * 初始化悬浮窗口
     */
    private void initFloatWidget() {
        // The floating widget is attached to the root view with the user name and web id, and only
        // for the customer that this check accepts.
        if (StatusUtils.isCustomerKoo()) {
            View view = findViewById(R.id.vod_root_view);

            String userName = mClassModule.getUserName();
            String webId = mClassModule.getWebId();
            floatingWidget = new FloatingController(this, (ViewGroup) view, userName, webId);
        }
    }

    /**
     * Reads the serialized RoomParams from the intent extras. If the extras or the parameters are
     * missing, it returns quietly and the param module and mClassModule stay null. Otherwise it
     * fills the global param module and the session values and, when p is present, builds the
     * class module from the pipe-separated fields of p.
     */
    private void initParams() throws Exception {
        Bundle extras = getIntent().getExtras();

        if (null == extras) {
            return;
        }

        RoomParams roomParams = (RoomParams) extras.getSerializable("RoomParams");

        if (null == roomParams) {
            return;
        }

        try {
            isUserXunLei = roomParams.isUserXunLei;
            AppManager.setParamModule(new ParamModule(
                    roomParams.environmentType,
                    roomParams.makeUrl,
                    roomParams.isDebug,
                    roomParams.url,
                    roomParams.isOnlyWifiPlay,
                    roomParams.loaclPlayPath,
                    roomParams.customer,
                    roomParams.classId,
                    roomParams.exparam,
                    roomParams.playMode,
                    roomParams.sep,
                    roomParams.evaluteObj,
                    roomParams.proDataInterval,
                    roomParams.netWorkType,
                    roomParams.isForeEnter,
                    roomParams.isSupportEvaluate,
                    roomParams.p,
                    roomParams.proObj,
                    roomParams.appid
            ));
            isPlayMiniClass = roomParams.isMiniClass;

            if (StatusUtils.isLocalPlay()) {
                if (StringUtil2.isEmpty(roomParams.p) && StringUtil2.isEmpty(roomParams.p)) {
                    roomParams.p = "";
                }
            }
            sid = roomParams.sid;
            AppManager.token = roomParams.token;

            // A null or empty agent from the caller is replaced by a fixed default, which
            // printRoomLog then logs.
            if (roomParams.useAgent == null || roomParams.useAgent.equals("")) {
                useAgent = "Mozilla/5.0 (Linux; Android 9; V1836A Build/PKQ1.181030.001; wv; SampleApp; k/4.6.0; B/126/460) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/66.0.3359.126 MQQBrowser/6.2 TBS/044813 Mobile Safari/537.36";
            } else {
                useAgent = roomParams.useAgent;
            }

            // The raw class id is kept separately because mClassModule stores the decoded one.
            orgClassId = roomParams.classId;

            // Without p no class module is built, since every remaining step reads fields of p.
            if (roomParams.p == null || roomParams.p.equals("")) {
                return;
            }

            mClassModule = new ClassModule();
            mClassModule.setWebId(PipeFieldParser.getThirdField(roomParams.p));
            mClassModule.setClassId(StringDecoder.decode(roomParams.classId));
            mClassModule.setClassKey(PipeFieldParser.getFirstField(roomParams.p));
            mClassModule.setUserName(PipeFieldParser.getFourthField(roomParams.p));
            mClassModule.setTimeStamp((PipeFieldParser.getSecondField(roomParams.p)));
            mClassModule.setWebType((PipeFieldParser.getFifthField(roomParams.p)));


            // The user key joins the class key, customer, time stamp, web id and raw class id with
            // a pipe between each; startConnect sends it as UserInfo.
            String temppram = mClassModule.getClassKey() + "|" + AppManager.getParamModule().getCustomer() + "|" + mClassModule.getTimeStamp() + "|" + mClassModule.getWebId() + "|" + roomParams.classId;

            mClassModule.setEncryKey(temppram); //用户加密key

            printRoomLog();
        } catch (Exception e) {
        }
    }

    /**
     * restoreWindow is followed by setFullScreen(false), so the screen starts with the status bar
     * shown.
     */
    private void updateTopStatusLayout() {
        if (statusBarUtils == null) {
            statusBarUtils = new WindowHelper(this);
        }

        statusBarUtils.restoreWindow();
        statusBarUtils.setFullScreen(false);
    }

    /**
     * Visible means leaving full screen, so the flag is inverted.
     */
    private void setTopStatusVisable(boolean visable) {
        if (statusBarUtils == null) {
            statusBarUtils = new WindowHelper(this);
        }

        statusBarUtils.setFullScreen(!visable);
    }

    private boolean isWBLayout() {
        return mCurLayout == 1;
    }

    /**
     * Puts the whiteboard and the media player in the big container and the video in the small
     * one. From landscape with a tall page it marks full mode and returns to portrait instead of
     * resizing. The rotation listener then stays off for tall pages and follows the lock
     * otherwise.
     */
    private void switchWBLayout() {
        if (!isWBLayout()) {
            mCurLayout = 1;
            // Both containers are emptied first, because a view that already has a parent cannot
            // be added to another container.
            bigContainer.removeAllViews();
            minContainer.removeAllViews();

            bigContainer.addView(mWhiteBoardView);
            bigContainer.addView(mediaPlayerView);

            minContainer.addView(mVodVideoView);

            if (!isVerticalScreen && mWhiteboardScale > 1) {
                isFullScreen = true;
                setHandToRotate(true);
            } else {
                updateLayoutForMedia();
            }


            // With isChangeSize false this gives the video its computed size again, undoing any
            // one-pixel shrink left by a maximized media player.
            changeLiveVideoViewSise(false);

            if (mWhiteboardScale > 1) {

                enableOrientationListener(false);
            } else {
                if (mLockButton.isSelected()) {
                    enableOrientationListener(false);
                } else {
                    enableOrientationListener(true);
                }

            }

        }
    }

    /**
     * Puts the video and the media player in the big container and the whiteboard in the small
     * one. Leaving the whiteboard's full mode calls setHandToRotate(false), the same call the
     * full-screen button makes from portrait. The rotation listener is updated even when the
     * layout was already the video one.
     */
    private void switchVideoLayout() {
        if (isWBLayout()) {
            mCurLayout = 2;
            bigContainer.removeAllViews();
            minContainer.removeAllViews();

            minContainer.addView(mWhiteBoardView);

            bigContainer.addView(mVodVideoView);
            bigContainer.addView(mediaPlayerView);

            if (isFullScreen) {
                isFullScreen = false;
                setHandToRotate(false);
            } else {
                updateLayoutForMedia();
            }

            // While the media player is maximized the video shrinks to one pixel, so the big area
            // shows the media player.
            changeLiveVideoViewSise(isPlayingMedia);
        }

        if (mLockButton.isSelected()) {
            enableOrientationListener(false);
        } else {
            enableOrientationListener(true);
        }


    }

    /**
     * Always returns 0.75, because the field is reset on every call; small-window heights never
     * depend on the video.
     */
    private double getVideoScale() {
        mVideoScale = 0.75;
        return mVideoScale;
    }

    /**
     * The video view's own height to width ratio. A NaN result is replaced by 0.75, so
     * setVideoViewSize always gets a number.
     */
    private double getRealVideoScale() {
        double scale = mVodVideoView.getVideoScale();

        if (Double.isNaN(scale)) {
            scale = 0.75;
        }

        return scale;
    }

    /**
     * 是否纯音频
     *
     * @return
     */
    private boolean isAudioPlay() {
        // True only while the video plays with a zero width or height, meaning sound without a
        // picture; a paused video counts as not audio.
        if (!mVodVideoView.isPlaying()) {
            return false;
        }
        if (mVodVideoView.getVideoWidth() == 0 || mVodVideoView.getVideoHeight() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Follows the media player's minimize and maximize callbacks and decides the video size after
     * a switch to the video layout.
     */
    private boolean isPlayingMedia = false;

    /**
     * Shrinks the video to 1 by 1 instead of removing it, so it stays attached while the media
     * player covers the area; with false it recomputes the size for the current layout.
     */
    private void changeLiveVideoViewSise(boolean isChangeSize) {

        if (mVodVideoView != null) {
            ViewGroup.LayoutParams lp = mVodVideoView.getLayoutParams();
            if (isChangeSize) {
                lp.width = 1;
                lp.height = 1;
                mVodVideoView.setLayoutParams(lp);
            } else {
                updateLayoutForMedia();
            }

        }

    }

    private void updateLayoutForSuccess() {
        updateLayoutRefresh();
    }

    /**
     * If a desk-share video is playing with the small window shown, it pauses that video. It then
     * refreshes all sizes at once. After 150 ms, when the root view has been measured, it copies
     * the root width into the drag bounds, the top container and the placeholder.
     */
    private void updateLayout() {
        if (isMediaDeskShare && isShowMiniLayout) {
            mVodVideoView.pauseForChange();
        }

        updateLayoutRefresh();
        vodRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDragFrameLayout != null) {
                    mDragFrameLayout.updateCanDranPos(vodRootView.getWidth(), vodRootView.getHeight());
                }
                if (topContainer != null) {
                    LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
                    lp0.width = vodRootView.getWidth();
                    topContainer.setLayoutParams(lp0);
                }
                if (loadPartentView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadPartentView.getLayoutParams();
                    lp.width = vodRootView.getWidth();
                    loadPartentView.setLayoutParams(lp);
                }
            }
        }, 150);
    }

    /**
     * Sizes every area for four cases: whiteboard or video layout, each in portrait or landscape.
     * In the portrait whiteboard layout a 1080 px wide screen gives an 810 px high whiteboard and
     * a 360 by 270 small video. In the landscape whiteboard layout the small window is width/4, or
     * width/2.9 in full mode, so 1920 gives 480 by 360 or 662 by 496. The portrait video layout
     * gives an 1080 by 810 video area and a 360 by 270 small whiteboard; in landscape the video
     * fills the screen and the small window is 480 by 360.
     */
    private void updateLayoutRefresh() {
        if (isWBLayout()) {
            if (isVerticalScreen && !isFullScreen) {
                mPlayBackControllerView.setSwitchScreenSelected(false);
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                double whiteHeight = (double) screenWidth * 0.75;
                mVideoScale = getVideoScale();

                int width = screenWidth / 3;
                int height = (int) ((double) width * mVideoScale);

                setVideoViewSize(width, height);

                setViewSize(screenWidth, (int) whiteHeight, topContainer);
                setViewSize(screenWidth, (int) whiteHeight, loadPartentView);

                // 小窗拖动容器
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) minContainer.getLayoutParams();
                // The small container takes the computed window size; setMinViewSizeAndPos gives
                // the drag frame the same size a few steps later.
                lp.width = width;
                lp.height = height;
                minContainer.setLayoutParams(lp);

                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                setMinViewSizeAndPos(screenWidth, (int) whiteHeight, width, height);
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            } else {
                mPlayBackControllerView.setSwitchScreenSelected(true);
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                // The full-mode divisor is smaller, so the small window is larger.
                float scale = isFullScreen ? 2.9F : 4.0F;

                mVideoScale = getVideoScale();

                int width = (int) (screenWidth / scale);
                int height = (int) ((double) width * mVideoScale);

                setVideoViewSize(width, height);

                setViewSize(screenWidth, screenHeight, topContainer);
                setViewSize(screenWidth, screenHeight, loadPartentView);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) minContainer.getLayoutParams();
                lp.width = width;
                lp.height = height;
                minContainer.setLayoutParams(lp);

                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);
                setMinViewSizeAndPos(screenWidth, screenHeight, width, height);
            }
        } else {
            if (isVerticalScreen) {
                mPlayBackControllerView.setSwitchScreenSelected(false);

                mVideoScale = getVideoScale();

                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                double minVideoHeight = (double) screenWidth * mVideoScale;

                setVideoViewSize(screenWidth, (int) minVideoHeight);
                setViewSize(screenWidth, (int) minVideoHeight, topContainer);
                setViewSize(screenWidth, (int) minVideoHeight, loadPartentView);

                int width = screenWidth / 3;
                int whiteHeight = (int) ((double) width * 0.75);

                // 小窗拖动容器
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) minContainer.getLayoutParams();
                lp.width = width;
                lp.height = whiteHeight;
                minContainer.setLayoutParams(lp);

                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                RelativeLayout.LayoutParams lMin = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                // Anchors the small whiteboard to the right edge, 60 dp above the bottom of the
                // video area; setMinViewSizeAndPos then places it by its own rule.
                lMin.setMargins(screenWidth - width, (int) minVideoHeight - whiteHeight - DensityUtil.dip2px(this, 60), 0, 0);
                lMin.width = width;
                lMin.height = whiteHeight;
                mDragFrameLayout.setLayoutParams(lMin);

                setMinViewSizeAndPos(screenWidth, (int) minVideoHeight, width, whiteHeight);
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            } else {
                mPlayBackControllerView.setSwitchScreenSelected(true);
                mVideoScale = getVideoScale();
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                getRealVideoScale();

                // 视频播放的布局控制 先铺满
                setVideoViewSize(screenWidth, screenHeight);

                setViewSize(screenWidth, screenHeight, topContainer);
                setViewSize(screenWidth, screenHeight, loadPartentView);

                int width = screenWidth / 4;
                int whiteHeight = (int) ((double) width * 0.75);

                // 小窗拖动容器，4:3比例
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) minContainer.getLayoutParams();
                lp.width = width;
                lp.height = whiteHeight;
                minContainer.setLayoutParams(lp);

                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                setMinViewSizeAndPos(screenWidth, screenHeight, width, whiteHeight);
            }
        }

        // The controller and the top bar switch to their landscape styles by orientation alone,
        // not by the full-mode flag.
        if (!isVerticalScreen) {
            mPlayBackControllerView.applyLayout(true);
            mVodTopBar.isFullScreen(true);
        } else {
            mPlayBackControllerView.applyLayout(false);
            mVodTopBar.isFullScreen(false);
        }
        // In full mode the tab area is hidden, so the big area can take the screen.
        if (isFullScreen) {
            mViewTab.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mViewTab, View.INVISIBLE);
        } else {
            mViewTab.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mViewTab, View.VISIBLE);
        }

        if (mediaPlayerView != null) {
            mediaPlayerView.setVer(isVerticalScreen);
        }

        if (mClassModule != null) {
            KLog.debug("updateLayout  ->    isVerticalScreen " + isVerticalScreen + "  classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
        }

        // Barrage visibility and the position of the exam return button both depend on orientation
        // and full mode, so they are updated on each layout pass.
        updateDanmuView();

        updateExambackView();
    }

    /**
     * 按当前布局更新视频与小窗尺寸
     */
    private void updateLayoutForMedia() {

        // Recomputes only the video and small-window sizes for the current layout, without
        // touching the containers or visibility, and keeps the small window in place through
        // setMinViewSize. In the landscape whiteboard layout the divisor is 4, or 3 in full mode,
        // so a 1920 px screen gives 480 by 360 or 640 by 480.
        if (isWBLayout()) {
            if (isVerticalScreen && !isFullScreen) {
                int screenWidth = DensityUtil.getScreenWidth(this);
                DensityUtil.getScreenHeight(this);

                double whiteHeight = (double) screenWidth * 0.75;
                mVideoScale = getVideoScale();

                int width = screenWidth / 3;
                int height = (int) ((double) width * mVideoScale);

                setVideoViewSize(width, height);
                setMinViewSize(screenWidth, (int) whiteHeight, width, height);
            } else {
                mPlayBackControllerView.setSwitchScreenSelected(true);
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                int scale = 4;
                if (isFullScreen)
                    scale = 3;

                mVideoScale = getVideoScale();

                int width = screenWidth / scale;
                int height = (int) ((double) width * mVideoScale);

                setVideoViewSize(width, height);

                setMinViewSize(screenWidth, screenHeight, width, height);
            }
        } else {
            if (isVerticalScreen) {
                mPlayBackControllerView.setSwitchScreenSelected(false);

                mVideoScale = getVideoScale();

                int screenWidth = DensityUtil.getScreenWidth(this);
                DensityUtil.getScreenHeight(this);

                double minVideoHeight = (double) screenWidth * mVideoScale;

                setVideoViewSize(screenWidth, (int) minVideoHeight);

                int width = screenWidth / 3;
                int whiteHeight = (int) ((double) width * 0.75);
                setMinViewSize(screenWidth, (int) minVideoHeight, width, whiteHeight);
            } else {
                mVideoScale = getVideoScale();
                int screenWidth = DensityUtil.getScreenWidth(this);
                int screenHeight = DensityUtil.getScreenHeight(this);

                getRealVideoScale();

                // 视频播放的布局控制 先铺满
                setVideoViewSize(screenWidth, screenHeight);

                setViewSize(screenWidth, screenHeight, topContainer);
                setViewSize(screenWidth, screenHeight, loadPartentView);

                int width = screenWidth / 4;
                int whiteHeight = (int) ((double) width * 0.75);

                setMinViewSize(screenWidth, screenHeight, width, whiteHeight);
            }
        }
    }


    /**
     * Anchors the small window near the bottom right of the given area. With video it takes the
     * computed size on a black background, 20 dp from the right and 60 dp from the bottom. For
     * example, an area of 1080 by 810 with a 360 by 270 window at 3 px per dp gives left 660 and
     * top 360. Without video it becomes a 50 dp square, 20 dp from the right and 40 dp from the
     * bottom, and isAudioPlay is set.
     */
    private void setMinViewSizeAndPos(int screenWidth, int screenHeight, int width, int height) {
        if (mVodVideoView.hasVideo()) {
            isAudioPlay = false;
            minContainer.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
            lp1.setMargins(screenWidth - width - DensityUtil.dip2px(this, 20), screenHeight - height - DensityUtil.dip2px(this, 60), 0, 0);
            lp1.width = width;
            lp1.height = height;
            mDragFrameLayout.setLayoutParams(lp1);
        } else {
            isAudioPlay = true;
            minContainer.setBackgroundColor(Color.parseColor(""));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
            lp.setMargins(screenWidth - DensityUtil.dip2px(this, 50) - DensityUtil.dip2px(this, 20), screenHeight - DensityUtil.dip2px(this, 50) - DensityUtil.dip2px(this, 40), 0, 0);
            lp.width = DensityUtil.dip2px(this, 50);
            lp.height = DensityUtil.dip2px(this, 50);
            mDragFrameLayout.setLayoutParams(lp);
        }
    }

    /**
     * Resizes the small window without moving it, so a position the user dragged it to is kept.
     * Only when the content changes between video and audio-only does it fall back to
     * setMinViewSizeAndPos, which places it again.
     */
    private void setMinViewSize(int screenWidth, int screenHeight, int width, int height) {
        if (mVodVideoView.hasVideo()) {
            if (isAudioPlay) {
                isAudioPlay = false;
                setMinViewSizeAndPos(screenWidth, screenHeight, width, height);
            } else {
                minContainer.setBackgroundColor(Color.BLACK);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                // The margins are set to their own values, so the window keeps its place while its
                // size changes.
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
                lp.width = width;
                lp.height = height;
                mDragFrameLayout.setLayoutParams(lp);
            }
        } else {
            if (!isAudioPlay) {
                isAudioPlay = true;
                setMinViewSizeAndPos(screenWidth, screenHeight, width, height);
            } else {
                isAudioPlay = true;
                minContainer.setBackgroundColor(Color.parseColor(""));


                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
                lp.width = DensityUtil.dip2px(this, 50);
                lp.height = DensityUtil.dip2px(this, 50);
                mDragFrameLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * 变更播放页面布局
     *
     * @param screenWidth
     * @param screenHeight
     */
    private void setVideoViewSize(int screenWidth, int screenHeight) {

        // Fits the video's aspect ratio inside a box, with videoScale being width over height. If
        // the box is wider than that ratio, the height fills it and the width follows; otherwise
        // the width fills it and the height follows. A 1920 by 1080 box with a real ratio of 0.75
        // gives videoScale 1.333, and since 1.778 is larger the video becomes 1440 by 1080. A 360
        // by 270 box with a ratio of 0.5625 gives 360 by 202.
        double w = screenWidth;
        double h = screenHeight;
        double videoScale = 1 / getRealVideoScale();//宽高比
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVodVideoView.getLayoutParams();

        if (w * 1.0 / (h * 1.0) > videoScale) {
            lp.width = (int) (h * videoScale);
            lp.height = screenHeight;
        } else {
            lp.width = screenWidth;
            lp.height = (int) (w / videoScale);
        }

        mVodVideoView.setLayoutParams(lp);
    }

    /**
     * Writes the width and height into whatever layout parameters the view already has.
     */
    private void setViewSize(int width, int height, ViewGroup viewGroup) {
        ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
        lp.width = width;
        lp.height = height;
        viewGroup.setLayoutParams(lp);
    }

    /**
     * Attaches every listener, using views from initView and objects from initData, so it must run
     * after both. Each click handler brackets its body between the instrumentation enter and exit
     * calls.
     */
    @Override
    protected void initEvent() {

        backToExamWeb.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (examWebView != null)
                    examWebView.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A close with true hides both the overlay and the return button. A close with false keeps
        // the return button so the exam can be reopened. Rotation is recalculated in both cases.
        examWebView.setOnExamListener(new ExamWebView.ExamListener() {
            @Override
            public void onClose(boolean res) {
                if (res) {
                    backToExamWeb.setVisibility(View.GONE);
                    examWebView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(examWebView, View.GONE);
                } else {
                    backToExamWeb.setVisibility(View.VISIBLE);
                }
                updateOrientationListener();
            }

            // Showing an exam forces portrait, blocks rotation and closes any open chat dialog
            // over the overlay.
            @Override
            public void onShow() {
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                }
                enableOrientationListener(false);
                updateOrientationListener();

                chatFragment.closeDialog();
            }

            @Override
            public void onSubmit(String score) {

            }
        });

        // Continue reopens the exam; ending resumes playback and hides the overlay.
        examContinueDialog.setListener(new ExamContinueDialog.ExamContinueListener() {
            @Override
            public void onContinue() {
                examWebView.show();
            }

            @Override
            public void onEnd() {
                startPlayEvent();
                examWebView.hide(true);
            }
        });

        examWebView.setOnSkipListener(new ExamWebView.SkipListener() {
            // Skipping in online play without network only hides the overlay. Otherwise the stop
            // operation paired with the current question decides the target. With none, playback
            // jumps to the end and stops, as a seek past the end would. With one, playback resumes
            // two seconds after the time in its score field.
            @Override
            public void onSkip() {
                if (!isLocal() && !StatusUtils.isNetOk()) {
                    examWebView.hide(true);
                    return;
                }

                if (curExamOp != null) {
                    ExamRecord.Question stop = ExamDataParser.getInstance().findStopOperation(curExamOp.getNumber());

                    if (stop == null) {
                        driverPreSeekPlay(mPlayBackControllerView.getMaxSeek());
                        mPlayBackControllerView.setSeekProgress(mPlayBackControllerView.getMaxSeek());
                        stopPlayEvent();
                        isScrollerView = false;
                        mPlayBackControllerView.onSeekEnd();

                        if (netWorkToastView != null) {
                            netWorkToastView.reset();
                        }

                        examWebView.hide(true);
                    } else {
                        stopPlayEvent();
                        netWorkToastView.reset();
                        UIUtils.setInVisable(mPreparePlayButton);

                        mPlayBackDriver.playSpeed = mCurSpeedValue;
                        driverPreSeekPlay(new Double(stop.getScore()).longValue() + 2);
                    }
                }
            }
        });

        // Leaving the offline network dialog resumes playback.
        examNetWorkDialog.setExitListener(new ExamNetworkDialog.ExamExitListener() {
            @Override
            public void onExit() {
                startPlayEvent();
            }
        });

        // A reported stall stops playback, hides the loading view and shows the network error
        // view.
        netWorkToastView.setListener(new LagDetector.LagListener() {

            @Override
            public void onShowing() {
                stopPlayEvent();
                loadingView.hide();
                showVideoNetError();
            }
        });

        // Selecting the chat or files page refreshes its content; the notice page at index 1 is
        // not refreshed here.
        mViewTab.setViewSelecteListener(new ViewTab.OnPageSelectedListener() {

            @Override
            public void onPageSelected(int page) {
                NBSActionInstrumentation.onPageSelectedEnter(page, this);
                KLog.debug("click  ->  mViewTab   " + page + "  classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
                if (page == 0) {
                    //聊天消息
                    if (chatFragment != null) {
                        chatFragment.updateView();
                    }
                } else if (page == 2) {
                    if (filesFragment != null) {
                        filesFragment.updateView();
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

        });

        mWhiteBoardView.setImageLoadListener(new WhiteBoardView.ImageLoadListener() {

            @Override
            public void onLoadFailedMsg(Exception exception, String message) {

            }
        });

        // Reload applies only to online play. With network it starts a connection unless a
        // reconnect is already running, and hides the error; without network it shows a toast.
        errorView.setOnReloadViewListener(new ErrorView.OnReloadViewListener() {

            @Override
            public void onVideoNetBtnClick() {
                hideErrorView();
            }

            @Override
            public void onSwitchFullScreen() {
                switchFullScreen();
            }

            @Override
            public void onReloadBtnClick() {

                if (StatusUtils.isLocalPlay()) {
                    return;
                }

                if (StatusUtils.isNetOk()) {
                    if (!isReconnect) {
                        startConnect();
                    }
                    hideErrorView();
                } else {
                    ToastUtil.showToastById(PlayBackMainActivity.this, R.string.nonetworktip);
                }


            }

            // Continuing requires network; otherwise the error view stays.
            @Override
            public void onContinuePlayClick() {
                if (StatusUtils.isNetOk()) {
                    hideErrorView();
                    startPlayEvent();
                    ActionReportUtil.getInstance().report("play_pause");
                }

            }

            // Back from the error view first leaves landscape, then full mode, and only from
            // normal portrait closes the screen.
            @Override
            public void onBackBtn() {
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else if (isFullScreen) {
                    isFullScreen = false;
                    updateLayout();
                    updateScreenView();
                } else {
                    finish();
                }
            }
        });

        // Minimizing the media player restores the video's size. Maximizing shrinks the video only
        // in the video layout, where the video shares the big area with the media player.
        mediaPlayerView.setMediaPlayerListener(new MediaPlayerListener() {

            @Override
            public void onMinimize() {
                super.onMinimize();
                isPlayingMedia = false;

                changeLiveVideoViewSise(false);
            }

            @Override
            public void onMaximize() {
                super.onMaximize();
                isPlayingMedia = true;

                if (isWBLayout()) {
                    changeLiveVideoViewSise(false);
                } else {
                    changeLiveVideoViewSise(true);
                }
            }


        });

        // The network type values set here are 1 for wifi, 0 for mobile and -1 when disconnected;
        // each change also refreshes the notice, chat and files tabs.
        mNetWorkUtils.setListener(new NetWorkStateListener() {

            @Override
            public void onWifiNetwork() {
                // The wifi toast appears only when the type actually changes to wifi.
                if (AppManager.netWorkType != 1) {
                    showToast(R.string.switchWifi);
                }

                AppManager.netWorkType = 1;

                if (noticeFragment != null) {
                    noticeFragment.requestNotices();
                }

                if (chatFragment != null) {
                    chatFragment.setNetEnable(true);
                }

                if (filesFragment != null) {
                    filesFragment.updateView();
                }

                if (StatusUtils.isLocalPlay()) {
                    return;
                }

                // When wifi returns during a reconnect, the error is hidden and playback paused
                // for the network resumes; a user pause is left alone.
                if (isReconnect) {
                    hideErrorView();

                    if (mVodVideoView != null && !mVodVideoView.isPlaying() && isPauseForNet) {
                        startPlayEvent();
                    }
                }

                mPlayBackControllerView.hideForbidBackground();

                // Progress is saved only once the record has been initialized; the free-play check
                // below then only stores or clears downTime.
                if (isInitRecord) {
                    //保存播放进度
                    CacheData.getInstance().addProgressCacheData(mPlayBackDriver.getVideoCurrentTime());

                    if (StatusUtils.isFreePlayUser()) {
                        if (downTime != null) {
                            Date curTime = new Date(System.currentTimeMillis());
                            long diff = curTime.getTime() - downTime.getTime();
                            if (diff < 1000) {
                                downTime = null;
                                return;
                            }
                        } else {
                            downTime = new Date(System.currentTimeMillis());
                        }
                    }
                }
            }

            @Override
            public void onMobileNetwork() {

                KLog.debug("test for wifito4G onMobileNetwork ");
                AppManager.netWorkType = 0;

                if (noticeFragment != null) {
                    noticeFragment.requestNotices();
                }

                if (chatFragment != null) {
                    chatFragment.setNetEnable(true);
                }

                if (filesFragment != null) {
                    filesFragment.updateView();
                }

                if (StatusUtils.isLocalPlay()) {
                    return;
                }

                mPlayBackControllerView.hideForbidBackground();

                // With background play allowed, a visible prepare button means the user had
                // paused, and that pause is kept through the mobile check.
                if (mPreparePlayButton.getVisibility() == View.VISIBLE && !CacheData.getInstance().isNotSupportBackPlay()) {
                    isPauseForUser = true;
                }

                // After 500 ms, free-play users and sessions not limited to wifi keep playing and
                // save progress. Otherwise running playback is marked as paused for the network
                // and stopped, and the mobile error shows.
                mainUIHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (StatusUtils.isFreePlayUser() || !StatusUtils.isOnlyWifiPlay()) {
                            if (isReconnect) {
                                hideErrorView();
                            }

                            if (isInitRecord) {
                                //保存播放进度
                                CacheData.getInstance().addProgressCacheData(mPlayBackDriver.getVideoCurrentTime());
                            }
                        } else {

                            KLog.debug("test for wifito4G onMobileNetwork isFree=" + StatusUtils.isFreePlayUser() + "" + StatusUtils.isOnlyWifiPlay());
                            // Only running playback, with the prepare button hidden, is marked as
                            // paused for the network, so a later wifi event does not resume a user
                            // pause.
                            if (mPreparePlayButton.getVisibility() == View.INVISIBLE) {
                                isPauseForNet = true;
                            }
                            stopPlayEvent();
                            showErrorViewFor4G();
                        }
                    }
                }, 500);

            }

            // A network drop pauses online playback and records whether it was playing. In local
            // play with the exam showing, the network dialog appears once, tracked by its
            // confirmed flag, and the exam hides. In other cases the no-network error appears
            // after 3 s if the network has not come back.
            @Override
            public void onDisconnect() {
                AppManager.netWorkType = -1;
                loadingView.hide();

                if (chatFragment != null) {
                    chatFragment.setNetEnable(false);
                }

                if (examWebView.getVisibility() == View.VISIBLE) {
                    showToast(R.string.exam_network_break);
                }

                if (StatusUtils.isLocalPlay()) {
                    return;
                }

                if (mVodVideoView.isPlaying()) {
                    isStopForNet = true;
                }
                driverStopSeekTime();
                mVodVideoView.pause();
                if (isLocal() && (examWebView.getVisibility() == View.VISIBLE || backToExamWeb.getVisibility() == View.VISIBLE)) {
                    if (!examNetWorkDialog.isConfirmed()) {
                        examNetWorkDialog.setConfirmed(true);
                        examNetWorkDialog.show();
                        VdsAgent.showDialog(examNetWorkDialog);

                        stopPlayEvent();
                        examWebView.hide(true);
                    } else {
                        examWebView.hide(true);
                    }
                    return;
                }
                mainUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showErrorViewForNoNetWork();
                    }
                }, 3000);
            }
        });


        // Handles the receiver's resume, network-type and kick-out notices.
        mGKReceiver.setOnGKReceiverListener(new GKReceiver.OnGKReceiverListener() {


            @Override
            public void onResumeNotify() {
                onResumePlay();

                if (isShowFileDown) {
                    isShowFileDown = false;
                }
            }

            @Override
            public void onNetWorkTypeListener(int proxynetworkType, boolean isOnlyWifiPlay) {

                // The new network settings are copied into the param module before checkNet reads
                // them.
                KLog.debug("test for wifito4G onNetWorkTypeListener netWorkType=" + proxynetworkType + " isOnlyWifiPlay=" + isOnlyWifiPlay);
                AppManager.getParamModule().setNetWorkType(proxynetworkType);
                AppManager.getParamModule().setOnlyWifyPlay(isOnlyWifiPlay);
                AppManager.netWorkType = mNetWorkUtils.getNetworkType();
                if (!checkNet()) {
                    return;
                }
            }

            // A kick-out in landscape returns to portrait and finishes a second later; in portrait
            // it finishes at once.
            @Override
            public void onKickOutTypeListener() {
                showToast(R.string.loginvodother);
                if (!isVerticalScreen) {
                    setHandToRotate(true); //切换成竖屏
                    mainUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else {
                    finish();
                }
            }
        });


        mWhiteBoardView.setOnWhiteBoardViewListener(new WhiteBoardView.OnWhiteBoardViewListener() {

            @Override
            public void onPageClick() {
            }


            @Override
            public void onPageDoubleClick() {
                //切换大小屏显示
                switchFullScreen();
            }

            @Override
            public void onPageIdGet(String pageID) {
            }

            // Sets mWhiteboardScale from the page shape and adjusts rotation: a tall page blocks
            // it in both layouts, and a wide page follows the lock. A tall page in the landscape
            // whiteboard layout then enters full mode in portrait with the status bar hidden. A
            // wide page leaves any forced full mode.
            @Override
            public void onImageSizeChange(int imageWidth, int imageHeight) {
                if (imageHeight > imageWidth) {
                    mWhiteboardScale = 1.25;

                    if (isWBLayout()) {
                        enableOrientationListener(false);
                    } else {
                        enableOrientationListener(false);
                    }
                } else {
                    mWhiteboardScale = 0.75;

                    if (mLockButton.isSelected()) {
                        enableOrientationListener(false);
                    } else {
                        enableOrientationListener(true);
                    }
                }

                if (mWhiteboardScale > 1) {
                    // 图片竖长
                    if (!isVerticalScreen && isWBLayout()) {
                        isFullScreen = true;
                        setHandToRotate(true); //切换成竖屏
                        setTopStatusVisable(false);
                    }
                } else {
                    if (isFullScreen) {
                        isFullScreen = false;
                        setHandToRotate(false);
                    }
                }
            }
        });


        // A double tap toggles play unless the screen is locked. A single tap while locked only
        // toggles the lock button, restarting the auto-hide when the button appears; when unlocked
        // it toggles all controls.
        contolerView.setOnViewClickListene(new ContolerView.ViewClickListener() {

            @Override
            public void onViewDoubleClick() {
                if (mLockButton.isSelected()) {
                    return;
                }

                if (!mVodVideoView.isPlaying()) {
                    startPlayEvent();
                } else {
                    stopPlayEvent();
                }

                ActionReportUtil.getInstance().report("play_pause");
            }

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
                        showAllView(); //显示全部按钮按键
                    } else {
                        hideAllView(); //隐藏全部按钮按键
                    }
                }


            }
        });

        // While dragging, the target is clamped between 0 and the maximum and only the label
        // updates; the driver does not seek until onSeekFinish.
        contolerView.setSeekSecondListener(new ContolerView.SeekListener() { //进度改变监听
            @Override
            public void onSeekSecond(int second) {
                if (second < 0) {
                    mPlayBackControllerView.setSeekProgress(0);
                } else if (second > mPlayBackControllerView.getMaxSeek()) {
                    mPlayBackControllerView.setSeekProgress(mPlayBackControllerView.getMaxSeek());
                } else {
                    mPlayBackControllerView.setSeekProgress(second);
                }

                String currentTimeStr = PlayDataUtils.getTimeByStartTimeAndSeconds(mPlayBackControllerView.getSeekValue());
                mPlayBackControllerView.setStartTime(currentTimeStr);
            }

            @Override
            public void onStart() {
                if (netWorkToastView != null) {
                    netWorkToastView.reset();
                }

                stopTimeDelay();
                // isScrollerView makes onPlayTime skip its updates, so driver ticks do not move
                // the bar during a drag.
                isScrollerView = true;
                mPlayBackControllerView.onSeekStart();

            }

            // A release within the last 5 seconds jumps to the end and stops: with a maximum of
            // 3600, 3596 stops while 3594 seeks and plays. In every case the drag state ends and
            // the stall detector resets.
            @Override
            public void onSeekFinish() {
                int seekValue = mPlayBackControllerView.getSeekValue();

                if (seekValue < 0) {
                    mPlayBackControllerView.setSeekProgress(0);
                } else if (seekValue > mPlayBackControllerView.getMaxSeek() - 5) {
                    mPlayBackControllerView.setSeekProgress(mPlayBackControllerView.getMaxSeek());
                    stopPlayEvent();
                    if (examWebView != null) {
                        examWebView.hide(true);
                    }
                } else {
                    mPlayBackControllerView.onSeekReset();
                    startTimeDelay();

                    mPlayBackDriver.playSpeed = mCurSpeedValue;//恢复倍速播放
                    driverPreSeekPlay(mPlayBackControllerView.getSeekValue());

                    String startStr = PlayDataUtils.getTimeByStartTimeAndSeconds(mPlayBackControllerView.getSeekValue());
                    mPlayBackControllerView.setStartTime(startStr);
                }

                isScrollerView = false;
                mPlayBackControllerView.onSeekEnd();

                if (netWorkToastView != null) {
                    netWorkToastView.reset();
                }
            }
        });

        // Clears every pause flag and restarts from 0 when within 5 seconds of the end. It then
        // restores the speed and seeks to the driver's current time.
        mPreparePlayButton.setOnClickListener(new ClickLogListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                mPlayBackDriver.isStop = false;
                isPauseForNet = false;
                isPauseForUser = false;

                showLoadingView();

                UIUtils.setInVisable(mPreparePlayButton);

                if (mPlayBackControllerView.getSeekValue() >= mPlayBackControllerView.getMaxSeek() - 5) {
                    mPlayBackControllerView.setSeekProgress(0);
                    contolerView.setCurrentTime(0);
                    mPlayBackDriver.setVideoCurrentTime(0);
                }

                mPlayBackDriver.playSpeed = mCurSpeedValue;//恢复倍速播放

                driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());
                mPlayBackControllerView.setPlay(true);
                ActionReportUtil.getInstance().report("play_pause");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The background-play switch is stored inverted, and the full-screen button is blocked
        // while locked. Evaluation stops when UIUtils.isNoNetWorkTip reports true or evaluation is
        // unsupported; it then opens the dialog if an evaluation URL exists, or sends the
        // broadcast otherwise.
        mVodTopBar.setOnVodToolBarLinstener(new VodTopBar.OnVodToolBarLinstener() {

            @Override
            public void onIsBackPlay(boolean isBackPlay) {
                CacheData.getInstance().setNotSupportBackPlay(!isBackPlay);
            }

            @Override
            public void onFullScreenClick() {

                if (mLockButton.isSelected()) {
                    showToast(R.string.pressbackforlock);
                    return;
                }

                if (isVerticalScreen) {
                    setHandToRotate(false);
                } else {
                    setHandToRotate(true);
                }
            }

            @Override
            public void onClick() {
                startTimeDelay(); //播发延时自动隐藏
            }

            @Override
            public void onPingJiaClick() {

                // 视频质量评价
                ActionReportUtil.getInstance().report("evaluation");

                if (UIUtils.isNoNetWorkTip(mContext)) return;

                if (!AppManager.getParamModule().isSupportEvaluate()) return;

                if (StatusUtils.isCustomerKoo()) {
                    if (StringUtil2.isEmpty(AppManager.getParamModule().getEvaluateUrl())) {
                        notifyShowEvaluteView();

                    } else {
                        EvaluteViewDialog evaluteDialog = new EvaluteViewDialog(PlayBackMainActivity.this, AppManager.getParamModule().getEvaluateUrl());
                        evaluteDialog.show();
                    }
                } else {
                    notifyShowEvaluteView();
                }

            }


            // The top bar's back button leaves landscape first, then leaves full mode and shows
            // the status bar again, and otherwise closes the screen.
            @Override
            public void onLeftBtnClick() {
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else if (isFullScreen) {
                    isFullScreen = false;
                    updateLayout();
                    setTopStatusVisable(true);
                } else {
                    finish();
                }
            }

            // Shows or hides the drag frame that holds the small window.
            @Override
            public void onIsShowMinView(boolean isShow) {
                if (isShow) {
                    mDragFrameLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
                } else {
                    mDragFrameLayout.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(mDragFrameLayout, View.INVISIBLE);
                }
            }
        });


        // Toggling the lock turns rotation, control visibility and gestures off together, or back
        // on together; the lock button itself stays visible.
        mLockButton.setOnClickListener(new ClickLogListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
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
                mLockButton.setVisibility(View.VISIBLE); //设置锁按钮固定显示
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A speed change stores the speed name and passes the raw value to the controller and the
        // media player and the real value to the driver. It then seeks to the current time so the
        // driver continues at the new speed.
        sideSlipPopView.setPlaySpeedListener(new SideslipPopupWindow.PlaySpeedListener() { //修改倍速

            @Override
            public void onPlaySpeed(float speedValue, boolean isStartDarg) {
                mPlayBackControllerView.setSpeedValue(speedValue);

                String speedStr = SpeedConvertUtil.getSpeedName(speedValue);

                CacheData.getInstance().addSpeedCacheData(speedStr);

                //修改了当前的倍速状态
                mCurSpeedValue = SpeedConvertUtil.getRealSpeedValue(speedValue);
                mPlayBackDriver.playSpeed = mCurSpeedValue;

                if (mediaPlayerView != null) {
                    mediaPlayerView.setSpeed(speedValue);
                }

                driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime()); //修改了倍速状态，Driver开始继续播放
                if (SetConfigHandler.isOpenPlaySpeedLog()) {
                    ReportLogUtils.reportLog("" + speedStr + "");
                }

            }
        });

        sideSlipPopView.setBackworkListener(new SideslipPopupWindow.BackworkListener() {

            @Override
            public void onCanPlayBack(boolean isPlayBack, boolean isStartDarg) {
                CacheData.getInstance().setNotSupportBackPlay(!isPlayBack);

                if (isPlayBack) {
                    showToast(R.string.openbackplay);
                } else {
                    showToast(R.string.closebackplay);
                }
            }
        });

        // isShowMiniLayout records the choice so onSuccess respects it; the toast appears only
        // when the change reports isStartDrag.
        sideSlipPopView.setWindowOpenListener(new SideslipPopupWindow.WindowOpenListener() {

            @Override
            public void onWindowOpen(boolean isOpen, boolean isStartDrag) {
                if (isOpen) {
                    isShowMiniLayout = true;
                    minlayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(minlayout, View.VISIBLE);

                    if (isStartDrag) {
                        showToast(R.string.openminview);
                    }
                } else {
                    isShowMiniLayout = false;
                    minlayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(minlayout, View.GONE);

                    if (isStartDrag) {
                        showToast(R.string.closeminview);
                    }
                }
            }
        });

        // The panel takes 30 percent of the width in landscape and 50 percent in portrait.
        mSettingImageView.setOnClickListener(new ClickLogListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (!isVerticalScreen) {
                    sideSlipPopView.setWidthRatio(0.3f);
                    sideSlipPopView.showControlPanel();
                } else {
                    sideSlipPopView.setWidthRatio(0.5f);
                    sideSlipPopView.showControlPanel();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // Dragging hides the controls. A tap swaps the layouts only when the video has a picture,
        // and taps that ButtonUtils.isFastDoubleClick(2000) flags are ignored.
        mDragFrameLayout.setDragFrameListener(new DragFrameListener() {
            @Override
            public void dragMoveEnd() {

            }

            @Override
            public void dragMoving() {
                hideAllView();
            }

            @Override
            public void onDown() {

            }

            @Override
            public void onClick() {
                // 有视频画面时切换大小窗
                if (mVodVideoView != null && mVodVideoView.getVideoWidth() != 0 && mVodVideoView.getVideoHeight() != 0) {
                    if (!ButtonUtils.isFastDoubleClick(2000)) {
                        if (isWBLayout()) {
                            switchVideoLayout();
                        } else {
                            switchWBLayout();
                        }
                    }
                    startTimeDelay(); //播发延时自动隐藏
                }
            }

        });

        // Video state callbacks for loading, success, error, buffering, stalls and recovery.
        mVodVideoView.setIVodViewListener(new VodVideoView.IVodViewListener() {

            // A stopped driver suppresses the loading view, so a pause does not leave a spinner
            // behind.
            @Override
            public void onLoading() {
                mPlayBackControllerView.onSeekReset();
                if (mPlayBackDriver.isStop) {
                    return;
                }
                loadingView.showOrPostpone(false);
            }

            // A cached load in online play without network pauses again and sets isNeedPlay so a
            // later resume restarts it; otherwise the whiteboard timeline starts.
            @Override
            public void onSuccessForCache() {
                if (!isLocal() && !StatusUtils.isNetOk()) {
                    MediaStatus.isNeedPlay = true;
                    mVodVideoView.pause();
                    mPlayBackDriver.pauseTime();
                    loadingView.hide();
                    return;
                }
                recordVideoBufferTimerUtils.start();
                mPlayBackDriver.beginBackPlayWB();
                mPlayBackControllerView.hideForbidBackground();

                loadingView.hide();
            }

            // After a load, playback pauses and sets isNeedPlay if the screen is hidden with
            // background play off, or if online play has no network. Otherwise the whiteboard
            // timeline starts and the layout is chosen. With documents or shapes, the whiteboard
            // layout is used for audio-only content and the small window is refitted otherwise.
            // Without them, a video with a picture takes the big area and the small window is
            // disabled, while audio-only content falls back to the whiteboard with a small icon.
            @Override
            public void onSuccess() {
                if (isActivityStop && CacheData.getInstance().isNotSupportBackPlay()) {
                    MediaStatus.isNeedPlay = true;

                    mVodVideoView.pause();
                    mPlayBackDriver.pauseTime();
                    loadingView.hide();
                    return;
                }

                if (!isLocal() && !StatusUtils.isNetOk()) {
                    MediaStatus.isNeedPlay = true;
                    mVodVideoView.pause();
                    mPlayBackDriver.pauseTime();
                    loadingView.hide();
                    return;
                }

                recordVideoBufferTimerUtils.start();

                loadingView.hide();
                mPlayBackDriver.beginBackPlayWB();
                mPlayBackControllerView.hideForbidBackground();

                if (hasPPTShapes() && !isMediaDeskShare) {
                    if (isShowMiniLayout) {

                        if (minlayout.getVisibility() == View.GONE) {
                            minlayout.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(minlayout, View.VISIBLE);
                            switchWBLayout();
                        }
                    }
                    sideSlipPopView.setSmallWindowEnabled(true);

                    // Audio-only content in the video layout moves to the whiteboard layout;
                    // otherwise the small window is refitted between pauseForChange and
                    // startForChange.
                    if (!mVodVideoView.hasVideo() && !isWBLayout()) {
                        // 纯音频时切换到白板大屏
                        switchWBLayout();
                    } else {
                        mVodVideoView.pauseForChange();

                        updateLayoutForMedia(); // 更新小窗布局
                        mVodVideoView.startForChange();

                    }
                } else {
                    if (mVodVideoView.hasVideo()) {
                        switchVideoLayout();
                        minlayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(minlayout, View.GONE);
                        sideSlipPopView.setSmallWindowEnabled(false);
                    } else {
                        switchWBLayout();
                        minlayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(minlayout, View.VISIBLE);
                        sideSlipPopView.setSmallWindowEnabled(true);
                        updateLayoutForSuccess();
                    }
                }

                loadingView.hide();

                // A stop requested during loading is applied once the load completes.
                if (mPlayBackDriver.isStop) {
                    stopPlayEvent();
                }
            }

            @Override
            public void onError(int err, String errCode) {
                loadingView.hide();
                mPlayBackControllerView.hideForbidBackground();
                loadingView.hide();

                // Only the alternate play type retries after an error: the handler moves to its
                // next source, and playback restarts with a stop followed by a start.
                if (playTypeHandler != null && playTypeHandler.isXunLei()) {
                    if (SetConfigHandler.isOpenPlaySpeedLog()) {
                        ReportLogUtils.reportLog("vodplay|xunlei|baishan");
                    }

                    playTypeHandler.switchBaiShan();

                    playTypeHandler.switchNext();
                    stopPlayEvent();
                    startPlayEvent();
                }
            }

            // For example, if playback started at 600 and the player has buffered 30, the bar
            // shows 630.
            @Override
            public void onBufferListener(int playerBufferProgress) {
                long currentValue = playTimeForVideoStartTime + playerBufferProgress; //需要加上从什么位置开始播放
                if (mPlayBackControllerView != null) {
                    mPlayBackControllerView.setBufferUpdate((int) currentValue);
                }
            }

            // For online play that is not stopped, a stall shows the loading view. If no error
            // view is up, it also records a frame in the detector and pauses the driver clock.
            @Override
            public void onStuck() {
                if (isLocal()) {
                    return;
                }

                if (mPlayBackDriver.isStop) {
                    return;
                }
                loadingView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(loadingView, View.VISIBLE);

                if (errorView.getVisibility() != View.VISIBLE) {

                    netWorkToastView.recordFrame();
                    mPlayBackDriver.pauseTime();
                }
            }

            // When the stall ends the loading view hides, and if the driver clock was paused it
            // resumes and the detector is cancelled.
            @Override
            public void onContinue() {
                if (isLocal()) {
                    return;
                }

                if (mPlayBackDriver.isStop) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingView, View.GONE);

                if (mPlayBackDriver.isPauseTime()) {

                    netWorkToastView.cancel();
                    mPlayBackDriver.resumeTime();
                }
            }
        });

        mPlayBackControllerView.setOnPlayBackControllerListener(new PlayBackControllerView.PlayBackListener() {
            // Captured when a drag starts, so onSeekChange can show a rewind icon when the target
            // lies before it.
            private int curTime = 0;//开始拖动时的进度

            @Override
            public void onKeyDown(SeekBarMark seekbar) {
                if (seekbar == null) return;

                driverPreSeekPlay(seekbar.getTime());
            }

            @Override
            public void onPlayClick() {
                startTimeDelay();  //播发延时自动隐藏
                startPlayEvent();
                ActionReportUtil.getInstance().report("play_pause");
            }

            @Override
            public void onStopClick() {
                startTimeDelay();  //播发延时自动隐藏
                stopPlayEvent();
                loadingView.hide();
                ActionReportUtil.getInstance().report("play_pause");
            }

            // Steps back quiteTime from the bar position. onSeekTo clamps negative targets, so at
            // 10 with a step of 15 playback restarts from 0.
            @Override
            public void onQuiteBack(int quiteTime) {
                int posTime = mPlayBackControllerView.getSeekValue() - quiteTime;

                netWorkToastView.reset();
                if (mediaPlayerView != null) {
                    playDataIndex = -1;
                }
                onSeekTo(posTime);
                startTimeDelay();  //播发延时自动隐藏
            }


            // Ignored while the loading view is showing; the panel takes 20 percent of the width
            // in landscape and 30 percent in portrait.
            @Override
            public void onSpeedClick() {
                if (isLoadingView()) return;
                startTimeDelay();  //播发延时自动隐藏

                if (!isVerticalScreen) {
                    //全屏
                    sideSlipPopView.setWidthRatio(0.2f);
                    sideSlipPopView.showSpeedPanel();
                } else {
                    //竖屏
                    sideSlipPopView.setWidthRatio(0.3f);
                    sideSlipPopView.showSpeedPanel();
                }
            }

            @Override
            public void onDanMuClick(boolean isOpen) {
                startTimeDelay();  //播发延时自动隐藏
                isOpenDanmu = isOpen;

                if (isOpen) {
                    showToast(R.string.opendanmu);
                } else {
                    showToast(R.string.closedanmu);
                }

                updateDanmuView();
            }


            // Local play sends the evaluation broadcast directly; online play first checks network
            // and evaluation support.
            @Override
            public void onPinglunClick() {
                startTimeDelay();  //播发延时自动隐藏
                // 视频质量评价
                ActionReportUtil.getInstance().report("evaluation");

                if (StatusUtils.isLocalPlay()) {
                    notifyShowEvaluteView();
                    return;
                }

                if (UIUtils.isNoNetWorkTip(mContext)) return;

                if (!AppManager.getParamModule().isSupportEvaluate()) return;

                if (StatusUtils.isCustomerKoo()) {
                    if (StringUtil2.isEmpty(AppManager.getParamModule().getEvaluateUrl())) {
                        notifyShowEvaluteView();

                    } else {
                        EvaluteViewDialog evaluteDialog = new EvaluteViewDialog(PlayBackMainActivity.this, AppManager.getParamModule().getEvaluateUrl());
                        evaluteDialog.show();
                    }
                } else {
                    notifyShowEvaluteView();
                }

            }

            @Override
            public void onFullScreenClick() {
                switchFullScreen();
            }

            // Freezes the driver clock and shows the seek preview; the media segment index is
            // reset so the right segment starts after the seek.
            @Override
            public void onStartSeek() {
                stopTimeDelay();
                if (mSeekDetailView == null) return;

                curTime = mPlayBackControllerView.getSeekValue();
                mPlayBackDriver.stopSeekTime();
                mSeekDetailView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mSeekDetailView, View.VISIBLE);
                netWorkToastView.reset();

                if (mediaPlayerView != null) {
                    playDataIndex = -1;
                }
            }

            @Override
            public void onSeekChange(int second) {
                String timeString = TimeUtils.getTimeByStartTimeAndSeconds(null, second);
                if (mSeekDetailView == null) return;

                mSeekDetailView.setStartTime(timeString);
                mSeekDetailView.setProgressBarValue(second);
                mSeekDetailView.setSeekIconType(curTime > second);
            }

            // The seek is applied at once, then the preview hides and the time labels, the gesture
            // layer and the chat jump to the new second.
            @Override
            public void onEndSeek(int second) {
                if (mSeekDetailView == null) return;

                mPlayBackControllerView.onSeekReset();
                startTimeDelay();

                mPlayBackDriver.playSpeed = mCurSpeedValue;//恢复倍速播放

                driverPreSeekPlay(second); //SEEK结束立即修改状态
                mSeekDetailView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mSeekDetailView, View.INVISIBLE);
                //更新时间状态
                String timeString = PlayDataUtils.getTimeByStartTimeAndSeconds(second);
                mPlayBackControllerView.setStartTime(timeString);
                contolerView.setCurrentTime(second);

                chatFragment.updateTimeView(second);
                netWorkToastView.reset();
            }
        });

        // Driver callbacks; each one posts or runs its view work on the main thread.
        mPlayBackDriver.setOnPlayBackDriverListener(new PlayBackDriver.OnPlayBackDriverListener() {

            // Starts the next video file at seekTime, unless one of three cases holds. If the
            // screen is hidden with background play off, the need-play flag is set instead. A
            // pending background connection error also blocks the start. So does a network pause,
            // a user pause or a visible error view.
            @Override
            public void onStartMedia(String file, final long seekTime, long startTime) {
                mainUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        String path = getPlayUrl(file);

                        playTimeForVideoStartTime = startTime; //未播先拖  --- 改变进度条的开始位置

                        if (isActivityStop && CacheData.getInstance().isNotSupportBackPlay()) {
                            MediaStatus.isNeedPlay = true;
                            driverStopSeekTime();
                            KLog.debug("test for wifito4G onStartMedia 不播放 不支持 isPauseForNet=" + isPauseForNet);
                        } else if (isStopByBackNetError && (isActivityStop || isActivityPause)) {
                            KLog.debug("test for wifito4G onStartMedia 不播放 后台 isActivityStop=" + isActivityStop + "isPauseForNet=" + isPauseForNet);
                        } else if (!isPauseForNet && errorView.getVisibility() != View.VISIBLE && !isPauseForUser) {
                            try {
                                KLog.debug("test for wifito4G onStartMedia 开始播放 isPauseForNet=" + isPauseForNet);
                                isPauseForNet = false;
                                isPauseForUser = false;
                                loadingView.show();
                                mVodVideoView.start(path, seekTime, mCurSpeedValue);

                                mPlayBackControllerView.setPlay(true);
                                UIUtils.setInVisable(mPreparePlayButton);
                                startReport();

                            } catch (Exception e) {
                                KLog.error(e.getMessage());
                            }
                        } else {
                            KLog.debug("test for wifito4G onStartMedia 不播放 isPauseForNet=" + isPauseForNet);
                        }

                        // The pending background-error flag is cleared once the app is actually in
                        // the background.
                        if (isStopByBackNetError && ScreenUtils.isBackground(AppManager.getContext())) {
                            isStopByBackNetError = false;
                        }
                    }
                });
            }

            @Override
            public void onStopMedia() {
                mainUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mediaPlayerView != null) {
                            mediaPlayerView.pause();
                            playDataIndex = -1;
                        }
                        mVodVideoView.pause();
                    }
                });
            }

            // At the end of the record, the video and the media player stop and the progress
            // report is sent. For an initialized record the prepare button shows so playback can
            // restart.
            @Override
            public void onPlayBackOver() {
                PlayBackMainActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mVodVideoView.stop();
                        stopReport();

                        if (isInitRecord) {
                            UIUtils.setVisable(mPreparePlayButton);
                        }

                        if (mediaPlayerView != null) {
                            mediaPlayerView.stop(-1);
                            playDataIndex = -1;
                        }

                        if (examWebView != null)
                            examWebView.hide(true);

                        mPlayBackControllerView.setPlay(false);
                        mPlayBackControllerView.hideForbidBackground();
                    }
                });
            }

            // Each tick updates the labels, the bar, the gesture layer and the chat time, then
            // applies the media segment and the exam state for that second; nothing changes during
            // a drag.
            @Override
            public void onPlayTime(final String startTime, final String endTime, final long videoCurrentTime) {
                if (isScrollerView) {
                    return;
                }
                KLog.debug("onPlayTime=" + videoCurrentTime);
                PlayBackMainActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mPlayBackControllerView.setStartTime(startTime);
                        mPlayBackControllerView.setEndTime(endTime);
                        mSeekDetailView.setEndTime(endTime);

                        mPlayBackControllerView.setSeekProgress((int) videoCurrentTime);
                        contolerView.setCurrentTime((int) videoCurrentTime);
                        chatFragment.updateTimeView((int) videoCurrentTime);

                        mVodVideoView.getCurrentPosition();
                        changeMediaPlayState((int) videoCurrentTime);
                        changeExamStatus((int) videoCurrentTime);
                    }
                });

            }

            // setPaintData receives the inverse of isRefresh.
            @Override
            public void onShapeUpdate(Map<String, Object> shape, final boolean isRefresh) {
                mainUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mWhiteBoardView.setPaintData(shape, !isRefresh);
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
            public void onClearShape(final String pageId) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWhiteBoardView.clearShapesFromPage(pageId);
                    }
                });

            }


            @Override
            public void onLaserPen(Map<String, Object> laser) {

                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWhiteBoardView.setLaserPenData(laser);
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

            // Requests the shapes of a page from whichever client exists; the reply comes back
            // through onShapeRs into the driver.
            @Override
            public void onShapesRq(String pageId) {
                if (mPlayBackConnectClient != null) {
                    mPlayBackConnectClient.getShapeByPage(pageId);
                } else if (mLocalCacheClient != null) {
                    mLocalCacheClient.getShapeByPage(pageId);
                }
            }

            @Override
            public void onStopPlay() {

            }

            @Override
            public void onMediaPlayType(boolean isDeskType) {
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isMediaDeskShare = isDeskType;
                    }
                });
            }
        });

    }

    /**
     * Applies the media-player entry for the current second, which must have exactly five fields.
     * An entry is applied only when its index differs from playDataIndex: "play" starts the player
     * and "pause" loads it paused. With no entry the player stops. Two ticks in the same entry
     * start it only once, and a seek sets the index to -1 so the same entry restarts at the new
     * place.
     */
    private void changeMediaPlayState(int currentPosition) {

        if (playeMediaDataUtil == null || mediaPlayerView == null) return;

        String[] strdata = playeMediaDataUtil.getPlayData(currentPosition);
        if (strdata != null && strdata.length == 5) {
            if (playDataIndex != playeMediaDataUtil.getIndexByData(strdata)) {
                playDataIndex = playeMediaDataUtil.getIndexByData(strdata);
                if (playeMediaDataUtil.getTypeByData(strdata).equals("play")) {
                    mediaPlayerView.start(playeMediaDataUtil.getUrlByData(strdata, isLocal(), mClassModule.getClassId()),
                            playeMediaDataUtil.getSeekPosByData(strdata)
                            , playeMediaDataUtil.isAudioByData(strdata));
                } else if (playeMediaDataUtil.getTypeByData(strdata).equals("pause")) {
                    mediaPlayerView.pauseAtOnce(playeMediaDataUtil.getUrlByData(strdata, isLocal(), mClassModule.getClassId()),
                            playeMediaDataUtil.getSeekPosByData(strdata)
                            , playeMediaDataUtil.isAudioByData(strdata));
                }
            }
        } else {
            mediaPlayerView.stop(-1);
        }


    }

    /**
     * Logs the room details. The key, p, sep and sid are logged only as a mask when present, and
     * isNeibu sessions also get a toast with the version and class id.
     */
    private void printRoomLog() {
        //打印课程信息
        KLog.debug("version:" + KooVersion.getFullVersion());
        KLog.debug("classId:" + mClassModule.getClassId());
        KLog.debug("env:" + AppManager.getParamModule().EnvType().name());
        KLog.debug("username:" + mClassModule.getUserName());
        KLog.debug("userType:" + mClassModule.getUserType());
        KLog.debug("customer:" + AppManager.getParamModule().getCustomer());
        // 凭据类数据只记录是否存在
        KLog.debug("key:" + (mClassModule.getEncryKey() == null ? "" : "***"));
        KLog.debug("" + (AppManager.getParamModule().getP() == null ? "" : "***"));
        KLog.debug("" + (AppManager.getParamModule().getSep() == null ? "" : "***"));
        KLog.debug("" + (sid == null ? "" : "***"));
        KLog.debug("" + useAgent);

        if (AppManager.getParamModule().isNeibu()) {
            showToast(KooVersion.getFullVersion() + " " + mClassModule.getClassId());
        }
    }

    /**
     * Starts playback from the driver's current time, restoring the speed before the seek. Within
     * 5 seconds of the end it restarts from 0, so with a maximum of 3600 a bar at 3597 begins
     * again at 0.
     */
    private void startPlayEvent() {

        netWorkToastView.reset();

        KLog.debug("startPlayEvent() ------>   classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
        startTimeDelay();  //播发延时自动隐藏
        showLoadingView();
        UIUtils.setInVisable(mPreparePlayButton);

        if (mPlayBackControllerView.getSeekValue() >= mPlayBackControllerView.getMaxSeek() - 5) {
            mPlayBackControllerView.setSeekProgress(0);
            contolerView.setCurrentTime(0);
            mPlayBackDriver.setVideoCurrentTime(0);
        }
        mPlayBackDriver.playSpeed = mCurSpeedValue;//恢复倍速播放
        driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());

        mPlayBackControllerView.setPlay(true);
    }


    /**
     * Freezes the driver clock and pauses the media player, resetting the segment index so the
     * next tick applies it again.
     */
    private void driverStopSeekTime() {
        mPlayBackDriver.stopSeekTime();

        if (mediaPlayerView != null) {
            mediaPlayerView.pause();
            playDataIndex = -1;
        }
    }

    /**
     * Every seek and resume passes through here. It clears the pause flags and isStop before the
     * driver seeks, and clears the laser pen when the driver has no laser data at that time.
     */
    private void driverPreSeekPlay(long timeSecond) {
        KLog.debug("driverPreSeekPlay() ------>   time = " + timeSecond, KLog.LogLevel.HIGH_LOG);
        playDataIndex = -1;

        isPauseForNet = false;
        isPauseForUser = false;
        mPlayBackDriver.isStop = false;
        mPlayBackDriver.PreSeekPlay(timeSecond);
        if (!mPlayBackDriver.isHasLaseData(timeSecond)) {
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

    /**
     * isStop is set before anything else so that the video callbacks checking it back off; the
     * progress report is sent on every stop.
     */
    private void stopPlayEvent() {
        netWorkToastView.reset();

        KLog.debug("stopPlayEvent-------->   classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
        mPlayBackDriver.isStop = true;

        startTimeDelay();  //播发延时自动隐藏

        driverStopSeekTime();

        mVodVideoView.pause();

        UIUtils.setVisable(mPreparePlayButton);

        loadingView.hide();

        mPlayBackControllerView.setPlay(false);

        stopReport();
    }

    /**
     * While locked in landscape or full mode, back only shows a toast. Otherwise it leaves
     * landscape first, then full mode, and finally stops playback and closes.
     */
    @Override
    public void onBackPressed() {
        if (isVerticalScreen == false && mLockButton.isSelected()) {
            ToastUtil.showToastById(PlayBackMainActivity.this, R.string.pressbackforlock);
            return;
        }

        if (isFullScreen == true && mLockButton.isSelected()) {
            ToastUtil.showToastById(PlayBackMainActivity.this, R.string.pressbackforlock);
            return;
        }
        if (!isVerticalScreen) {
            setHandToRotate(true);
        } else {
            if (isFullScreen) {
                isFullScreen = false;
                updateLayout();
                updateScreenView();
            } else {
                driverStopSeekTime();
                mVodVideoView.pause();
                finish();
            }
        }
    }

    /**
     * Resumes playback only when background play is off or playback was interrupted, and only if
     * the need-play flag was set when it paused.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        KLog.info("activity  - onResume()", KLog.LogLevel.HIGH_LOG);
        isActivityPause = false;
        isActivityStop = false;
        mVodVideoView.setPauseActivity(false);
        if (isActivityStop) {
            if (!checkNet() && !StatusUtils.isLocalPlay()) {
                isActivityStop = false;
                NBSAppInstrumentation.activityResumeEndIns();
                return;
            }
        }

        if (mediaPlayerView != null) {
            mediaPlayerView.setBackGround(false);
        }


        if (CacheData.getInstance().isNotSupportBackPlay() || isInterruptByOther) {
            mPlayBackDriver.playSpeed = mCurSpeedValue;//恢复倍速播放
            if (MediaStatus.isNeedPlay) {
                driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());
            }
            MediaStatus.isNeedPlay = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Resume handling for the receiver's notice. While a file download is showing, the pause and
     * stop flags stay set, so playback keeps waiting.
     */
    private void onResumePlay() {
        if (!isShowFileDown) {
            isActivityPause = false;
        }
        if (isActivityStop) {
            if (!checkNet() && !StatusUtils.isLocalPlay()) {
                isActivityStop = false;
                return;
            }
        }

        if (CacheData.getInstance().isNotSupportBackPlay() || isInterruptByOther) {
            mPlayBackDriver.playSpeed = mCurSpeedValue;//恢复倍速播放
            if (MediaStatus.isNeedPlay) {
                driverPreSeekPlay(mPlayBackDriver.getVideoCurrentTime());
            }
            MediaStatus.isNeedPlay = false;
        }
        if (!isShowFileDown) {
            isActivityStop = false;
        }
    }

    /**
     * With background play off, playback pauses and isNeedPlay records whether it was running; a
     * finishing screen releases everything.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        KLog.info("activity  - onStop()", KLog.LogLevel.HIGH_LOG);
        isActivityStop = true;
        if (CacheData.getInstance().isNotSupportBackPlay()) {
            if (mVodVideoView.isPlaying()) {
                MediaStatus.isNeedPlay = true;
            }
            driverStopSeekTime();
            mVodVideoView.pause();
        }

        if (isFinishing()) {
            releaseAll();
        }
    }

    /**
     * Both onPause and onStop release when finishing; isDestory makes the later call do nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KLog.info("activity  - onPause() ", KLog.LogLevel.HIGH_LOG);
        isActivityPause = true;
        mVodVideoView.setPauseActivity(true);
        if (mediaPlayerView != null) {
            mediaPlayerView.setBackGround(true);
        }

        if (isFinishing()) {
            releaseAll();
        }
    }

    @Override
    protected void onDestroy() {
        isActivityStop = false;

        KLog.info("activity  - onDestroy() ", KLog.LogLevel.HIGH_LOG);

        super.onDestroy();

    }

    /**
     * Tears the screen down once. It stops playback and detaches listeners so late callbacks do
     * not reach released views. It then releases the clients, driver, views and web view, gives up
     * audio focus, saves and reports progress, sends the quit broadcast, and unregisters the
     * receiver and the timer.
     */
    private void releaseAll() {
        if (isDestory) {
            return;
        }

        KLog.info("activity  -  releaseAll", KLog.LogLevel.HIGH_LOG);
        isDestory = true;

        driverStopSeekTime();
        if (mVodVideoView != null) {
            mVodVideoView.pause();
        }

        removeEvent();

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
        if (mediaPlayerView != null) {
            mediaPlayerView.release();
        }
        if (examWebView != null) {
            examWebView.destroyWebView();
        }

        AudioFocusHelper.abandonFocus(this, onAudioFocusChangeListener);

        MediaStatus.isNeedPlay = false;


        // The progress saved here comes from the driver's current time, and initData restores it
        // on the next entry.
        CacheData.getInstance().addProgressCacheData(mPlayBackDriver.getVideoCurrentTime()); //保存进度条标志

        reportPro(); //保存时长

        if (mNetWorkUtils != null) {
            mNetWorkUtils.unregister();
        }

        /*注销广播器*/

        mGKReceiver.onDestory(this);
        quiteBroadcast();
        AlarmReceiverHelper.stop();//注销监听器

        unregisterReceiver(mMessageReceiver);

        stopTimeDelay();
    }

    /**
     * Clears the listeners of the exam view, media player, network monitor, whiteboard, drag frame
     * and driver.
     */
    private void removeEvent() {
        if (examWebView != null) {
            examWebView.setOnExamListener(null);
            examWebView.setOnSkipListener(null);
        }

        if (mediaPlayerView != null) {
            mediaPlayerView.setMediaPlayerListener(null);
        }

        if (mNetWorkUtils != null) {
            mNetWorkUtils.setListener(null);
        }

        if (mWhiteBoardView != null) {
            mWhiteBoardView.setOnUserPageChangeListener(null);

            mWhiteBoardView.setImageLoadListener(null);

            mWhiteBoardView.setOnWhiteBoardViewListener(null);
        }
        if (mDragFrameLayout != null) {
            mDragFrameLayout.setDragFrameListener(null);
        }
        if (mPlayBackDriver != null) {
            mPlayBackDriver.setOnPlayBackDriverListener(null);
        }
    }

    /**
     * Online only: fetches the user's address for the progress report, retrying every 2 s on
     * failure with no limit. The "origin" field is read from the JSON reply; if parsing fails the
     * value stays empty.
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
                    String userStr = response.body().string();
                    String userIp = "";
                    try {
                        userIp = NBSJSONObjectInstrumentation.init(userStr).optString("origin");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UserVodReport.getInstance().setIp(userIp);
                }
            });
        }


    }

    /**
     * Online, it loads the server data. When that completes it resets the media retry count and
     * fetches the media and exam data. Error codes 0, 1 and 2 show their own toasts and any other
     * code a generic one, after which the screen closes. Local play reads local files instead.
     */
    private void initServer() {
        if (!isLocal()) {
            mServerHandler = new PlayBackServerHandler();
            mServerHandler.setIServerHandlerListener(new PlayBackServerHandler.IServerHandlerListener() {

                @Override
                public void onHandlerOver() {
                    srartMediaCount = 0;
                    startMediaConnect();
                    initExamData();
                }

                @Override
                public void onHandlerError(int errCode, String errStr) {
                    KLog.debug(errCode + errStr);
                    if (errCode == 0) {
                        ToastUtil.showToastById(PlayBackMainActivity.this, R.string.recodernostart);
                    } else if (errCode == 1) {
                        ToastUtil.showToastById(PlayBackMainActivity.this, R.string.classoverdue);
                    } else if (errCode == 2) {
                        ToastUtil.showToastById(PlayBackMainActivity.this, R.string.classrecoding);
                    } else {
                        ToastUtil.showToastById(PlayBackMainActivity.this, R.string.classnoexist);
                    }

                    finish();
                }
            });
            mServerHandler.initServer(mClassModule.getClassId(), isPlayMiniClass);
        } else {
            initExamLocalServer();
        }
    }

    /**
     * Reads the local exam file and, if present, parses it and sets the exam marks on the bar. The
     * media file is read next in every case, even after an error.
     */
    private void initExamLocalServer() {
        LocalFileUtil.loadData("examjson",
                mClassModule.getClassId(), new LocalFileUtil.LocalFileReadListener() {
                    @Override
                    public void onFileReadFinish(Object obj) {
                        if (obj != null) {
                            final String examJson = (String) obj;
                            ExamDataParser.getInstance().parseExamData(examJson);

                            mainUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ExamDataParser.getInstance().buildSeekBarItems() != null)
                                        mPlayBackControllerView.setKayBars(ExamDataParser.getInstance().buildSeekBarItems());
                                }
                            });
                        }

                        PlayBackMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMediaLocalServer();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        PlayBackMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMediaLocalServer();
                            }
                        });
                    }
                });
    }

    /**
     * Reads the local media file into playeMediaDataUtil when it parses, then opens the cache
     * client in every case.
     */
    private void initMediaLocalServer() {
        LocalFileUtil.loadData("mediajson",
                mClassModule.getClassId(), new LocalFileUtil.LocalFileReadListener() {
                    @Override
                    public void onFileReadFinish(Object obj) {
                        if (obj != null) {
                            PlayBackMediaPlayModule module = PlayMediaJsonData.getPlayBackMediaPlayData((String) obj);
                            if (module != null) {
                                playeMediaDataUtil = new PlayeMediaDataUtil(module);
                            }
                        }

                        PlayBackMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startLocalConnect();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        PlayBackMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startLocalConnect();
                            }
                        });
                    }
                });
    }

    /**
     * Opens a socket connection to the next proxy address with the class and user parameters. It
     * returns at once when the screen is destroyed, the user was kicked out or no address is left.
     * Its callbacks set up the record, documents and shapes, and its error path schedules a
     * reconnect.
     */
    private void startConnect() {
        if (isDestory) {
            return;
        }

        if (isKickOut) {
            return;
        }
        isReconnect = true;

        AddrModule addrModule = mServerHandler.getmProxyAddrListManager().getNextAddr(); //获取下一个socket端口链接中心地址

        if (addrModule == null) {
            return;
        }
        KLog.debug("testconnect startconnect:" + addrModule.getIp() + ":" + addrModule.getPort());

        mPlayBackConnectClient = (PlayBackConnectClient) PlayBackConnectClient.builder().address(addrModule.getIp(), addrModule.getPort(), "")
                .param("ClassID", mClassModule.getClassId())
                .param("UserDBID", mClassModule.getWebId())
                .param("userType", mClassModule.getUserType())
                .param("ClientType", "3")
                .param("UserInfo", mClassModule.getEncryKey())
                .param("UserName", mClassModule.getUserName())
                .param("", "android")
                .param("", "android " + Build.VERSION.RELEASE)
                .param("browserInfo", "")
                .param("customer", AppManager.getParamModule().getCustomer())
                .param("localIp", "")
                .param("appType", "app")
                .param("devInfo", Build.MODEL)
                .param("", connectExtra)
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .encrypted(false)
                .connectMsg(new IConnectPlayBackMsg() {

                    // Sets the totals on every connection. Only on the first connection, or after
                    // the error handler clears isInitRecord, does it restore the cached progress,
                    // starting from 0 when that lies past totalTime minus
                    // PlayBackDriver.MinVideTime. It then pauses the video and calls release on
                    // the driver.
                    @Override
                    public void initRecord(long totalTime, String extra) {
                        contolerView.setTotalTime((int) totalTime);
                        mainCurConnectIndex = 0;
                        KLog.debug("" + totalTime);
                        mTotalTime = totalTime;

                        mPlayBackControllerView.setMaxSeek((int) totalTime);
                        mSeekDetailView.setData((int) totalTime);

                        if (!isInitRecord) {
                            if (CacheData.getInstance().getProgress() > totalTime - PlayBackDriver.MinVideTime) {
                                mPlayBackDriver.setVideoCurrentTime(0);
                                mPlayBackControllerView.setSeekProgress(0);
                                contolerView.setCurrentTime(0);
                            } else {
                                mPlayBackDriver.setVideoCurrentTime(CacheData.getInstance().getProgress());
                                mPlayBackControllerView.setSeekProgress((int) CacheData.getInstance().getProgress());
                                contolerView.setCurrentTime((int) CacheData.getInstance().getProgress());
                            }

                            String str = PlayDataUtils.getTimeByStartTimeAndSeconds(CacheData.getInstance().getProgress());
                            mPlayBackControllerView.setStartTime(str);
                            isInitRecord = true;
                        }
                        mPlayBackDriver.setTotalTime(totalTime);

                        mVodVideoView.pause();
                        mPlayBackDriver.release();
                    }

                    @Override
                    public void roomInfo(String title) {
                        KLog.debug("" + title);
                        mRoomTitle = title;
                        mVodTopBar.setTitle(title);
                    }

                    // A null list or a single document means the record is whiteboard only.
                    @Override
                    public void getDocsAll(ArrayList docList) {
                        if (docList == null || docList.size() == 1) {
                            isOnlyWB = true;
                        } else {
                            isOnlyWB = false;
                        }
                        mWhiteBoardView.setMainData(docList);
                    }

                    // Releases the client and retries after 2 s, counting each attempt; past the
                    // counter's threshold it resets the count and stops retrying.
                    @Override
                    public void playError(int errCode, String errMsg) {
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
                            }, 2000);
                        }
                    }

                    // A non-empty index marks the record as having shapes, and the index is passed
                    // to the driver as a map.
                    @Override
                    public void shapeIndex(ArrayList<Object> shapesMapList) {
                        if (shapesMapList != null && shapesMapList.size() > 0) {
                            isHasShapes = true;
                        } else {
                            isHasShapes = false;
                        }
                        mPlayBackDriver.setShapePageIndexDict(PlayDataUtils.Array2Map(shapesMapList));
                    }

                    @Override
                    public void onShapeRs(String pageId, ArrayList<Object> shapeMapList) {

                        KLog.debug("onShapeRs online...");
                        mPlayBackDriver.onShapeRs(pageId, shapeMapList);
                    }

                    // Blocks further reconnects, announces the kick-out by broadcast and closes
                    // the screen.
                    @Override
                    public void kickOut() {
                        showToast(R.string.loginvodother);

                        isKickOut = true;
                        userKickBroadcast();
                        finish();
                    }

                    // After the playback info arrives, connectExtra is cleared; a record with no
                    // documents or shapes gets the default whiteboard background.
                    @Override
                    public void playBackInfo(ArrayList<Object> shapeList) {
                        mPlayBackDriver.playBackInfo(shapeList);
                        connectExtra = "";
                        updateNoHashTTPShapes();
                    }

                    @Override
                    public void fileAttachList(ArrayList fileAttachList) {

                    }

                    @Override
                    public void playbackCutData(String cutData) {
                        mPlayBackDriver.playbackCutData(cutData);
                    }

                }).error(new IConnectError() {

            // Ignored after a kick-out or once destroyed. An error while the screen is hidden
            // stops playback and sets isStopByBackNetError. Otherwise the client is released, and
            // the second attempt shows a network toast when the network is up. After 2 s the
            // stream is cleared, progress is saved and isInitRecord is cleared so the next
            // initRecord restores it, and then reConnect runs.
            @Override
            public void onError(int errCode, String errMsg) {
                if (isKickOut) {
                    return;
                }

                if (isDestory) {
                    return;
                }

                if (ScreenUtils.isBackground(AppManager.getContext()) || isActivityPause) {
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
                    mainUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainCurConnectIndex == 2) {
                                if (StatusUtils.isNetOk()) {
                                    showToast(R.string.netexception);
                                }
                            }
                        }
                    });
                    mainUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVodVideoView.cleanStream();

                            CacheData.getInstance().addProgressCacheData(mPlayBackDriver.getVideoCurrentTime());
                            isInitRecord = false; //等待重新连接更新进度

                            reConnect();
                        }
                    }, 2000);
                }
            }
        }).failure(new IConnectFailure() {

            @Override
            public void onFailure() {
            }
        }).build();

        mPlayBackConnectClient.connect();
    }

    /**
     * Waits 2 s, then connects if the network is up and otherwise waits again. The guards are
     * checked again inside the delayed task because a kick-out or destroy can happen during the
     * wait.
     */
    private void reConnect() {
        if (isKickOut) {
            return;
        }

        if (isDestory) {
            return;
        }
        mainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isKickOut) {
                    return;
                }

                if (isDestory) {
                    return;
                }

                if (StatusUtils.isNetOk()) {
                    startConnect();
                    mainCurConnectIndex++;
                } else {
                    reConnect();
                }
            }
        }, 2000);
    }

    /**
     * Fetches the play-media JSON from the configured base URL, in a folder named by the class id
     * and a file named after it. Up to three attempts run 2 s apart: after the first and second
     * failure it retries, and after the third it connects without media data.
     */
    private void startMediaConnect() {
        String mediaUrl = GK.getConfigurationVal(ConfigType.getMediaPlayJsonUrl) + mClassModule.getClassId() + "/" + mClassModule.getClassId() + ".playmedia.json";
        HttpHelper.getInstance().get(mediaUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                srartMediaCount++;
                if (srartMediaCount < 3) {
                    mainUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startMediaConnect();
                        }
                    }, 2000);
                } else {
                    startConnect();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so its string is kept for
                // parsing.
                String result = response.body().string();
                PlayBackMediaPlayModule module = PlayMediaJsonData.getPlayBackMediaPlayData(result);
                if (module != null) {
                    playeMediaDataUtil = new PlayeMediaDataUtil(module);
                }
                startConnect();
            }
        });
    }

    /**
     * Fetches the exam JSON from the same folder. A failure is ignored, and the bar then gets no
     * exam marks.
     */
    private void initExamData() {
        String mediaUrl = GK.getConfigurationVal(ConfigType.getMediaPlayJsonUrl) + mClassModule.getClassId() + "/" + mClassModule.getClassId() + ".exam.json";
        HttpHelper.getInstance().get(mediaUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                ExamDataParser.getInstance().parseExamData(result);

                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ExamDataParser.getInstance().buildSeekBarItems() != null)
                            mPlayBackControllerView.setKayBars(ExamDataParser.getInstance().buildSeekBarItems());
                    }
                });
            }
        });
    }


    /*启动本地缓存文件回放*/

    private void startLocalConnect() {

        // Stores the resolved local cache path in SysConstant, where getPlayUrl also reads it,
        // then opens the local client with the class id and path.
        SysConstant.localCacheFileRoomPath = UrlUtils.getFilePath(PlayBackMainActivity.this, AppManager.getParamModule().getLocalPlayPath());

        mLocalCacheClient = (LocalCacheClient) LocalCacheClient.builder().param("ClassId", mClassModule.getClassId())
                .param("Localpath", SysConstant.localCacheFileRoomPath)
                .connectMsg(new ILocalCacheMsg() {

                    // Unlike the online path, progress is restored on every initRecord.
                    @Override
                    public void initRecord(long totalTime, String extra) {
                        KLog.debug("" + totalTime);
                        mTotalTime = totalTime;

                        mPlayBackDriver.setTotalTime(totalTime);
                        mPlayBackControllerView.setMaxSeek((int) totalTime);
                        contolerView.setTotalTime((int) totalTime);
                        mSeekDetailView.setData((int) totalTime);

                        if (CacheData.getInstance().getProgress() > totalTime - PlayBackDriver.MinVideTime) {
                            mPlayBackDriver.setVideoCurrentTime(0);
                            contolerView.setCurrentTime(0);
                        } else {
                            mPlayBackDriver.setVideoCurrentTime(CacheData.getInstance().getProgress());
                            contolerView.setCurrentTime((int) CacheData.getInstance().getProgress());
                        }

                        isInitRecord = true;
                    }


                    @Override
                    public void roomInfo(String title) {
                        KLog.debug("" + title);
                        mRoomTitle = title;
                        mVodTopBar.setTitle(mRoomTitle);
                    }

                    @Override
                    public void getDocsAll(ArrayList docList) {
                        if (docList == null || docList.size() == 1) {
                            isOnlyWB = true;
                        } else {
                            isOnlyWB = false;
                        }
                        mWhiteBoardView.setMainData(docList);
                    }

                    // A local playback error shows a toast and closes the screen, with no retry.
                    @Override
                    public void playError(int errCode, String errMsg) {
                        PlayBackMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.localPlayerror);
                                finish();
                            }
                        });
                    }


                    @Override
                    public void kickOut() {


                    }

                    @Override
                    public void playBackInfo(ArrayList<Object> shapeList) {
                        mPlayBackDriver.playBackInfo(shapeList);
                        updateNoHashTTPShapes();
                    }

                    @Override
                    public void playbackCutData(String cutData) {
                        mPlayBackDriver.playbackCutData(cutData);
                    }

                    @Override
                    public void onShapeRs(String pageId, ArrayList<Object> shapeMapList) {
                        KLog.debug("onShapeRs local...");
                        mPlayBackDriver.onShapeRs(pageId, shapeMapList);
                    }

                    @Override
                    public void shapeIndex(ArrayList<Object> shapesMapList) {
                        if (shapesMapList != null && shapesMapList.size() > 0) {
                            isHasShapes = true;
                        } else {
                            isHasShapes = false;
                        }
                        mPlayBackDriver.setShapePageIndexDict(PlayDataUtils.Array2Map(shapesMapList));
                    }

                }).error(new IConnectError() {
            @Override
            public void onError(int errCode, String errMsg) {

            }
        }).build();

        mLocalCacheClient.connect();
    }

    /**
     * Play mode 2 is the local mode throughout this class.
     */
    private boolean isLocal() {
        return (AppManager.getParamModule().getPlayMode() == 2);
    }

    /**
     * Online paths join the MP4 base from the server handler with the file name. Local paths join
     * the cache room path, with a trailing slash ensured, the class id and the file name.
     */
    private String getPlayUrl(String FileName) {
        String path;

        if (!isLocal()) {
            path = UrlUtils.getMp4PlayPath(mClassModule.getClassId(), mServerHandler.getPlayUrl(), isLocal());
            path += "/" + FileName + "";
        } else {
            path = StringUtil2.ensureTrailingSlash(SysConstant.localCacheFileRoomPath) + mClassModule.getClassId();
            path += "/" + FileName + "";
        }

        if (!isLocal()) {
            if (StatusUtils.isNeedFreePlay()) {
                if (path.contains("")) {

                } else {
                    if (path.startsWith("http://") && !path.contains("")) {
                        path = path.replace("http://", "");
                    } else if (path.startsWith("https://") && !path.contains("")) {
                        path = path.replace("https://", "");
                    }
                }
            }
        }
        return path;
    }

    /**
     * 当设备进行横竖屏转换时，会触发此函数
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a rotation the side panel closes and every view that depends on orientation is
        // refreshed.
        super.onConfigurationChanged(newConfig);

        if (sideSlipPopView != null) {
            sideSlipPopView.dismissPopup(); //横竖屏切换时操作面板退出
        }

        updateLayout();

        //更新白板默认背景
        updateWhiteView();

        guidePageView.isFullScreen(!isVerticalScreen);
        updateErrorView();

        updateScreenView();
    }

    /**
     * 更新横竖屏之后，各个View显示或者隐藏情况。
     */
    private void updateScreenView() {

        // Calls hide and show in an order that ends in the current hidden state, so each view
        // takes the styles of the new orientation. When the controls are hidden in landscape or
        // full mode, the lock button stays visible.
        if (!isHidenAllView) {

            hideAllView();
            showAllView();
        } else {
            showAllView();
            hideAllView();
            if (!isVerticalScreen || isFullScreen) {
                mLockButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 对于errorView进行横竖屏操作
     */
    private void updateErrorView() {
		/*竖屏状态*/
        if (isVerticalScreen && !isFullScreen) {
            // Normal portrait shows the status bar and the non-full error style; every other case
            // uses the full error style.
            if (isVerticalScreen && !isFullScreen) {
                setTopStatusVisable(true);
            }
            errorView.isFullScreen(false);
        } else {
			/*全屏状态*/
            errorView.isFullScreen(true);
        }
    }

    /**
     * 刷新白板
     */
    private void updateWhiteView() {
        // The default background follows orientation only when there are no documents or shapes.
        if (hasPPTShapes()) {
            return;
        }
        if (isVerticalScreen) {
            mWhiteBoardView.isFullScreenDefaultback(false);
        } else {
            mWhiteBoardView.isFullScreenDefaultback(true);
        }
    }

    /**
     * 切换全屏
     */
    private void switchFullScreen() {
        // In portrait, an active full mode is left. Otherwise a wide page or the video layout
        // rotates to landscape, and a tall page in the whiteboard layout enters full mode in
        // portrait. In landscape, full mode is left if active and otherwise the screen returns to
        // portrait. The status bar then follows orientation.
        if (isVerticalScreen) {
            if (isFullScreen) {
                isFullScreen = false;
                updateLayout();
            } else {
                if (mWhiteboardScale <= 1 || !isWBLayout()) {
                    setHandToRotate(false);
                } else {
                    isFullScreen = true;
                    updateLayout();
                }
            }
        } else {
            if (isFullScreen) {
                isFullScreen = false;
                updateLayout();
            } else {
                setHandToRotate(true);
            }
        }

        setTopStatusVisable(isVerticalScreen);
        updateErrorView();
    }

    /*显示所有View*/
    private void showAllView() {
        // Shows the bars and the lock, restarts the auto-hide timer and shows the status bar.
        isHidenAllView = false;
        mVodTopBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mVodTopBar, View.VISIBLE);
        mVodTopBar.showView();

        mLockButton.setVisibility(View.VISIBLE);
        mPlayBackControllerView.setVisibility(View.VISIBLE);

        startTimeDelay();
        setTopStatusVisable(true);
    }

    /*隐藏所有View*/

    private void hideAllView() {
        // In normal portrait the top bar uses its own hiddenView; elsewhere it is made invisible.
        // The status bar is hidden only in landscape.
        isHidenAllView = true;

        if (isVerticalScreen && !isFullScreen) {
            mVodTopBar.hiddenView();
        } else {
            mVodTopBar.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mVodTopBar, View.INVISIBLE);
        }

        mLockButton.setVisibility(View.INVISIBLE);
        mPlayBackControllerView.setVisibility(View.INVISIBLE);

        if (isVerticalScreen) {
            statusBarUtils.setFullScreen(false);
        } else {
            statusBarUtils.setFullScreen(true);
        }
    }

    /**
     * 行为上报
     */

    private void initActionReport() {
        // Sets the action report endpoint and its parameters.
        String url = GK.getConfigurationVal(ConfigType.actionReportUrl);
        ActionReportUtil.init(url);
        ActionReportUtil.getInstance().setParams("recorded_interaction", mClassModule.getWebId(), AppManager.getParamModule().getSep(), mClassModule.getClassId());

    }

    /**
     * 进度上报
     */

    private void initReportStatus() {
        // The report reads the bar position and percentage: 900 of 3600 gives 25, and a missing
        // controller or a zero maximum gives -1.
        ParamModule paramModule = AppManager.getParamModule();

        UserVodReport.getInstance().initData(
                this,
                paramModule.getProObj(),
                mClassModule.getClassId(),
                mClassModule.getWebId(),
                paramModule.getSep(),
                paramModule.getAppid(),
                "",
                paramModule.getProDataInterval(),
                new UserVodReport.OnUserVodReportListener() {

                    @Override
                    public int getTime() {
                        return mPlayBackControllerView.getSeekValue();
                    }

                    @Override
                    public int getPercent() {
                        if (mPlayBackControllerView == null) {
                            return -1;
                        }

                        if (mPlayBackControllerView.getMaxSeek() == 0) {
                            return -1;
                        }

                        double percent = (mPlayBackControllerView.getSeekValue() * 1.0 * 100) / (mPlayBackControllerView.getMaxSeek() * 1.0);
                        return (int) percent;
                    }
                });
    }

    /**
     * Sends the final position and percentage when the maximum is known, then stops the report in
     * every case.
     */
    private void reportPro() {
        if (mPlayBackControllerView.getMaxSeek() != 0) {
            double percent = (mPlayBackControllerView.getSeekValue() * 1.0 * 100) / (mPlayBackControllerView.getMaxSeek() * 1.0);
            long time = mPlayBackControllerView.getSeekValue();
            UserVodReport.getInstance().report((int) percent, time);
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
     * Hides all controls 6000 ms after the last call, on the UI thread.
     */
    private void startTimeDelay() {
        stopTimeDelay();
        mTimeDelay = new TimeDelay();
        mTimeDelay.startTimeDelay(6000, new TimeDelay.OnTimeDelayListener() {
            @Override
            public void onTimeOn() {
                PlayBackMainActivity.this.runOnUiThread(new Runnable() {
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

    private void stopTimeDelay() {
        if (mTimeDelay != null) {
            mTimeDelay.stopTimeDelay();
        }
        mTimeDelay = null;
    }

    /**
     * Error type 2 follows a stall, 1 a mobile-network restriction and 0 a lost network. Each of
     * the three methods hides a visible minlayout and records that in isHidenForNet.
     */
    private void showVideoNetError() {
        errorView.setErrorType(2);
        errorView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
        if (minlayout.getVisibility() == View.VISIBLE) {
            minlayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(minlayout, View.INVISIBLE);
            isHidenForNet = true;
        }

    }

    private void showErrorViewFor4G() {
        errorView.setErrorType(1);
        errorView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
        if (minlayout.getVisibility() == View.VISIBLE) {
            minlayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(minlayout, View.INVISIBLE);
            isHidenForNet = true;
        }

    }

    /**
     * The network is checked again because this runs 3 s after the drop.
     */
    private void showErrorViewForNoNetWork() {
        if (StatusUtils.isNetOk()) { //如果网络恢复
            return;
        }

        errorView.setErrorType(0);
        errorView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
        if (minlayout.getVisibility() == View.VISIBLE) {
            minlayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(minlayout, View.INVISIBLE);
            isHidenForNet = true;
        }
    }

    private void hideErrorView() {
        errorView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(errorView, View.INVISIBLE);
        if (isHidenForNet) {
            minlayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(minlayout, View.VISIBLE);
            isHidenForNet = false;
        }
    }

    private void showToast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    private void showToast(int resId) {
        ToastUtil.showToastById(mContext, resId);
    }

    /**
     * Returns false for local play, and also when 4G is not allowed and entry was not forced. A
     * free-play session shows its toast and returns true, and every remaining case returns true.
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
        //退出连接
        finish();
    }

    /**
     * True with more than one document or any shapes; one document and no shapes gives false.
     */
    private boolean hasPPTShapes() { //是否有PPT或图形数据
        return !isOnlyWB || isHasShapes;
    }

    /**
     * 没有PPT图形时显示白板默认背景
     */
    private void updateNoHashTTPShapes() {
        if (hasPPTShapes()) {
            return;
        }
        mWhiteBoardView.setWhitedDefaultBack();
    }

    /**
     * 是否显示弹幕
     */
    private void updateDanmuView() {
        // The barrage is hidden in normal portrait and otherwise follows the danmu switch.
        if (isVerticalScreen && !isFullScreen) {
            //竖屏模式
            barrageView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(barrageView, View.GONE);
        } else {
            if (isOpenDanmu) {
                barrageView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(barrageView, View.VISIBLE);
            } else {
                barrageView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(barrageView, View.GONE);
            }
        }
    }

    /**
     * Sends the enter broadcast with type 1 and the report object, limited to receivers that hold
     * the token permission.
     */
    private void enterRoomBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ReportConfig.liveEnterClassRoomReceiver);

        Bundle bundle = new Bundle();

        bundle.putInt("type", 1);
        bundle.putSerializable("", (Serializable) UserVodReport.getInstance().getProObj());

        UrlUtils.setToken(bundle);

        intent.putExtras(bundle);

        sendBroadcast(intent, UrlUtils.getToken());
    }

    /**
     * The quit broadcast mirrors enterRoomBroadcast and is sent from releaseAll.
     */
    private void quiteBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ReportConfig.liveQuiteClassRoomReceiver);

        Bundle bundle = new Bundle();

        bundle.putInt("type", 1);
        bundle.putSerializable("", (Serializable) UserVodReport.getInstance().getProObj());

        UrlUtils.setToken(bundle);

        intent.putExtras(bundle);

        sendBroadcast(intent, UrlUtils.getToken());
    }

    /**
     * The kick broadcast carries only the token.
     */
    private void userKickBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ReportConfig.userKickClassRoomReceiver);

        Bundle bundle = new Bundle();

        UrlUtils.setToken(bundle);

        intent.putExtras(bundle);

        sendBroadcast(intent, UrlUtils.getToken());
    }

    /**
     * Registered in initData and unregistered in releaseAll.
     */
    public MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReportConfig.lineControlReceiver);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * The line-control broadcast stops playback if the video is playing and starts it otherwise.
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
     * True while the loading view is showing.
     */
    private boolean isLoadingView(){
        if (loadingView == null) {
            return false;
        }

        return loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * A local record whose total time is known never shows the loading view.
     */
    private void showLoadingView() {

        if (loadingView == null) {
            return;
        }
        if(isLocal() && mTotalTime != 0){
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingView, View.VISIBLE);
    }

    /**
     * Sends the evaluation broadcast with the evaluation object and type 1 when evaluation is
     * supported.
     */
    private void notifyShowEvaluteView() {

        if (!AppManager.getParamModule().isSupportEvaluate()) return;

        Intent intent = new Intent();
        intent.setAction("com.ixleria.android.receiver.livevaluate");

        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", (Serializable) AppManager.getParamModule().getEvaluteObj());
        bundle.putInt("type", 1);

        UrlUtils.setToken(bundle);
        intent.putExtras(bundle);
        sendBroadcast(intent, UrlUtils.getToken());
    }

    /**
     * Clamps the target at 0 and stops at the end: with a maximum of 3600, 3596 stops while 3590
     * seeks and plays at the chosen speed.
     */
    private void onSeekTo(int time) {
        if (time < 0) {
            time = 0;
        }
        if (time > mPlayBackControllerView.getMaxSeek() - 5) {
            mPlayBackControllerView.setSeekProgress(mPlayBackControllerView.getMaxSeek());
            stopPlayEvent();
        } else {
            mPlayBackControllerView.setSeekProgress(time);
            mPlayBackControllerView.onSeekReset();
            mPlayBackDriver.playSpeed = mCurSpeedValue;
            driverPreSeekPlay(time);

            String startStr = PlayDataUtils.getTimeByStartTimeAndSeconds(mPlayBackControllerView.getSeekValue());
            mPlayBackControllerView.setStartTime(startStr);

            mPlayBackDriver.isStop = false;
        }
    }

    /**
     * Runs on every tick and applies the exam operation active at that second. A missing operation
     * or an empty hint hides the overlay. A start operation shows the interaction with a close
     * button, and an explain operation shows the question without one. In local play without
     * network, either one first shows the network dialog once and stops playback. A stop operation
     * asks whether to continue only while a started exam is still open and unsubmitted. A close
     * operation hides the overlay, and curExamOp ends as the applied operation or null.
     */
    private void changeExamStatus(int time) {
        ExamRecord.Question op = ExamDataParser.getInstance().findActiveOperation(time);
        if (op == null) {
            curExamOp = null;
            examWebView.hide(true);
            return;
        }

        String hint = UrlUtils.getWapUrl(op.getHint());
        if (TextUtils.isEmpty(hint)) {
            curExamOp = null;
            examWebView.hide(true);
            return;
        }

        if (ExamDataParser.isStartOperation(op)) {
            if (isLocal() && !StatusUtils.isNetOk() && !examNetWorkDialog.isConfirmed()) {
                //如果是离线播放, 网络断开的时候
                examNetWorkDialog.setConfirmed(true);
                examNetWorkDialog.show();
                VdsAgent.showDialog(examNetWorkDialog);

                stopPlayEvent();
            }

            examWebView.setCloseButtonVisible(true);
            examWebView.showInteraction(hint, op.getNumber() + "");

        } else if (ExamDataParser.isStopOperation(op)) {
            if (curExamOp == null || !ExamDataParser.isStartOperation(curExamOp) || examWebView.isSubmitted()) {
                examWebView.hide(true);
            } else {
                if (examWebView.getVisibility() == View.VISIBLE ||
                        backToExamWeb.getVisibility() == View.VISIBLE) {

                    stopPlayEvent();
                    examContinueDialog.show();
                    VdsAgent.showDialog(examContinueDialog);
                }
            }
        } else if (ExamDataParser.isExplainOperation(op)) {
            if (isLocal() && !StatusUtils.isNetOk() && !examNetWorkDialog.isConfirmed()) {
                //如果是离线播放, 网络断开的时候
                examNetWorkDialog.setConfirmed(true);
                examNetWorkDialog.show();
                VdsAgent.showDialog(examNetWorkDialog);

                stopPlayEvent();
            }
            examWebView.showQuestion(hint, op.getNumber() + "", op.getType());
            examWebView.setCloseButtonVisible(false);
        } else if (ExamDataParser.isCloseOperation(op)) {
            examWebView.hide(true);
            op = null;
        } else {
            curExamOp = null;
            examWebView.hide(true);
        }

        curExamOp = op;
    }

    /**
     * In portrait the return button sits at the bottom right, 15 dp from the edge and 70 dp up; in
     * landscape it is centered on the right edge. removeRule exists only from API 17, so older
     * versions only add rules.
     */
    private void updateExambackView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backToExamWeb.getLayoutParams();

        if (isVerticalScreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, 0, DensityUtil.dip2px(this, 15f), DensityUtil.dip2px(this, 70f));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(0, 0, DensityUtil.dip2px(this, 15f), 0);
        }

        backToExamWeb.setLayoutParams(params);
    }


    /**
     * The lifecycle overrides from here on only wrap the superclass call with instrumentation
     * hooks.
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
        return super.onKeyDown(keyCode,  event);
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
