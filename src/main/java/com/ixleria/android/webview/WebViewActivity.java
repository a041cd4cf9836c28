/*
 * Hosts an H5 page in an X5 WebView and connects it to native features. Launch values come from
 * intent extras, or from ARouter injection when no URL was passed. The page is loaded with the
 * stored sid cookie, and the shown page is tracked in pageUrl so that the JsBridge registered as
 * AndroidInterface acts only for the app's own hosts. Bridge calls may arrive off the main thread,
 * so view work is posted to the UI thread. Payment, photo and audio upload and live-parameter
 * queries go through presenters whose replies land in handleMessage. Results return to the page
 * through javascript: URLs calling window['ixleriaApp2jsBridge.callback'], or to callers through
 * setResult and RxBus messages.
 */
package com.ixleria.android.webview;

import static com.ixleria.android.utils.ServerConfig.isOwnHost;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.galsalor.logic.DataObserver;
import cn.galsalor.logic.ErrorCode;
import cn.galsalor.protocol.model.UserInfo;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dramevel.koo_common.PromptView;
import com.dramevel.koo_common.qrcodewindow.QrCodeDialog2;
import com.dramevel.snslib.util.ImageUtils;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.course.live.model.LiveEeoVodParam;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsGetEEOPlayParamPresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.GetEEOPlayParamPresenterImpl;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.home.my.onlinconsult.OnlineConsultActivity;
import com.ixleria.android.home.search.utils.GsonUtils;
import com.ixleria.android.im.common.sys.SysInfoUtil;
import com.ixleria.android.im.expand.homework.model.UploadModel;
import com.ixleria.android.kouyu.spoken.model.TakePictureParamJson;
import com.ixleria.android.model.JSExamModel;
import com.ixleria.android.model.JSLiveModel;
import com.ixleria.android.model.JSModel;
import com.ixleria.android.model.JSNewWeekTaskModel;
import com.ixleria.android.model.JSShareContentModel;
import com.ixleria.android.model.JSShareModel;
import com.ixleria.android.model.User;
import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.ucenter.model.WxPayParams;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.BitmapUtils;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.DownloadQueueHelper;
import com.ixleria.android.utils.FileUriHelper;
import com.ixleria.android.utils.ImageCompressor;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.QqGroupUtils;
import com.ixleria.android.utils.ServerConfig;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.WeChatImageShare;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;
import com.ixleria.android.utils.download.GrowingTracker;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.webview.model.ToolbarParam;
import com.ixleria.android.webview.model.UrlParam;
import com.ixleria.android.webview.model.WebPayParam;
import com.ixleria.android.zhitongche.newweektask.NewWeekTaskActivity;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.utils.DownloadFileUtils;
import com.ixleria.downLoad.utils.DownloadPreferences;
import com.ixleria.fastclick.ClickFilter;
import com.ixleria.fastclick.FastClick;
import com.ixleria.mp3recorder.Mp3Recorder;
import com.ixleria.mp3recorder.Mp3RecorderHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * 用来显示一个H5页面
 *
 */
@Route(path = "/activity/h5")
@NBSInstrumented
public class WebViewActivity extends BaseActivity implements View.OnKeyListener, MvpView {
    /**
     * Parent of the WebView area. Fullscreen video views from the chrome client, the optional
     * bottom PromptView and a per-device height override are all applied to it.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Set to null in onDestroy after being destroyed, which is why several callbacks check it
     * before use.
     */
    private WebView webView;
    private WebSettings webSettings;
    private TextView titleView, subtitleView;
    private FrameLayout backView, closeView, shareView;
    private LinearLayout netErrorView;
    private SeekBar progressBar;
    private RelativeLayout topBar;
    private CookieManager cookieManager;

    /**
     * Filled first by readIntentExtras, then by ARouter injection only if still empty, and
     * replaced by the saved-state URL when the activity is recreated.
     */
    @Autowired(name = "url")
    public String url;// 传入的url
    @Autowired(name = "title")
    public String title;// 传入的title
    /**
     * When false, topBar is hidden and the immersion bar uses statusBarView instead; isBlackFont
     * also returns this value.
     */
    @Autowired(name = "isShowToolBar")
    public boolean isShowToolBar;
    /**
     * When true, the page's document title replaces the title text in onPageFinished and
     * onReceivedTitle.
     */
    private boolean showH5Title;
    private boolean isMyOrder;
    private boolean isHelpFeedback;
    /**
     * While true, back navigation finishes the activity instead of stepping back through history,
     * the close button stays hidden and the back icon shows a close glyph; updateBackIcon and
     * shouldOverrideUrlLoading rewrite it.
     */
    private boolean isExam;
    private boolean showBottomButton;
    /**
     * Launch request code: chooseComplete uses 103 and 104 to pick the RxBus message,
     * notifyCourseListRefresh acts only on 103, and finishWithIntent uses it as the result code.
     */
    private int requestCode;
    private String fromTypeName;
    private int fromType;
    private String slideUrl;//H5右上角slide链接
    private ImageView backIcon;//左上角返回图标
    private JSShareModel shareModel;
    /**
     * The share button becomes visible only when this is 0 and the share model's url equals the
     * URL passed to updateShareButton.
     */
    private int showShareIcon = 1;//0:显示 1:隐藏
    private boolean isRecording = false;
    private String audioPath = "";
    /**
     * Taken from the WeChat pay parameters in handleMessage and loaded when RxBus delivers
     * "wx_pay_success".
     */
    private String payNextUrl;
    /**
     * Last URL loaded or navigated to; after LoginActivity returns 10003 it is reloaded with the
     * refreshed sid.
     */
    private String currentUrl;
    /**
     * Volatile because bridge methods read it on the bridge thread while loadUrlWithCookie and
     * onPageStarted write it; it is set before loadUrl so the check already follows the requested
     * page.
     */
    private volatile String pageUrl;// the page shown: the bridge answers only the app's own pages
    /**
     * Once set by setBackIcon("close_always"), navigation in shouldOverrideUrlLoading stops
     * resetting isExam and the back icon.
     */
    private boolean closeAlways = false;
    private View statusBarView;
    /**
     * Default agent plus the DeviceInfo suffix; applied in initWebSettings and re-applied on every
     * https navigation.
     */
    private String customUserAgent;
    private String defaultUserAgent;

    /**
     * Session id from AppPreferences, read in initWebSettings and again after a successful login;
     * while empty, syncCookie writes nothing.
     */
    private String sid;
    private final String tag = WebViewActivity.class.getSimpleName();
    /**
     * Single-URI callback held by startFileChooser; a non-null value blocks a second chooser until
     * onActivityResult request 1 answers and clears it.
     */
    private ValueCallback fileCallback;
    /**
     * Multi-URI callback; onActivityResult request 1 prefers it over fileCallback and
     * handleFileChooserResult clears it after answering.
     */
    private ValueCallback uploadCallback;
    /**
     * Request codes kept apart from 1 (file chooser), 69 (crop) and 10002 (login) so
     * onActivityResult can route each result.
     */
    private final int REQUEST_CAMERA = 33001;
    private final int REQUEST_MATISSE = 33002;
    /**
     * Set by takeCamera: its type picks camera or picker, isNoCrop skips cropping, and its token
     * is echoed in the camera callbacks; while null, cropOrUpload does nothing.
     */
    private TakePictureParamJson takePictureParam;
    /**
     * Checked in uploadPhoto as maxUploadSizeMb * 1048576 bytes, so 10 gives a limit of 10,485,760
     * bytes.
     */
    private long maxUploadSizeMb = 10;
    private WebViewPresenter webViewPresenter;
    private AbsGetEEOPlayParamPresenter eeoPresenter;
    private Mp3Recorder recorder;
    /**
     * Prevents a second network-warning dialog from stacking; either dialog button resets it.
     */
    private boolean dialogShowing = false;
    private String codeTitle, codeUrl;
    /**
     * Static, so log entry numbers keep rising across activity instances in the same process.
     */
    private static int logIndex;
    /**
     * Appended to by appendDebugLog only while IxleriaApp.isOpenLog is set; flushDebugLog writes
     * it out but never clears it.
     */
    private StringBuilder logBuffer = new StringBuilder();
    /**
     * Last payload parsed by openLive2; enterLiveRoom and the 80004 message branch read its live
     * status, so it must be set before those run.
     */
    JSLiveModel liveModel;

    /**
     * 启动WebViewActivity
     *
     * @param context
     */
    public static void startWebView(Context context, String url, String title) {
        // Uses the intent_key_* extras that readIntentExtras reads; all flags not put here fall
        // back to false there, so the toolbar stays hidden.
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", url);
        bundle.putString("intent_key_title", title);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动传统WebViewActivity,传递参数
     *
     * @param context
     * @param url
     * @param title
     * @param isShowToolBar
     */
    public static void startWebViewWithToolbar(Context context, String url, String title, boolean isShowToolBar) {
        // Same as startWebView but also sets intent_key_is_show_toolbar, which decides whether
        // topBar and the black status-bar font are used.
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", url);
        bundle.putString("intent_key_title", title);
        bundle.putBoolean("intent_key_is_show_toolbar", isShowToolBar);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动传统WebViewActivity，显示TitleBar,传递参数
     *
     * @param url
     */
    public static void startWebViewWithTitleBar(Context context, String url) {
        // No title is passed, so intent_key_is_show_h5_title makes the page's own document title
        // fill the visible toolbar.
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", url);
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Extras are read before super.onCreate so that fields such as isShowToolBar, which
        // isBlackFont returns, already hold launch values if the base class reads them during
        // creation.
        readIntentExtras();
        super.onCreate(savedInstanceState);

        // ARouter routes pass "url", "title" and "isShowToolBar" instead of the intent_key_*
        // extras, so injection runs only when readIntentExtras found no URL.
        if(TextUtils.isEmpty(url)){
            ARouter.getInstance().inject(this);
        }
        initViews();

        // With the toolbar hidden the page sits under the status bar, so statusBarView pads it and
        // dark status icons are chosen.
        if (!this.isShowToolBar) {
            mImmersionBar
                    .statusBarDarkFont(true)
                    .statusBarView(statusBarView)
                    .init();
        }
        // Must run before loadUrlWithCookie, because it sets sid and cookieManager, which
        // syncCookie and appendDebugLog use.
        initWebSettings();
        // Passing isExam back into updateBackIcon keeps the flag unchanged but draws the matching
        // back or close icon.
        updateBackIcon(this.isExam);
        webViewPresenter = new WebViewPresenterImpl();
        webViewPresenter.attachView(this);
        // After recreation the page shown at save time, written in onSaveInstanceState, replaces
        // the launch URL.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("intent_key_url");
        }
        // A null URL makes loadUrlWithCookie return without loading anything.
        this.loadUrlWithCookie(url);
        subscribeWxPayEvents();
        // The load was still attempted; the error view only covers the WebView, and the reload
        // button retries once the network is back.
        if (!AppUtils.isNetworkAvailable()) {
            showNetError();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // webView.getUrl captures the page after in-page navigation; the launch URL is the
        // fallback when the view is gone.
        super.onSaveInstanceState(outState);
        if (webView != null) {
            outState.putString("intent_key_url", webView.getUrl());
        } else {
            outState.putString("intent_key_url", url);
        }

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());

        super.onStart();
        // When QqGroupUtils asks for a restart, the same intent is relaunched with CLEAR_TOP;
        // fromType 1 sends it to ManageLiveWebViewActivity instead of this class.
        if (QqGroupUtils.shouldRestartActivity(this)) {
            if (fromType != 1) {
                startActivity(getIntent().setClass(this, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                startActivity(getIntent().setClass(this, ManageLiveWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        super.onResume();
        // Launches with fromType 1 announce each resume through this broadcast action.
        if (fromType == 1) {
            final Intent intent1 = new Intent();
            intent1.setAction("com.ixleria.android.receiver.gkOnResume");
            sendBroadcast(intent1, null);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 获取启动activity传递过来的参数
     */
    private void readIntentExtras() {
        // Every boolean defaults to false and the ints to 0; with no extras at all, the fields
        // keep their initial values and onCreate falls back to ARouter injection.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isShowToolBar = extras.getBoolean("intent_key_is_show_toolbar", false);
            showH5Title = extras.getBoolean("intent_key_is_show_h5_title", false);
            isMyOrder = extras.getBoolean("intent_key_is_my_order", false);
            isHelpFeedback = extras.getBoolean("intent_key_is_help_feedback", false);
            url = extras.getString("intent_key_url");
            title = extras.getString("intent_key_title");
            isExam = extras.getBoolean("intent_key_is_exam", false);
            requestCode = extras.getInt("requestCode", 0);
            // fromTypeName and fromType come from the same "fromType" key, one as String and one
            // as int, so an extra stored as one type leaves the other at its default.
            fromTypeName = extras.getString("fromType");
            codeTitle = extras.getString("intent_key_code_title");
            codeUrl = extras.getString("intent_key_code_url");
            showBottomButton = extras.getBoolean("intent_key_is_show_bottom_button", false);
            fromType = extras.getInt("fromType", 0);
        }
    }

    /**
     * 初始化组建
     */
    private void initViews() {
        // Binds the views, wires all clickable views to this activity's onClick and applies the
        // launch flags to the layout.
        fullscreenContainer = (FrameLayout) findViewById(R.id.framelayout);
        webView = (WebView) findViewById(R.id.webView);
        // Attaches the monitoring agent's bridge to the WebView before any page is loaded.
        NBSWebChromeX5Client.addWebViewBridge(webView);
        titleView = (TextView) findViewById(com.bririzo.koobjylive.R.id.tv_title);
        // Caps the title width at the screen width minus four x51 dimensions; with a 1080 px
        // screen and x51 at 50 px the cap is 1080 - 200 = 880 px.
        titleView.setMaxWidth(AppUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.x51) * 4);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        backView = (FrameLayout) findViewById(R.id.fl_back);
        closeView = (FrameLayout) findViewById(R.id.fl_close);
        shareView = (FrameLayout) findViewById(R.id.fl_share);
        netErrorView = (LinearLayout) findViewById(R.id.ll_net_error);
        topBar = (RelativeLayout) findViewById(R.id.rl_top);
        progressBar = (SeekBar) findViewById(R.id.sb_loading);
        backIcon = (ImageView) findViewById(com.ixleria.android.cg.R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        titleView.setText(title);
        findViewById(R.id.btn_reload).setOnClickListener(this);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        subtitleView.setOnClickListener(this);

        if (!isShowToolBar) topBar.setVisibility(View.GONE);
        // A 60 dp PromptView is pinned to the bottom of the container; tapping it shows a QR code
        // dialog built from codeUrl and codeTitle taken from the launch extras.
        if (showBottomButton) {
            PromptView promptView = new PromptView(getContext());
            fullscreenContainer.addView(promptView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(60.0F), Gravity.BOTTOM));
            promptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new QrCodeDialog2(getContext(), codeUrl, codeTitle).showAtGravity(Gravity.BOTTOM);
                }
            });
        }
        //特定机型调整内容区域高度
        if ("samsung SM-G9810".equals(SysInfoUtil.getPhoneModelWithManufacturer())) {
            // For one device model string the container is fixed at 700 dp high; the cast assumes
            // the container's parent is a LinearLayout.
            final LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) fullscreenContainer.getLayoutParams();
            linearLayoutParams.height = AppUtils.dpToPx(700.0F);
            fullscreenContainer.setLayoutParams(linearLayoutParams);
        }
    }

    @Override
    @FastClick
    public void onClick(View v) {
        // Any click within 1000 ms of the previous accepted click is dropped.
        if (ClickFilter.isFastClick(1000)) return;
        int viewId = v.getId();
        if (viewId == R.id.btn_reload) {
            if (AppUtils.isNetworkAvailable()) {
                // The current body is emptied and the view cleared before reload, and the error
                // view is hidden so the reload appears in the visible WebView.
                webView.loadUrl("javascript:document.body.innerHTML=\"\"");
                webView.clearView();
                webView.reload();
                hideNetError();
            } else {
                toast(getString(R.string.net_error));
            }
        } else if (viewId == R.id.fl_back) {
            goBackOrFinish();
        } else if (viewId == R.id.fl_close) {
            AppUtils.hideSoftInput(WebViewActivity.this);
            finish();
        } else if (viewId == R.id.fl_share) {
            // Uses the model last stored by getShareInfo together with a fixed icon URL.
            DialogManger.showShareDialog(WebViewActivity.this, shareModel, "http://static.cdn.example/project/m-site/1.x/i/favicon.png");
        }else if(viewId == R.id.tv_subtitle){
            // The subtitle has two independent actions: text containing "下载管理" opens the download
            // manager, then slideUrl, if set, is handled.
            if (!TextUtils.isEmpty(subtitleView.getText().toString())
                    && subtitleView.getText().toString().contains("下载管理")) {
                getCommonPperation().openPage(DownLoadManagerActivity.class);
            }
            if (!TextUtils.isEmpty(slideUrl)) {
                // contains("http") also matches https URLs, which are loaded in place with the
                // session cookie.
                if (slideUrl.contains("http")) {
                    loadUrlWithCookie(slideUrl);
                }else if ("app://to_user_order".equals(slideUrl)){
                    loadUrlWithCookie(ServerConfig.getInstance().getOrderUrl());
                }else if ("app://pay_success".equals(slideUrl)){
                    // A caller identified as FavoriteProduct gets result 105; any other caller
                    // gets a new order-center WebViewActivity using the stored order URL, or the
                    // server default when none is stored; both paths finish this page.
                    if ("FavoriteProduct".equals(fromTypeName)){
                        setResult(105);
                    } else {
                        Bundle bundle = new Bundle();
                        String url = AppPreferences.getH5MyOrderUrl();
                        if (TextUtils.isEmpty(url)) {
                            url = ServerConfig.getInstance().getOrderUrl();
                        }
                        bundle.putString("intent_key_url", url);
                        bundle.putString("intent_key_title",getString(R.string.my_web_order));
                        bundle.putBoolean("intent_key_is_show_h5_title", true);
                        bundle.putBoolean("intent_key_is_show_toolbar", true);
                        bundle.putBoolean("intent_key_is_my_order", true);
                        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
                    }
                    finish();
                }
            }
        }
    }

    /**
     * 初始化WebSettings,设置参数
     */
    private void initWebSettings() {
        // Enables JavaScript, DOM storage and wide viewport, turns off file access and the cache,
        // applies the custom user agent, registers the bridge and clients, and reads sid and the
        // cookie manager.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSavePassword(false);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// webview初次加载完收缩这个页面
        webSettings.setBlockNetworkImage(false);// webview加载图片
        // The default agent is captured before the suffix is applied, so defaultUserAgent keeps
        // the original string.
        defaultUserAgent = webSettings.getUserAgentString();
        customUserAgent = DeviceInfo.appendUserAgentSuffix(webSettings.getUserAgentString());
        webSettings.setUserAgentString(customUserAgent);
        webSettings.setBlockNetworkImage(false);// webview加载图片
        // Pages reach JsBridge methods through window.AndroidInterface; each method repeats the
        // own-host check because any loaded page can see this object.
        webView.addJavascriptInterface(new JsBridge(this), "AndroidInterface");
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomChromeClient());
        webView.setOnKeyListener(this);
        sid = AppPreferences.getSid();
        cookieManager = CookieManager.getInstance();
        //让webview既能加载http，也可以加载https
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content compatibility mode exists only from Lollipop, so older versions keep
            // the WebView default.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //非正式环境开启H5调试
        if (BaseApplication.getBaseInstance().getBuildConfigEnv() != 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * 网络加载错误处理
     */
    private void showNetError() {
        // Returns early once webView is null after onDestroy.
        if (webView == null) return;
        //网络加载错误时候显示帮助与反馈顶部bar
        if (isHelpFeedback && !isShowToolBar && topBar.getVisibility() != View.VISIBLE) {
            topBar.setVisibility(View.VISIBLE);
            updateBackIcon(true);
        }
        webView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
    }

    private void hideNetError() {
        webView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
    }

    /**
     * 带cookie请求url数据
     * @param url
     */
    private void loadUrlWithCookie(String url) {
        // The cookie is synced and the subtitle hidden for every non-null URL; a login URL is
        // never loaded but routed to a broadcast or to LoginActivity, whose 10002 result reloads
        // currentUrl.
        if(url == null) return;
        syncCookie(url);
        subtitleView.setVisibility(View.GONE);
        // This check uses contains, while shouldOverrideUrlLoading uses startsWith, so a URL with
        // the login address embedded anywhere is also routed to login here.
        if (url.contains("https://app-login.example")) {
            if (UserManager.hasSavedUser()) {
                startLoginBroadcast();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("fParam", "o");
                getCommonPperation().openPageForResultWithExtras(LoginActivity.class, 10002, bundle);
            }
        } else {
            // Both fields are set before loadUrl so that the bridge check and a post-login reload
            // use this URL before onPageStarted reports it.
            currentUrl = url;
            pageUrl = url;
            webView.loadUrl(url);
        }
    }

    /**
     * 同步cookie
     * @param url
     */
    private void syncCookie(String url) {
        // With no sid nothing is written and nothing is logged.
        if (TextUtils.isEmpty(sid)){
            return;
        }
        String cookie = cookieManager.getCookie(url);
        // contains is a substring test: with sid "abc", a stored cookie "x=1; sid=abc" is left
        // alone, while an empty cookie or one without "abc" gets "sid=abc" written.
        if (TextUtils.isEmpty(cookie) || !cookie.contains(sid)) {
            try {
                cookieManager.setCookie(url, "sid=" + sid);
                // Before Lollipop cookies persist through CookieSyncManager.sync; later versions
                // use CookieManager.flush.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                }else {
                    CookieManager.getInstance().flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The debug entry is recorded whether or not a cookie was written.
        appendDebugLog("setCookie",url);
    }

    /**
     * 改变关闭按钮状态
     */
    private void updateCloseButton() {
        // Posted to the UI thread because shouldInterceptRequest calls this from a network thread;
        // the close button shows only when history has a page behind the current one and the page
        // is not an exam.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Index 0 means the first page, so the button stays hidden; after one
                    // navigation the index is 1 and the button appears. Any exception while
                    // reading history is only logged.
                    if (webView == null || webView.copyBackForwardList() == null || webView.copyBackForwardList().getCurrentIndex() < 1 || isExam) {
                        closeView.setVisibility(View.GONE);
                    } else {
                        closeView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    XLog.error(tag, "changeCloseBtnStatus --" + e.toString());
                }
            }
        });
    }

    /**
     * 根据url设置是否展示分享
     * @param url
     */
    private void updateShareButton(final String url) {
        // Posted to the WebView so it runs on the UI thread; with no share model or an empty model
        // url the button is left as it is.
        if (webView == null) return;
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null || shareModel == null || TextUtils.isEmpty(shareModel.getUrl())) {
                    return;
                }
                // When called from getShareInfo the url is the model's own url, so visibility
                // depends only on showShareIcon; from onPageStarted it also requires the model to
                // match the new page.
                if (showShareIcon == 0 && shareModel.getUrl().equals(url)) {
                    shareView.setVisibility(View.VISIBLE);
                } else {
                    shareView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 保存分享图片到本地
     *
     * @param imgBase64
     */
    public void shareImageFromBase64(final String imgBase64) {
        // The JSON carries a base64 image and a numeric type; a type that does not parse, an empty
        // image or a failed decode each stop with a log entry. Type 0 saves to the gallery, any
        // other number is passed to WeChatImageShare as the channel.
        JSShareModel jsShareModel = new Gson().fromJson(imgBase64, JSShareModel.class);
        String imgBase64Str = jsShareModel.getImage();// 图片base64
        int channel;
        try {
            channel = Integer.parseInt(jsShareModel.getType());
        } catch (NumberFormatException e) {
            XLog.info("webView--", "分享类型无效！");
            return;
        }
        if (TextUtils.isEmpty(imgBase64Str)) {
            XLog.info("webView--", "图片字符串base64为空！");
            return;
        }
        // The temporary file is named after the current millisecond and written to the app root
        // directory before either save or share.
        String tempFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        String imgFilePath = StorageUtils.getAppRootDir() + '/' + tempFileName;
        boolean hasSuccessful = BitmapUtils.saveBase64ToFile(imgBase64Str, imgFilePath);
        if (!hasSuccessful) {
            XLog.info("webView--", "图片解析失败！");
        }
        // 图片解析成功，保存图片到本地，
        else {
            if (channel == 0) {
                // 解析成功后，保存到本地相册
                String path = StorageUtils.saveImageToGallery(this, imgFilePath, tempFileName);
                if (!TextUtils.isEmpty(path)) {
                    getCommonPperation().showToast("图片保存成功");
                }
            } else {
                WeChatImageShare.shareImage(imgFilePath, channel);
            }
        }
    }

    /**
     * 显示分享Dialog
     *
     * @param contentModel
     */
    public void showShareDialog(final String contentModel) {
        // Parses the JSON with fastjson; any parse or dialog exception is logged and the user sees
        // a failure toast.
        try {
            DialogManger.showShareDialog(this, com.alibaba.fastjson.JSON.parseObject(contentModel, JSShareContentModel.class));
        } catch (Exception e) {
            XLog.error(tag, "showShareDialog --" + e.toString());
            toast("分享失败");
        }
    }

    /**
     * 更新BackIcon
     *
     * @param
     */
    private void updateBackIcon(final boolean finish) {
        // With no subscribeOn, the emitter body runs on the calling thread, so isExam is written
        // before this method returns; only the icon update is moved to the main thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                isExam = finish;
                emitter.onNext(0);
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                // The disposable goes to the base activity's subscription list through
                // addSubscrebe.
                addSubscrebe(disposable);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer integer) throws Exception {
                backIcon.setImageResource(isExam ? R.drawable.icon_close : R.drawable.icon_back);
            }
        });
    }

    /**
     * 使用外部浏览器打开地址
     * @param url
     */
    private void openExternalUrl(String url) {
        // Starts the external app only when some activity can handle the URI; otherwise nothing
        // happens.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void finishWithIntent(Intent intent) {
        // The result code is the launch requestCode, not RESULT_OK, so the caller can tell which
        // launch this was.
        setResult(requestCode, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the file chooser (1), login (10002), crop (69), camera and picker results.
        switch (requestCode) {
            case 1:
                // A cancel or a missing intent yields a null URI, which is still delivered so the
                // WebView's pending chooser is released.
                if (uploadCallback != null || fileCallback!= null) {
                        Uri uri = null;
                        if (data != null && resultCode == RESULT_OK) {
                            uri = data.getData();
                        }

                        if (uploadCallback != null) {
                             handleFileChooserResult(requestCode, resultCode, data);
                        }else if(fileCallback != null){
                            fileCallback.onReceiveValue(uri);
                            fileCallback = null;
                        }
                }
                break;
            // 10003 means login succeeded: sid is re-read before reloading so syncCookie writes
            // the new session; any other result just reloads the page.
            case 10002:
                if (resultCode == 10003) {
                    sid = AppPreferences.getSid();
                    loadUrlWithCookie(currentUrl);
                } else {
                    webView.reload();
                }
                break;
            // 69 is UCrop's crop request code. The guide flag is reset on every crop result, a 404
            // result shows an error toast, and any exception sends the camera callback status 1
            // with the stored token.
            case 69:
                // 裁剪结果
                AppPreferences.setUcropGuideShown(false);
                try {
                    if (resultCode == RESULT_OK) {
                        final Uri resultUri = UCrop.getOutput(data);
                        uploadPhoto(resultUri.getPath());
                    } else if (resultCode == 404) {
                        toast(getString(R.string.my_info_save_avatar_error));
                    }
                } catch (Exception e) {
                    hideLoading();
                    toast("上传照片失败");
                    webView.loadUrl(WebJsScripts.buildTakeCameraScript(1, takePictureParam != null ? takePictureParam.get__token() : null, ""));
                }
                break;
            case REQUEST_CAMERA:
                // The camera wrote into the temp photo file passed as EXTRA_OUTPUT in openCamera,
                // so the result intent itself is not read.
                if (resultCode == RESULT_OK) {
                    cropOrUpload(Uri.fromFile(ImageCompressor.getTempPhotoFile()));
                }
                break;
            case REQUEST_MATISSE:
                // Only the first selected path is used; openImagePicker allows one selection.
                if (data == null) return;
                List<String> mSelectPath = Matisse.obtainPathResult(data);
                if (mSelectPath == null || mSelectPath.size() == 0) return;
                // 剪切图片
                cropOrUpload(Uri.fromFile(new File(mSelectPath.get(0))));
                break;
        }
    }

    /**
     * Needs network access and a file within the limit: for example 12 MB is 12,582,912 bytes,
     * above 10,485,760, so it is rejected. With no presenter or takePictureParam nothing is sent;
     * handleMessage's 70114 and 70115 branches report photo uploads to the page.
     */
    private void uploadPhoto(String filePath) {
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
            return;
        }
        long fileSize = StorageUtils.getFileOrDirSize(new File(filePath));
        if (fileSize > maxUploadSizeMb * 1048576L) {
            toast("不能上传超过10M大小的图片");
            return;
        }
        if (webViewPresenter != null && takePictureParam != null) {
            showLoading();
            webViewPresenter.uploadPicture(filePath, takePictureParam.get__token());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (uploadCallback == null)
                return;
            Uri results[] = null;
            //Check if response is positive
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            uploadCallback.onReceiveValue(results);
            uploadCallback = null;
        }
        return;
    }

    /**
     * JS Bridge
     */
    @NBSInstrumented
    public class JsBridge {
        /**
         * The owning activity, used to build intents and show image previews.
         */
        Context context;
        JsBridge(Context c) {
            context = c;
        }

        // LagoutActivity(@req) 退出Activity
        @JavascriptInterface
        public void lagoutActivity() {
            // Finishes the activity straight from the bridge thread.
            if (!isOwnHost(pageUrl)) return;
            finish();
        }

        // Gotopre(@req) 回退到上个界面
        @JavascriptInterface
        public void gotopre() {
            // goBackOrFinish reads WebView history and changes views, so it is posted to the UI
            // thread.
            if (!isOwnHost(pageUrl)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goBackOrFinish();
                }
            });
        }

        // backtopre(@req) 回退到上个界面
        @JavascriptInterface
        public void backtopre() {
            if (!isOwnHost(pageUrl)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goBackOrFinish();
                }
            });
        }

        // chooseComplete(@req)
        @JavascriptInterface
        public void chooseComplete(String status) {
            // Launch codes 103 and 104 post different RxBus messages carrying the course_position
            // extra and finish only on success; any other launch returns result 100 with extra 200
            // on success, or shows a toast otherwise. A status counts as success when it contains
            // "ok".
            if (!isOwnHost(pageUrl)) return;
            if (requestCode == 103) {
                if (status.contains("ok")) {
                    Message message = new Message();
                    message.what = 1012;
                    message.arg1 = getIntent().getExtras().getInt("course_position");
                    RxBus.getInstance().post(message);
                    finish();
                }
            } else if (requestCode == 104) {
                if (status.contains("ok")) {
                    Message message = new Message();
                    message.what = 1021;
                    message.arg1 = getIntent().getExtras().getInt("course_position");
                    RxBus.getInstance().post(message);
                    finish();
                }
            } else if (status.contains("ok")) {
                Intent intent = new Intent();
                intent.putExtra("result_key_return_expect", 200);
                getCommonPperation().showToast(getString(R.string.selected_course));
                setResult(100, intent);
                finish();
            } else {
                getCommonPperation().showToast(getString(R.string.no_select_course));
            }

        }

        // signComplete(@req)
        @JavascriptInterface
        public void signComplete(String status) {
            // Requires exactly "ok"; on success the RxBus message carries all launch extras so the
            // listener knows which item was signed.
            if (!isOwnHost(pageUrl)) return;
            if ("ok".equals(status)) {
                getCommonPperation().showToast(getString(R.string.sign_protocol_success));
                Message message = new Message();
                message.what = 1005;
                message.setData(getIntent().getExtras());
                RxBus.getInstance().post(message);
                finish();
            } else {
                getCommonPperation().showToast(getString(R.string.sign_protocol_fail));
            }
        }

        // goFinish(@req) 退出当前H5 页面回到宿主
        @JavascriptInterface
        public void goFinish() {
            if (!isOwnHost(pageUrl)) return;
            finish();
        }

        // refreshCourse(@req)
        @JavascriptInterface
        public void refreshCourse() {
            // Posts the refresh message and closes the page.
            if (!isOwnHost(pageUrl)) return;
            Message message = new Message();
            message.what = 1007;
            RxBus.getInstance().post(message);
            finish();
        }

        // 处理H5考试结果
        @JavascriptInterface
        public void chuGuoExam(String status) {
            // Only three exact status strings act. Exam success posts course_position and the
            // calling screen, then returns needAdmission true; entrance-back returns needAdmission
            // false; exam-back just finishes.
            if (!isOwnHost(pageUrl)) return;
            if ("xdf://?exam=success".equals(status)) {
                Message message = new Message();
                message.what = 1012001;
                message.arg1 = getIntent().getExtras().getInt("course_position");
                message.arg2 = getIntent().getExtras().getInt("intent_key_where_from_activity");
                RxBus.getInstance().post(message);
                Intent intent = new Intent();
                intent.putExtra("needAdmission", true);
                finishWithIntent(intent);
            } else if ("xdf://?entranceBack=success".equals(status)) {
                finishWithIntent(new Intent().putExtra("needAdmission", false));
            } else if ("xdf://?examBack=success".equals(status)) {
                finish();
            }
        }

        // 微信支付接口(@req)支付H5,如支付成功跳转至next_url
        @JavascriptInterface
        public void toPay(String params) {
            // Only the order code is sent to the presenter; its reply is handled in handleMessage
            // case 1, and the RxBus pay events later load payNextUrl.
            if (!isOwnHost(pageUrl)) return;
            WebPayParam payParams = new Gson().fromJson(params, WebPayParam.class);
            webViewPresenter.requestWxPay(payParams.getCode());
        }

        // 选科成功后的回调(@req)
        @JavascriptInterface
        public void selectSubjectSuccess() {
            // Posts the refresh message and returns result 100 before finishing.
            if (!isOwnHost(pageUrl)) return;
            Message message = new Message();
            message.what = 1007;
            RxBus.getInstance().post(message);
            setResult(100, new Intent());
            finish();
        }

        // webNavEvent(@req) 修改H5 toolBar 参数
        @JavascriptInterface
        public void webNavEvent(final String params) {
            // The JSON is parsed on an io thread and the toolbar is updated on the main thread;
            // the disposable is registered through addSubscrebe.
            if (!isOwnHost(pageUrl)) return;
            Observable.create(new ObservableOnSubscribe<ToolbarParam>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<ToolbarParam> emitter) throws Exception {
                    ToolbarParam toolbarParam = new Gson().fromJson(params, ToolbarParam.class);
                    emitter.onNext(toolbarParam);
                }
            }).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposable) throws Exception {
                    addSubscrebe(disposable);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ToolbarParam>() {
                @Override
                public void accept(@NonNull ToolbarParam toolbarParam) throws Exception {
                    // title
                    String webTitle = toolbarParam.getTitle();
                    //退出编辑slide name
                    String slideTitle = toolbarParam.getSlideTitle();
                    //set webTitle
                    if (!TextUtils.isEmpty(webTitle)) {
                        titleView.setText(webTitle);
                    }
                    //set BackTitle
                    if (params.contains("showBack") && !toolbarParam.isShowBack()) {
                        backView.setVisibility(View.GONE);
                    }
                    //set subTitle
                    if (!TextUtils.isEmpty(slideTitle)) {
                        if (isMyOrder && "订单中心".equals(slideTitle)) {
                            subtitleView.setVisibility(View.GONE);
                        } else {
                            subtitleView.setVisibility(View.VISIBLE);
                            subtitleView.setText(slideTitle);
                            slideUrl = toolbarParam.getSlideUrl();
                        }
                    }
                }
            });
        }

        // startLearning(@req) 开始学习完成交付
        @JavascriptInterface
        public void startLearning() {
            // Posts the message, opens MainActivity and closes this page.
            if (!isOwnHost(pageUrl)) return;
            Message message = new Message();
            message.what = 1010;
            RxBus.getInstance().post(message);
            getCommonPperation().openPage(MainActivity.class);
            finish();
        }

        // openBySystemBrowser(@req) 使用系统浏览器打开链接
        @JavascriptInterface
        public void openBySystemBrowser(String params) {
            // Opens the page-supplied URL in an outside app, with a toast when none can handle it.
            if (!isOwnHost(pageUrl)) return;
            JSModel jsModel = new Gson().fromJson(params, JSModel.class);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(jsModel.getUrl());
            intent.setData(content_url);
            if (intent.resolveActivity(getPackageManager()) != null) {
                WebViewActivity.this.startActivity(intent);
            } else {
                toast(getString(R.string.webview_not_install));
            }
        }

        // byBrowser(@req) H5 跳转链接到browser
        @JavascriptInterface
        public void byBrowser(String params) {
            // A signed-in user gets the local login URL followed by the signed page URL; a
            // signed-out user is sent to a fixed mobile-site address instead.
            if (!isOwnHost(pageUrl)) return;
            UrlParam urlParam = new Gson().fromJson(params, UrlParam.class);
            Uri content_url = UserManager.hasSavedUser() ? Uri.parse(ServerConfig.localLoginUrl + AppUtils.buildSignedUrl(urlParam.getUrl()))
                    : Uri.parse("https://m.site.example");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(content_url);
            if (intent.resolveActivity(getPackageManager()) != null) {
                WebViewActivity.this.startActivity(intent);
            } else {
                toast(getString(R.string.webview_not_install));
            }
        }

        // setAllFinish(@req) 设置全部回退完成退出到宿主
        @JavascriptInterface
        public void setAllFinish() {
            // Switches to close mode so back finishes the activity.
            if (!isOwnHost(pageUrl)) return;
            updateBackIcon(true);
        }

        // setBackIcon(@req) 根据参数切换返回图标
        @JavascriptInterface
        public void setBackIcon(String iconStr) {
            // Order matters: "close_always" also contains "close", so it must be tested first or
            // closeAlways would never be set.
            if (!isOwnHost(pageUrl)) return;
            if (iconStr.contains("close_always")) {
                closeAlways  = true;
                updateBackIcon(true);
            } else if (iconStr.contains("close")) {
                updateBackIcon(true);
            } else if (iconStr.contains("back")) {
                updateBackIcon(false);
            }
        }

        // KooLogin(@req)检测是否登录,若登录则返回userInfo对象,没登录跳转登录界面
        @JavascriptInterface
        public void KooLogin(String param) {
            // A signed-in user is reported back with status 0 and profile fields, with the same
            // head image used for all three sizes; otherwise LoginActivity opens with request
            // 10002, using the payload's cookie field as registerSource.
            if (!isOwnHost(pageUrl)) return;
            final JSModel jsModel = new Gson().fromJson(param, JSModel.class);
            if (UserManager.hasSavedUser()) {
                User user = UserManager.getCurrentUser();
                jsModel.set__status(0);
                jsModel.set__name("KooLogin");
                jsModel.setHeadImg(user.getHeadImage());
                jsModel.setHeadImgL(user.getHeadImage());
                jsModel.setHeadImgM(user.getHeadImage());
                jsModel.setUserId(user.getUser_id());
                jsModel.setUserName(user.getUser_name());
                jsModel.setUserAccount(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = new Gson().toJson(jsModel);
                        webView.loadUrl("javascript:window['ixleriaApp2jsBridge.callback'](" + json + ")");
                    }
                });
            } else {
                String source = (jsModel != null) ? jsModel.getCookie() : "";
                Bundle bundle = new Bundle();
                bundle.putString("fParam", "o");
                bundle.putString("registerSource", source);
                getCommonPperation().openPageForResultWithExtras(LoginActivity.class, 10002, bundle);
            }
        }

        @JavascriptInterface
        public void getPictureFromWeb() { }

        // 保存二维码图片
        @JavascriptInterface
        public void saveImage(String qrcode) {
            // Decodes the image string, saves it to the gallery, then shows the toast on the main
            // thread through an Rx worker.
            if (!isOwnHost(pageUrl)) return;
            Bitmap bitmap = ImageUtils.stringToBitmap(qrcode);
            final boolean saved = BitmapUtils.saveQrCodeToGallery(WebViewActivity.this, bitmap);
            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    BaseApplication.toast(saved ? "保存成功" : "保存失败");
                }
            });
        }

        // unbindUnicom(@req) 解绑联通
        @JavascriptInterface
        public void unbindUnicom() {
            // Clears the stored number and the free-data flag in both AppPreferences and
            // DownloadPreferences.
            if (!isOwnHost(pageUrl)) return;
            AppPreferences.setLiantongMobileNumber("");
            DownloadPreferences.getInstance(BaseApplication.getBaseApplication()).setLiantongFree(false);
            AppPreferences.setLiantongFree(false);
        }

        // bindUnicomSuccess(@req) 联通商用绑定成功
        @JavascriptInterface
        public void bindUnicomSuccess() {
            // Posts the bind message and closes the page.
            if (!isOwnHost(pageUrl)) return;
            final Message message = Message.obtain();
            message.what = 10042;
            RxBus.getInstance().post(message);
            finish();
        }

        // getShareInfo(@param shareObject) 获取并初始化分享信息
        @JavascriptInterface
        public void getShareInfo(String params) {
            // Stores the model used by the toolbar share button and onPageStarted, then updates
            // the button against the model's own URL.
            if (!isOwnHost(pageUrl)) return;
            shareModel = com.alibaba.fastjson.JSON.parseObject(params, JSShareModel.class);
            showShareIcon = shareModel.getShowShareIcon();
            updateShareButton(shareModel.getUrl());
        }

        // takeCamera(@param takeCameraObject) 获取相机图片并上传
        @JavascriptInterface
        public void takeCamera(String parama) {
            // The parsed parameters are kept for the later camera, crop and upload steps; if
            // parsing throws, the token is extracted separately and status 1 is sent back at once.
            if (!isOwnHost(pageUrl)) return;
            try {
                takePictureParam = new Gson().fromJson(parama, TakePictureParamJson.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestCameraPermission(takePictureParam);
                    }
                });
            } catch (Exception e) {
                final String token = WebJsScripts.parseToken(parama);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(WebJsScripts.buildTakeCameraScript(1, token, ""));
                    }
                });
            }
        }

        // XDFtestRecord(@param businessParamObject) 录音权限测试
        @JavascriptInterface
        public void XDFtestRecord(String params) {
            // Status is recordGranted ^ 1, so granted gives 0 and denied gives 1. The permission
            // request that follows runs in test mode and sends a second callback with status 0.
            if (!isOwnHost(pageUrl)) return;
            final String token = WebJsScripts.parseToken(params);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int recordGranted = ActivityCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                    webView.loadUrl(WebJsScripts.buildTestRecordScript(recordGranted ^ 1, token));
                    //申请录音权限
                    requestRecordPermission(true, token);
                }
            });
        }

        // XDFStartRecord(@param businessParamObject) 开始录音
        @JavascriptInterface
        public void XDFStartRecord() {
            // Recording starts only after the permissions are granted.
            if (!isOwnHost(pageUrl)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestRecordPermission(false, "");
                }
            });
        }

        /**
         * 停止录音并上传录音文件
         *
         * @param params
         * @return 空字符串
         */
        @JavascriptInterface
        public String XDFStopRecord(String params) {
            // Returns "" at once; the upload runs through the presenter and its result arrives in
            // handleMessage. A null params also nulls the token, and an empty recording path only
            // shows a toast.
            if (!isOwnHost(pageUrl)) return "";
            String token = WebJsScripts.parseToken(params);
            // 关闭录音后主动返回音频地址
            final String finalAudioPath = stopRecording(0L);
            XLog.debug(WebViewActivity.class.getSimpleName(), "XDFStopRecord:" + params);
            if (params == null) {
                token = null;
            }
            if (TextUtils.isEmpty(finalAudioPath)) {
                toast("录音失败");
            } else {
                if (webViewPresenter != null) {
                    webViewPresenter.uploadFile(finalAudioPath, token);
                }
            }
            return "";
        }

        /**
         * shareImage(@param businessParamObject) 保存或分享图片
         *
         * @param params
         */
        @JavascriptInterface
        public void shareImage(final String params) {
            // Delegates to shareImageFromBase64, which saves or shares on the calling thread.
            if (!isOwnHost(pageUrl)) return;
            shareImageFromBase64(params);
        }

        /**
         * openLive(@param businessParamObject) 打开三方直播
         *
         * @param params
         */
        @JavascriptInterface
        public void openLive(final String params) {
            // openLive2 is posted to the UI thread.
            if (!isOwnHost(pageUrl)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openLive2(params);
                }
            });
        }

        /**
         * showSystemToolBar,显示系统标题栏
         *
         * @param params
         */
        @JavascriptInterface
        public void showSystemToolBar(final String params) {
            // Shows the bar and answers the page with status 0 and the token from the payload.
            if (!isOwnHost(pageUrl)) return;
            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    topBar.setVisibility(View.VISIBLE);
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:window['ixleriaApp2jsBridge.callback']({__name: 'showSystemToolBar',__status: 0,__token:'" +
                            WebJsScripts.parseToken(params) + "'})");
                }
            });
        }

        @JavascriptInterface
        public void showSystemToolBar() {
            // Overload without arguments: it shows the bar but sends no callback.
            if (!isOwnHost(pageUrl)) return;
            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    topBar.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * 隐藏系统标题栏
         */
        @JavascriptInterface
        public void hideSystemToolBar() {
            // Hides the native toolbar on the main thread.
            if (!isOwnHost(pageUrl)) return;
            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    topBar.setVisibility(View.GONE);
                }
            });
        }

        /**
         * 分享
         *
         * @param param
         */
        @JavascriptInterface
        public void share(final String param) {
            // The share dialog is shown on the UI thread from the JSON payload.
            if (!isOwnHost(pageUrl)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog(param);
                }
            });

        }

        /**
         * 跳转到课程详情页
         *
         * @param params
         */
        @JavascriptInterface
        public void goCourseDetails(final String params) {
            // When opened from XuanXiuGeneralCourseActivity it returns result 100 with extra 200;
            // any other caller gets the parsed model on RxBus. Both paths close the page.
            if (!isOwnHost(pageUrl)) return;
            if (!TextUtils.isEmpty(fromTypeName) && "XuanXiuGeneralCourseActivity".equals(fromTypeName)) {
                Intent intent = new Intent();
                intent.putExtra("result_key_return_expect", 200);
                setResult(100, intent);
                finish();
            } else {
                JSModel jsModel = new Gson().fromJson(params, JSModel.class);
                Message message = Message.obtain();
                message.obj = jsModel;
                message.what = 10045;
                RxBus.getInstance().post(message);
                finish();
            }
        }

        /**
         * 跳转到客服
         */
        @JavascriptInterface
        public void goCustomerService() {
            // Records the tracking event and opens the consult screen; newWebView also calls this
            // directly, so the host check runs twice on that path.
            if (!isOwnHost(pageUrl)) return;
            GrowingTracker.trackEvent("app_init_online_inquiry");
            Intent intent = new Intent(context, OnlineConsultActivity.class);
            startActivity(intent);
        }

        /**
         * 跳转到新的webview
         *
         * @param param
         */
        @JavascriptInterface
        public void newWebView(final String param) {
            // Only type 1 acts: the URL is stored as the ask page and the consult screen opens. An
            // empty webUrl or any other type does nothing.
            if (!isOwnHost(pageUrl)) return;
            // type为1时跳转到客服
            JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(param);
            String webUrl = jsonObject.getString("webUrl");
            int type = jsonObject.getIntValue("type");
            if (TextUtils.isEmpty(webUrl)) {
                return;
            }
            if(type == 1){
                AppPreferences.setH5AskUrl(webUrl);
                goCustomerService();
            }
        }

        /**
         * 获取网络请求头参数
         *
         * @param param
         */
        @JavascriptInterface
        public void getRequestHeader(final String param) {
            // The device-info JSON is embedded inside a single-quoted JS string together with the
            // echoed token.
            if (!isOwnHost(pageUrl)) return;
            final JSModel jsModel = new Gson().fromJson(param, JSModel.class);
            final String json = new Gson().toJson(DeviceInfo.getDeviceInfo());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:window['ixleriaApp2jsBridge.callback']({__name: 'getRequestHeader',__requestHeader: '" + json + "',__status: 0,__token:'" + jsModel.get__token() + "'})");
                    }
                }
            });
        }

        /**
         * 查看大图
         *
         * @param param
         */
        @JavascriptInterface
        public void previewImage(final String param) {
            // Opens the image viewer only when at least one URL is given, starting at the given
            // position.
            if (!isOwnHost(pageUrl)) return;
            final JSModel jsModel = new Gson().fromJson(param, JSModel.class);
            if(jsModel.getImageUrls() != null && jsModel.getImageUrls().size() > 0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showImages(context, jsModel.getImageUrls(), jsModel.getPosition());
                    }
                });
            }
        }

        /**
         * 打开下载管理
         *
         */
        @JavascriptInterface
        public void gotoDownloadManager() {
            // Opens the native download manager screen.
            if (!isOwnHost(pageUrl)) return;
            getCommonPperation().openPage(DownLoadManagerActivity.class);
        }

        /**
         * 下载试卷
         *
         * @param param
         */
        @JavascriptInterface
        public void paperDownload(final String param) {
            // A null parse result is skipped; otherwise the exam is tagged as a paper product and
            // queued on the UI thread.
            if (!isOwnHost(pageUrl)) return;
            final JSExamModel exam = GsonUtils.fromJson(param, JSExamModel.class);
            if (exam != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exam.setIxleriaDownLoadProductType(IxleriaDownLoadProductType.SHIJUAN);
                        DownloadQueueHelper.getInstance().addToDownloadQueue(exam);
                    }
                });
            }
        }

        /**
         * 日志上传
         *
         * @param param
         */
        @JavascriptInterface
        public void feedback(final String param) {
            // Hands the parsed JSON to XLog for uploading together with the logs.
            if (!isOwnHost(pageUrl)) return;
            XLog.uploadLogWithFeedback(new Gson().fromJson(param, JSONObject.class));
        }

        /**
         * 跳转周任务
         *
         * @param params
         */
        @JavascriptInterface
        public void gotoNewWeekTask(String params) {
            // Opens the weekly task screen with the product, order and course fields, then closes
            // this page; a null parse result does nothing.
            if (!isOwnHost(pageUrl)) return;
            final JSNewWeekTaskModel model = GsonUtils.fromJson(params, JSNewWeekTaskModel.class);
            if (model != null) {
                NewWeekTaskActivity.Companion.start(getContext(),
                        model.getUserProductId(),
                        model.getProductId(),
                        model.getOrderNo(),
                        model.getCourseId(),
                        model.getCourseType(),
                        model.isDayiService());
                finish();
            }
        }
    }

    /**
     * Keeps pageUrl, cookies, toolbar buttons and the user agent in step with navigation, and
     * routes login, payment, dial and group links away from the WebView.
     */
    public class CustomWebViewClient extends WebViewClient {
        // 当 WebView 加载之页面的时候回调
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // pageUrl is updated first so that bridge calls from the new page, including pages
            // reached by redirect, are checked against it.
            pageUrl = url;
            appendDebugLog("onPgeStarted",url);
            // Pages on this protocol-list path also need the session cookie written for a separate
            // host.
            if (url.contains("fen/m/protocol/list")) {
                syncCookie("https://study.internal.example/protocol/app/list");
            }
            super.onPageStarted(view, url, favicon);
            // Re-evaluates the share button against the page that is starting.
            updateShareButton(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Runs for every sub-resource on a network thread: only own hosts receive the sid
            // cookie, and the close-button refresh is posted to the UI thread.
            if (isOwnHost(url)) syncCookie(url);
            updateCloseButton();
            appendDebugLog("shouldInterceptRequest",url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The request-based variant only syncs cookies for own hosts.
            if (isOwnHost(request.getUrl().toString())) syncCookie(request.getUrl().toString());
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation resets the toolbar: back visible, subtitle and share hidden until
            // the new page sends them again.
            backView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            XLog.error(tag, "shouldOverrideUrlLoading url:" + url);
            if (isOwnHost(url)) syncCookie(url);
            appendDebugLog("shouldOverrideUrlLoading",url);
            // This one page URL is swapped for the server's free-data URL, and the original is not
            // loaded.
            if (url.contains("https://market.m.taobao.com/apps/market/trade/index.html")) {//替换为免流量的页面
                String url2 = ServerConfig.getInstance().getFreeDataUrl();
                view.loadUrl(url2);
                return true;
            }
            if (url.startsWith("https://app-login.example")) {
                // Here LoginActivity opens without the "fParam" extra that loadUrlWithCookie
                // sends.
                if (UserManager.hasSavedUser()) {
                    startLoginBroadcast();
                } else {
                    getCommonPperation().openPageForResult(LoginActivity.class, 10002);
                }
                return true;
            }
            // Set after the login check, so a login redirect never becomes the URL reloaded after
            // login.
            currentUrl = url;
            //intercept url of alipay actively
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                Intent intent;
                try {
                    subtitleView.setVisibility(View.GONE);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) { }
                return true;
            }
            if (url.startsWith("weixin://wap/pay")) {
                Intent intent;
                try {
                    subtitleView.setVisibility(View.GONE);
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) { }
                return true;
            }
            // Opens the dialer with the number filled in, then reloads the page.
            if (url.startsWith("tel:")) {
                Intent intent;
                try {
                    intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                    startActivity(intent);
                    view.reload();
                } catch (Exception e) { }
                return true;
            }
            //打开qq群
            if (url.startsWith("http://qm.qq.com/cgi-bin/qm/qr") || url.startsWith("https://qm.qq.com/cgi-bin/qm/qr")) {
                openExternalUrl(url);
                return true;
            }
            // Unless close_always was set, any ordinary navigation leaves exam mode and shows the
            // back icon again.
            if (!closeAlways){
                isExam = false;
                backIcon.setImageResource(R.drawable.icon_back);
            }
            if (url.startsWith("https")){
                webSettings.setUserAgentString(customUserAgent);
            }
            // false lets the WebView load the URL itself.
            return false;
        }

        // 加载出错时回调，上报错误并在无网络时显示错误页
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            // Builds a report from the error code, description, URL, headers and method and sends
            // it to CrashReporter; the error view appears only when there is no network at all.
            super.onReceivedError(webView, request, error);
            StringBuilder errorMsg = new StringBuilder();
            if (error != null) {
                errorMsg.append("onReceivedError errorcode-");
                errorMsg.append(error.getErrorCode() + "");
                errorMsg.append(error.getDescription());
            }
            if (request != null) {
                errorMsg.append("onReceivedError \nurl-");
                errorMsg.append(request.getUrl());
                errorMsg.append("\nheaders-");
                errorMsg.append(request.getRequestHeaders());
                errorMsg.append("\nMethod-");
                errorMsg.append(request.getMethod());
            }
            CrashReporter.reportRequestError(new Exception(errorMsg.toString()));
            XLog.error(tag, "onReceivedError url:" + request.getUrl() + "\n method:" + request.getMethod() + "\n headers" + request.getRequestHeaders());
            XLog.error(tag, "onReceivedError errorCode:" + error.getErrorCode() + "\n description:" + error.getDescription());
            if (!AppUtils.isNetworkAvailable()) {
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                showNetError();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load, so such a page is not shown.
            sslErrorHandler.cancel();
        }

        // 当 WebView 加载之页面完成的时候回调
        @Override
        public void onPageFinished(WebView view, String url) {
            // Called after each page load.
            appendDebugLog("onPageFinished",url);
            super.onPageFinished(view, url);
            //showH5Title = true 显示html中的title
            if(isHelpFeedback) {
                topBar.setVisibility(View.GONE);
            }
            if (showH5Title && webView != null && !TextUtils.isEmpty(webView.getTitle())) {
                // A title beginning with "http" is taken as a URL rather than a page title and is
                // ignored; the "网页无法打开" error title is replaced by the last good title or left
                // blank.
                if (webView.getTitle().startsWith("http")) {
                    return;
                }
                String h5Title = webView.getTitle();
                if ("网页无法打开".equals(h5Title)){
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }else{
                        titleView.setText("");
                    }
                }else{
                    titleView.setText(h5Title);
                }
            }
        }
    }

    /**
     * WebChromeClient is used to access <input type="file"> tag
     */
    public class CustomChromeClient extends WebChromeClient {
        /**
         * The fullscreen view and its callback, held between onShowCustomView and
         * onHideCustomView.
         */
        private View customView;
        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
                updateCloseButton();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
            NBSWebChromeX5Client.initJSMonitorX5(view, progress);
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The parameter shadows the activity field, so WebViewActivity.this.title is the
            // stored fallback title used on error pages.
            super.onReceivedTitle(view, title);
            //用来保存h5的title,出错时，替换为title
            if (!TextUtils.isEmpty(title) && !"网页无法打开".equals(title)) {
                WebViewActivity.this.title = title;
            }
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if (title.startsWith("http")) {
                return;
            }
            if (showH5Title){
                if ("网页无法打开".equals(title)){
                    if (!TextUtils.isEmpty(WebViewActivity.this.title)) {
                        titleView.setText(WebViewActivity.this.title);
                    }else{
                        titleView.setText("");
                    }
                }else{
                    titleView.setText(title);
                }
            }
        }

        public void startFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> filePathCallback, String acceptType) {
            // Only one chooser at a time: a pending callback makes later requests return without
            // answering. The system picker is limited to images and answers through request 1.
            if (fileCallback != null) {
                return;
            }
            fileCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT); // Open Browser Activity
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");//choose image only
            startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            startFileChooser(uploadMsg, acceptType);
        }

        // for video support
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            if (this.customView != null) {
                // 销毁该view
                customViewCallback.onCustomViewHidden();
                return;
            }
            this.customView = view;
            fullscreenContainer.addView(customView);
            this.customViewCallback = customViewCallback;
            webView.setVisibility(View.GONE);
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // The WebView is made visible even when no custom view is held; the view is then
            // removed, its callback notified and portrait restored.
            webView.setVisibility(View.VISIBLE);
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            customViewCallback.onCustomViewHidden();
            customView = null;
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }
    }

    /**
     * Intercept keyBack in WebView
     *
     * @param view
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts on ACTION_DOWN only. While backView is hidden the back key is consumed and nothing
        // else happens; with history, back either steps back or, in exam mode, finishes.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backView.getVisibility() == View.GONE) return keyCode == KeyEvent.KEYCODE_BACK;
            subtitleView.setVisibility(View.GONE);
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                if (isExam) {
                    finish();
                } else {
                    webView.goBack();
                }
                return true;
            }
            // Any other key-down also posts the refresh message, and false lets the activity
            // handle the key.
            notifyCourseListRefresh();
        }
        return false;
    }

    //webview退出，刷新选课列表
    private void notifyCourseListRefresh() {
        // Only launch code 103 posts the course-list refresh.
        if (requestCode == 103) {
            Message message = new Message();
            message.what = 1013;
            RxBus.getInstance().post(message);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the monitoring agent before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toast(String message) {
        // Routes the MvpView toast through the base activity's operation helper.
        getCommonPperation().showToast(message);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 1: {
                // 获取微信支付参数成功
                final WxPayParams mWxPayParams = (WxPayParams) msg.obj;
                // payNextUrl is stored before the install check, so a later pay-success event
                // still knows where to go.
                payNextUrl = mWxPayParams.getObj().getNextUrl();
                // The API is created without an app id and then registered with the id sent by the
                // server.
                IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                api.registerApp(mWxPayParams.getObj().getWeixin_appid());
                //判断微信是否安装
                if (!api.isWXAppInstalled()) {
                    //未安装微信提醒
                    toast(getString(R.string.pay_wx_install));
                    return;
                }
                // Every PayReq field comes from the server reply; the app only forwards them.
                PayReq req = new PayReq();
                req.appId = mWxPayParams.getObj().getWeixin_appid();
                req.partnerId = mWxPayParams.getObj().getWeixin_partnerid();
                req.prepayId = mWxPayParams.getObj().getWeixin_prepayid();
                req.packageValue = mWxPayParams.getObj().getWeixin_package();
                req.nonceStr = mWxPayParams.getObj().getWeixin_noncestr();
                req.timeStamp = mWxPayParams.getObj().getWeixin_timestamp();
                req.sign = mWxPayParams.getObj().getWeixin_sign();
                api.sendReq(req);
                break;
            }
            case 80008:
                if (msg.obj instanceof LiveParam && getContext() != null) {
                    LiveRoomLauncher.openBjyRoom(getContext(), (LiveParam) msg.obj);
                }
                break;
            case 70014:
                // 录音上传成功
                if (msg.obj instanceof UploadModel) {
                    UploadModel uploadModel = (UploadModel) msg.obj;
                    XLog.debug(WebViewActivity.class.getSimpleName(), "MVP_MESSAGE_UPLOAD_FILE_SUCCESS:" + uploadModel.getObj().getUrl());
                    String token = null;
                    // On audio success the token comes from arg1; the failure branch below reads
                    // it from obj instead.
                    if (msg.arg1 instanceof String) {
                        token = (String) msg.arg1;
                    }
                    String jsonString = WebJsScripts.buildStopRecordScript(0, uploadModel.getObj().getUrl(), token);
                    webView.loadUrl(jsonString);
                }
                break;
            case 70015: {
                // 录音上传失败
                toast("上传录音失败");
                String token = null;
                if (msg.obj instanceof String) {
                    token = (String) msg.obj;
                }
                String jsonString = WebJsScripts.buildStopRecordScript(1, "", token);
                webView.loadUrl(jsonString);
                break;
            }
            case 70114:
                // 照片上传成功
                hideLoading();
                if (msg.obj instanceof UploadModel) {
                    UploadModel uploadModel = (UploadModel) msg.obj;
                    XLog.debug(WebViewActivity.class.getSimpleName(), "MVP_MESSAGE_UPLOAD_FILE_SUCCESS:" + uploadModel.getObj().getUrl());
                    String token1 = null;//Token
                    if (msg.arg1 instanceof String) {
                        token1 = (String) msg.arg1;
                    }
                    int imageDegree = 0;//图片旋转角度
                    if (msg.arg2 instanceof Integer) {
                        imageDegree = (Integer) msg.arg2;
                    }
                    XLog.debug("WEBViewLei", uploadModel.getObj().getUrl() + "---imageDegree:" + imageDegree);
                    // The rotation is appended to the upload URL, so a degree of 90 adds
                    // "?imageDegree=90" and the page can rotate the image.
                    String jsonString2 = WebJsScripts.buildTakeCameraScript(0, token1, uploadModel.getObj().getUrl() + "?imageDegree=" + imageDegree);
                    webView.loadUrl(jsonString2);
                }
                break;
            case 70115: {
                // 照片上传失败
                hideLoading();
                toast("上传照片失败");
                String token2 = null;
                if (msg.obj instanceof String) {
                    token2 = (String) msg.obj;
                }
                String jsonString3 = WebJsScripts.buildTakeCameraScript(1, token2, "");
                webView.loadUrl(jsonString3);
                break;
            }
            case 80001:
                // A reply without replay parameters shows "暂无直播回放" instead.
                if (msg.obj instanceof LiveEeoVodParam) {
                    playEeoVod((LiveEeoVodParam) msg.obj);
                } else {
                    IxleriaApp.toast("暂无直播回放");
                }
                break;
            case 80002:
                IxleriaApp.toast("进入直播回放失败");
                break;
            case 80003:
                if (msg.obj instanceof LiveParam) {
                    openLiveParam((LiveParam) msg.obj);
                } else {
                    XLog.debug("", "");
                }
                break;
            // Nothing is shown when openLive2 never set liveModel; otherwise the text depends on
            // whether the status was 4.
            case 80004:
                if (liveModel == null) {
                    return;
                }
                IxleriaApp.toast(liveModel.getLiveStatus() != 4 ? "进入直播失败" : "进入回放失败");
                break;
            case 80005:
                if (msg.obj instanceof LiveParam) {
                    openLiveParam((LiveParam) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Observes every String posted on RxBus; only "wx_pay_success" and "wx_pay_error" act. A null
     * payNextUrl makes loadUrlWithCookie return without loading.
     */
    private void subscribeWxPayEvents() {
        try {
            RxBus.getInstance().observe(String.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            addSubscrebe(disposable);
                        }
                    }).subscribe(new Consumer<String>() {
                @Override
                public void accept(@NonNull String valName) {
                    if (valName.equals("wx_pay_success")) {
                        loadUrlWithCookie(payNextUrl);
                    } else if (valName.equals("wx_pay_error")) {
                        toast(getString(R.string.pay_error));
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());

        super.onStop();
        // Hides any loading indicator left by uploads or classroom login when the screen leaves
        // the foreground.
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Presenters are detached so late replies no longer reach this activity; the WebView is
        // removed from its parent before destroy and nulled so later callbacks bail out.
        super.onDestroy();
        if (webViewPresenter != null) {
            webViewPresenter.detachView();
            webViewPresenter = null;
        }
        if (eeoPresenter != null) {
            eeoPresenter.detachView();
            eeoPresenter = null;
        }
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Writes the collected debug log when logging is on.
        flushDebugLog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web_view;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isKeyboardEnable() {
        return true;
    }

    @Override
    protected boolean isBlackFont() {
        return isShowToolBar;
    }

    /**
     * Shown when playback would use mobile data. Confirming enters the live room, the classroom
     * login, or the replay, depending on the object's type and on whether an account is present.
     */
    private void showWifiPlayDialog(final Object obj) {
        if (dialogShowing) return;
        NormalDialog dialog = new NormalDialog.Builder()
                .setMessage(getString(R.string.no_wifi_play_hint))
                .setPositiveText(getString(R.string.dialog_yes))
                .setNegativeText(getString(R.string.dialog_no))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing = false;
                        if (obj != null) {
                            if (obj instanceof LiveParam) {
                                LiveParam param = (LiveParam) obj;
                                if (TextUtils.isEmpty(param.getObj().getAccount())) {
                                    enterLiveRoom(param);
                                } else {
                                    loginEeoLive(param);
                                }
                            } else if (obj instanceof LiveEeoVodParam) {
                                LiveEeoVodParam param = (LiveEeoVodParam) obj;
                                playReplay(param);
                            }
                        }
                    }
                })
                .setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing = false;
                    }
                })
                .build(this);
        dialog.show();
        dialogShowing = true;

    }

    /**
     * The presenter is created on first use. Status 2 asks for live parameters; status 4 asks for
     * live parameters for type 13 or replay parameters for type 14, and other types do nothing. A
     * null model or any other status is only logged.
     */
    private void openLive2(String jsLiveModel) {
        liveModel = GsonUtils.fromJson(jsLiveModel, JSLiveModel.class);
        if (eeoPresenter == null) {
            eeoPresenter = new GetEEOPlayParamPresenterImpl();
            eeoPresenter.attachView(this);
        }
        if (liveModel != null && liveModel.getLiveStatus() == 2) {
            eeoPresenter.queryCoachLiveParams(liveModel.getClassId(), "" + liveModel.getConsumerType());

        } else if (liveModel != null && liveModel.getLiveStatus() == 4) {
            switch (liveModel.getType()) {
                case 13:
                    eeoPresenter.queryCoachLiveParams(liveModel.getClassId(), String.valueOf(liveModel.getConsumerType()));

                    break;
                case 14:
                    eeoPresenter.queryCoachEeoVodLiveParams(liveModel.getClassId(), "" + liveModel.getConsumerType());
                    break;
            }
        } else {
            XLog.error(WebViewActivity.class.getSimpleName(), "严重错误 需要修改 openLive mPresenter==null:" + (webViewPresenter == null) + " liveModel=null:" + (liveModel == null));
        }
    }

    /**
     * Plays the replay list from the start when a replay video is present, otherwise shows a
     * toast.
     */
    private void playReplay(LiveEeoVodParam param) {
        if (param.getObj() != null && param.getObj().getReplayVideo() != null) {
            LiveRoomLauncher.playReplayListWithInfo(getContext(),
                    param.getObj().getReplayVideo(),
                    param.getObj().getLiveName(), 0L,"0", 0L, 0L);
        } else {
            IxleriaApp.toast("暂无直播回放");
        }

    }

    /**
     * Classroom login is refused below Android M; the loading indicator is hidden by both the
     * success and the error observer.
     */
    private void loginEeoLive(LiveParam param) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            IxleriaApp.toast(getString(R.string.sdk_not_support_eeo));
            return;
        }
        showLoading();
        LiveRoomLauncher.openEeoClassroom(this, param.getObj().getAccount(), param.getObj().getClassId(),
                param.getObj().getCourseId(), param.getObj().getSid(), new DataObserver<UserInfo>() {
                    @Override
                    public void onChanged(UserInfo userInfo) {
                        hideLoading();
                    }
                }, new DataObserver<ErrorCode>() {
                    @Override
                    public void onChanged(ErrorCode errorCode) {
                        hideLoading();
                        XLog.debug(XLog.EEO_TAG, errorCode.toString());
                    }
                });
    }

    //回放
    private void playEeoVod(LiveEeoVodParam param) {
        // On Wi-Fi the replay plays at once; on mobile data it plays only if the preference
        // allows, otherwise the confirmation dialog is shown.
        if (param != null) {
            if (AppUtils.isNetworkAvailable()) {
                if (AppUtils.isWifiActive()) {
                    playReplay(param);
                } else if (!AppPreferences.isPlayFor2g3g4g()) {
                    showWifiPlayDialog(param);
                } else {
                    playReplay(param);
                }
            } else {
                toast(getString(R.string.net_error));
            }
        }
    }

    /**
     * With no network a toast is shown. On Wi-Fi it enters directly, by room or by classroom login
     * depending on whether an account is set. On mobile data with no account and the free-data
     * flag set it also enters directly; for example, with an account it falls through to the
     * mobile-data preference check instead.
     */
    private void openLiveParam(LiveParam param) {
        if (param == null || param.getObj() == null) {
            IxleriaApp.toast("暂无直播回放");
            return;
        }

        if (param != null) {
            if (!AppUtils.isNetworkAvailable()) {
                toast(getString(R.string.net_error));
                return;
            } else if (AppUtils.isWifiActive()) {
                if (param.getObj() != null) {
                    if (TextUtils.isEmpty(param.getObj().getAccount())) {
                        enterLiveRoom(param);
                    } else {
                        loginEeoLive(param);
                    }
                }
                return;
            } else if (param.getObj() == null) {
                return;
            } else if (TextUtils.isEmpty(param.getObj().getAccount())) { //bjy需要进入教室前检测网络
                if (AppPreferences.isLiantongFree()) {
                    enterLiveRoom(param);
                    return;
                }
            }

            if (!AppPreferences.isPlayFor2g3g4g()) {
                showWifiPlayDialog(param);
            } else if (param.getObj() != null) {
                if (TextUtils.isEmpty(param.getObj().getAccount())) {
                    enterLiveRoom(param);
                } else {
                    loginEeoLive(param);
                }
            }
        }
    }

    /**
     * Only providerType 3 is accepted; a liveModel status of 4 opens the replay route, any other
     * status opens the mini live room, so liveModel must already be set.
     */
    private void enterLiveRoom(final LiveParam entity) {
        if (entity.getObj().getProviderType() != 3) {
            toast(getString(R.string.live_not_gk));
            return;
        }
        if (liveModel.getLiveStatus() != 4)
            LiveRoomLauncher.startMiniLive(this, entity, 1013);
        else {
            LiveRoomLauncher.startMiniOrReplay(this, LiveRoomLauncher.calendarBeanToRecord(new LiveCalendarResponse.ObjBean(), null), entity, 1012);
        }
    }

    private void startLoginBroadcast() {
        // toLogin runs first, then the ordered broadcast with type 1 is sent.
        toLogin();
        final Intent intent = new Intent();
        intent.setAction("com.ixleria.android.receiver.gk");
        Bundle b = new Bundle();
        b.putInt("type", 1);
        intent.putExtras(b);
        sendOrderedBroadcast(intent, null);
    }

    private String stopRecording(long delay) {
        // Stops with mode 3 and returns the path from the last start; audioPath is not cleared, so
        // a second stop returns the same path, and "" only when recording never started.
        isRecording = false;
        if (recorder != null) {
            recorder.stop(3);
        }
        return audioPath;
    }

    private void startRecording() {
        // The recorder is built once; later starts reuse it with a new output path each time.
        // Hitting the maximum duration stops the recording through stopRecording.
        if (recorder == null) {
            Mp3RecorderHelper.init(IxleriaApp.getInstance(), false);
            recorder = new Mp3Recorder();
            recorder.setMaxDuration(180);
            recorder.setRecordListener(new Mp3Recorder.RecordListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onStop(int recordTime) {
                }

                @Override
                public void onMaxDurationReached() {
                    stopRecording(180000L);
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onResume() {
                }

                @Override
                public void onRecording(double recordTime, double volume) {
                }
            });
        }
        isRecording = true;
        audioPath = createAudioFilePath();
        recorder.setOutputPath(audioPath);
        recorder.start();
    }

    /**
     * 返回上一页，无法返回时退出当前页面
     */
    private void goBackOrFinish() {
        // Called by the back button and the back bridge methods. In exam mode any history still
        // leads to finish; with no history the course refresh is posted before finishing.
        subtitleView.setVisibility(View.GONE);
        if (webView.canGoBack()) {
            if (isExam) {
                AppUtils.hideSoftInput(WebViewActivity.this);
                finish();
            } else {
                webView.goBack();
                updateCloseButton();
            }
        } else {
            AppUtils.hideSoftInput(WebViewActivity.this);
            notifyCourseListRefresh();
            finish();
        }
    }

    /**
     * 生成录音文件路径
     */
    private String createAudioFilePath() {
        // The directory is created when missing; each file is named tmp_web_audio followed by the
        // current millisecond and .mp3.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/com.ixleria.android/files/AUDIO/");
        if (!file.exists()) {
            file.mkdirs();
        }
        String audioPath = "tmp_web_audio" + System.currentTimeMillis() + ".mp3";
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(file.getAbsolutePath());
        stringBuffer.append(File.separator);
        stringBuffer.append(audioPath);
        return new File(stringBuffer.toString()).getAbsolutePath();
    }

    /**
     * RxPermission request permission
     *
     * @param permissionTest
     */
    private void requestRecordPermission(boolean permissionTest, String params) {
        // In test mode the page always gets status 0 whatever was granted; otherwise a grant
        // starts recording and a denial shows a toast. A stream error answers XDFtestRecord with
        // recordStatus false.
        final boolean isFinishing = permissionTest;
        final String token = params;
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                if (isFinishing) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:window['ixleriaApp2jsBridge.callback']({__name: 'XDFtestRecord'," +
                                    "__status: 0,__token:'" + token + "'})");
                        }
                    });
                } else if (granted) {
                    // 普通录音功能
                    startRecording();

                } else {
                    toast("录音权限未开启");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                webView.loadUrl("javascript:window['ixleriaApp2jsBridge.callback']({__name: 'XDFtestRecord'," +
                        "__status: 0,recordStatus: false,__token:'" + token + "'})");
            }
        });
    }

    /**
     * Reads the cookie manager and settings, so it may only run after initWebSettings has set
     * them.
     */
    private void appendDebugLog(String type,String url) {
        if(IxleriaApp.isOpenLog) {
            logBuffer.append("\n" + logIndex++ + " " + type.toUpperCase() + ":  url:" + url
                            + " cookie:" + cookieManager.getCookie(url)+" ua:"+webSettings.getUserAgentString());
        }
    }

    @Override
    public void sidInvalidPrompt() {
        super.sidInvalidPrompt();
        flushDebugLog();
    }
    /**
     * Shows the whole buffer as a toast and writes it to a millisecond-named file in the download
     * directory; since the buffer is kept, each flush rewrites all earlier entries.
     */
    private void flushDebugLog() {
        if(IxleriaApp.isOpenLog){
            BaseApplication.toast(logBuffer.toString());
            String tempLogFile = System.currentTimeMillis() + "webview_log.txt";
            String fullLogPath = DownloadFileUtils.getDownloadDir() + tempLogFile;
            DownloadFileUtils.writeOrAppendText(logBuffer.toString(), fullLogPath);
        }
    }

    /**
     * 打开系统图库
     */
    private void openImagePicker() {
        // Allows one image, with in-picker capture through the app's file provider, and answers
        // through REQUEST_MATISSE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.ixleria.android.cg.fileProvider"))
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(REQUEST_MATISSE);
    }

    /**
     * Type "0" opens the camera and any other type opens the picker; a denial shows a toast and
     * stream errors are ignored.
     */
    private void requestCameraPermission(final TakePictureParamJson param) {
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        handlePermission(granted);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handlePermission(Boolean aBoolean) {
                        if (aBoolean) {
                            if ("0".equals(param.getType())) {
                                openCamera();
                            } else {
                                openImagePicker();
                            }
                        } else {
                            toast(getString(R.string.permission_no));
                        }
                    }
                });
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        // The photo goes into the temp file through a provider URI, and onActivityResult reads the
        // same file back. Unmounted storage shows a toast; other exceptions are only printed.
        try {
            if (AppUtils.isExternalStorageMounted()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.getFileUri(WebViewActivity.this, ImageCompressor.getTempPhotoFile()));
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                toast(getString(R.string.sdcard_unavailable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void cropOrUpload(Uri uri) {
        // Does nothing without takePictureParam. With isNoCrop the photo is uploaded as it is;
        // otherwise UCrop writes a millisecond-named temp file at quality 80 and answers through
        // request 69.
        if (takePictureParam == null) {
            return;
        }
        if (takePictureParam.isNoCrop()) {
            uploadPhoto(uri.getPath());
        } else {
            UCrop ucrop = UCrop.of(uri, Uri.fromFile(ImageCompressor.getNamedTempImageFile("" + System.currentTimeMillis())));
            UCrop.Options options = new UCrop.Options();
            options.setCompressionQuality(80);
            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);
            options.setCircleDimmedLayer(AppPreferences.isUcropGuideShown());
            ucrop.withOptions(options);
            ucrop.start(this);
        }
    }
}
