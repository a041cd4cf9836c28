/*
 * Hosts a course-selection web page inside a fragment and connects it to the rest of the app.
 * After the views are bound and the WebView is configured, loadData asks the presenter to load.
 * handleMessage then opens the buy URL on code 1, or shows a retry view on code 2.
 * CourseWebViewClient keeps pageUrl current, writes the sid cookie for the app's own hosts, and
 * redirects special links. JsBridge answers page calls only while pageUrl is an own-host page. It
 * replies through RxBus messages or a JavaScript callback run on the UI thread. Login and logout
 * notifications reload or refetch the page.
 */
package com.ixleria.android.selectcourse;

import static com.ixleria.android.utils.ServerConfig.isOwnHost;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.home.search.utils.GsonUtils;
import com.ixleria.android.home.search.ui.activity.SearchActivity;
import com.ixleria.android.model.InitParam;
import com.ixleria.android.model.JSModel;
import com.ixleria.android.model.SwitchIconModel;
import com.ixleria.android.model.User;
import com.ixleria.android.selectcourse.presenter.SelectCoursePresenter;
import com.ixleria.android.selectcourse.presenter.SelectCoursePresenterImpl;
import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.ucenter.login.listener.LoginStateListener;
import com.ixleria.android.ucenter.login.session.LoginStateNotifier;
import com.ixleria.android.ui.LoadingAnimView;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.ServerConfig;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.inflate.AsyncInflateManager;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.ixleria.android.webview.WebJsScripts;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.fastclick.ClickFilter;
import com.ixleria.fastclick.FastClick;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;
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

import org.jetbrains.annotations.NotNull;

/**
 * Registers itself as a login-state listener in onViewCreated and unregisters in onDestroy, so
 * login callbacks can reach it for the whole time between those two calls.
 */
@NBSInstrumented
public class SelectCourseFragment extends BaseFragment implements View.OnClickListener, MvpView, LoginStateListener {
    /**
     * Bound in bindViews. onClick and refreshOnTabSelected use it without a null check, so they
     * assume onViewCreated has already run.
     */
    private WebView webView;
    private LoadingAnimView loadingView;
    private SelectCoursePresenter presenter;
    /**
     * Set by loadData and never cleared. loadIfNotLoaded reads it to skip a second load on the
     * same fragment instance.
     */
    private boolean loadStarted;
    private LinearLayout errorLayout;
    private SeekBar progressBar;
    /**
     * Filled by logRequest only while IxleriaApp.isOpenLog is on. It is only appended to, so it
     * grows for the fragment's lifetime.
     */
    private StringBuilder logBuilder = new StringBuilder();
    /**
     * Static, so log numbering continues across fragment instances instead of restarting at zero.
     */
    private static int logIndex;
    /**
     * Assigned at the end of initWebSettings. syncCookie and logRequest dereference it, so neither
     * may run before the WebView is configured.
     */
    private CookieManager cookieManager;
    private WebSettings webSettings;
    private Toolbar toolbar;
    private View frameLayout;
    private TextView titleView;
    private ImageView searchIcon;
    /**
     * The user agent with the app suffix, computed once and reapplied to https navigations in
     * shouldOverrideUrlLoading.
     */
    private String userAgent;
    /**
     * Volatile because it is written on the UI thread (openUrl, onPageStarted) and read by the
     * JsBridge methods, which are called off the main thread.
     */
    private volatile String pageUrl;// the page shown: the bridge answers only the app's own pages

    @Instrumented
    @FastClick
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A repeat click inside the 1000 ms filter window is dropped. The instrumentation exit
        // call runs first so every enter has a matching exit.
        if (ClickFilter.isFastClick(1000)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Opens search with a slide animation, then tells the page by script that the search
            // icon was tapped.
            case R.id.iv_search_icon:
                getCommonPperation().openPage(SearchActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
                String searchScript = WebJsScripts.buildSearchClickedScript();
                webView.loadUrl(searchScript);
                VdsAgent.loadUrl(webView, searchScript);
                break;
            case R.id.btn_reload:
                // With no network, the error view stays visible and only a toast appears.
                if (!AppUtils.isNetworkAvailable()) {
                    toast(getString(R.string.net_error));
                } else {
                    // Empties the current document and clears the view before reloading, so the
                    // old content is not shown while the page loads again.
                    webView.loadUrl("javascript:document.body.innerHTML=\"\"");
                    VdsAgent.loadUrl(webView, "javascript:document.body.innerHTML=\"\"");
                    webView.clearView();
                    webView.reload();
                    hideErrorView();
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.selectcourse.SelectCourseFragment", container);
        // Inflation goes through AsyncInflateManager under the key "webview_fragment", bracketed
        // by the session timing calls around it.
        View view = AsyncInflateManager.getInstance(getContext()).inflate2(getContext(), R.layout.fragment_web_view, container, "webview_fragment", inflater);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.selectcourse.SelectCourseFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initWebSettings reads the webView that bindViews sets, and the presenter
        // is created only after the clients are installed.
        bindViews(view);
        initWebSettings();
        presenter = new SelectCoursePresenterImpl();
        presenter.attachView(this);
        // Offline, nothing is requested. The fail view's retry button calls loadData, which shows
        // the loading animation again.
        if (!AppUtils.isNetworkAvailable()) {
            if (loadingView != null) {
                loadingView.showLoadFailView(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        loadData();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        } else {
            // With no saved user, or with the select-course flag at 1, a load always starts.
            // Otherwise it starts only if this instance has not loaded yet. On a recreated view of
            // the same instance, loadStarted is already true, so no reload happens.
            if (!UserManager.hasSavedUser() || AppPreferences.getSelectCourseFlag() == 1) {
                loadData();
            } else {
                loadIfNotLoaded();
            }
        }
        ImmersionBar.setTitleBar(getActivity(), toolbar);
        // Paired with removeListener in onDestroy.
        LoginStateNotifier.getInstance().addListener(this);
    }

    /**
     * Shows the loading animation and starts the presenter load. This fragment reacts to presenter
     * messages in handleMessage. The null checks let it be called before the views or presenter
     * exist.
     */
    public void loadData() {
        loadStarted = true;
        if (loadingView != null) {
            loadingView.showLoadingAnimView();
        }
        if (presenter != null) {
            presenter.load();
        }
    }

    /**
     * Used only from onViewCreated. It relies on loadStarted, which loadData sets.
     */
    private void loadIfNotLoaded() {
        if (!loadStarted) {
            loadData();
        }
    }

    public void refreshOnTabSelected() {
        // Runs the scroll-to-top script only when the host is MainActivity and its courseTabState
        // equals 2. In every other case, selecting the tab does nothing here.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).courseTabState == 2) {
            String refreshScript = WebJsScripts.buildScrollToTopScript();
            webView.loadUrl(refreshScript);
            VdsAgent.loadUrl(webView, refreshScript);
        }
    }

    /**
     * Does nothing before the WebView is bound. After reloading, it sets MainActivity's course tab
     * state to 1 and updates the tab to match.
     */
    public void reloadPage() {
        if (webView != null) {
            webView.reload();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).courseTabState = 1;
                ((MainActivity) getActivity()).updateCourseTab(1);
            }
        }
    }

    /**
     * Empty input is ignored. The sid cookie is written before loading, so the first request to
     * the URL already carries it.
     */
    private void openUrl(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        syncCookie(data);
        // Uses contains, so the marker can appear anywhere in the URL, unlike the startsWith test
        // in shouldOverrideUrlLoading. A saved user is logged out and a broadcast is sent;
        // otherwise the login page opens for result 10002.
        if (data.contains("https://edusite")) {
            if (UserManager.hasSavedUser()) {
                sendLoginBroadcast();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("fParam", "o");
                getCommonPperation().openPageForResultWithExtras(LoginActivity.class, 10002, bundle);
            }
        } else {
            // pageUrl is set before loading, so the bridge checks the target URL at once.
            // onPageStarted overwrites it with the URL actually started.
            pageUrl = data;
            webView.loadUrl(data);
            VdsAgent.loadUrl(webView, data);
        }
    }

    /**
     * Deletes the saved user, posts 10001 on RxBus, and opens the login page with login_type
     * 20002.
     */
    protected void logout() {
        BaseApplication.getBaseInstance().delteUser();
        RxBus.getInstance().post(10001);
        Bundle bundle = new Bundle();
        bundle.putInt("login_type", 20002);
        getCommonPperation().openPageWithExtras(LoginActivity.class, bundle);
    }

    /**
     * Logs out first, so the ordered broadcast (type 1) is sent after the user data is cleared.
     * getActivity() must not be null here.
     */
    private void sendLoginBroadcast() {
        logout();
        Intent intentBroadCast = new Intent();
        intentBroadCast.setAction("com.ixleria.android.receiver.gk");
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        intentBroadCast.putExtras(bundle);
        getActivity().sendOrderedBroadcast(intentBroadCast, null);
    }

    private void initWebSettings() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许打开新窗口
        webSettings.setAllowFileAccess(false); // 禁止WebView打开本地文件
        webSettings.setPluginState(WebSettings.PluginState.ON);//激活Flash
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //禁止缓存
        webView.getSettings().setSavePassword(false);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true); //支持app内使用localStorage
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 建议缩放尺寸
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 将图片调整到适合当前webview
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkImage(false);

        // The suffix is appended to the default agent once. The stored result lets later
        // navigations restore exactly this string.
        userAgent = DeviceInfo.appendUserAgentSuffix(webSettings.getUserAgentString());
        webSettings.setUserAgentString(userAgent);

        // Pages reach JsBridge as window.AndroidInterface. Each of its methods checks pageUrl
        // before acting.
        webView.addJavascriptInterface(new JsBridge(getContext()), "AndroidInterface");
        webView.setWebViewClient(new CourseWebViewClient());
        ProgressChromeClient chromeClient = new ProgressChromeClient();
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);
        // Obtained after the clients are installed. Callbacks that use it fire only once a load
        // starts, which happens after this method returns.
        cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, HTTP content inside an HTTPS page is blocked, using the
            // platform constant's value.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Remote debugging of page contents is turned on for every build environment value except
        // 3, on API 19 and later.
        if (BaseApplication.getBaseInstance().getBuildConfigEnv() != 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * All of the fragment's navigation handling lives here: it tracks the current URL, writes the
     * sid cookie for own hosts, and consumes special links before the WebView loads them.
     */
    public class CourseWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Updated at every page start, so the bridge's host check follows the page that is
            // actually loading, including redirects.
            pageUrl = url;
            // The protocol-list page also needs the sid cookie on this fixed URL, so it is written
            // in addition to the page's own.
            if (url.contains("fen/m/protocol/list")) {
                syncCookie("https://study.neibu.edusite.example/protocol/app/list");
            }
            super.onPageStarted(webView, url, favicon);
            if (loadingView != null) {
                loadingView.showLoadingAnimView();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            // Used only to write the sid cookie for own-host subresources. Returning super leaves
            // the request itself unchanged. The URL-string and request overloads behave the same.
            if (isOwnHost(url)) {
                syncCookie(url);
            }
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            if (isOwnHost(webResourceRequest.getUrl().toString())) {
                syncCookie(webResourceRequest.getUrl().toString());
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        /**
         * Returning true means the WebView does not load the URL itself. The checks run in order:
         * trade page, login marker, tel:, then https. For example, "tel:123" opens the dialer,
         * reloads the page, and returns true.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (isOwnHost(url)) {
                syncCookie(url);
            }
            logRequest("shouldOverrideUrlLoading", url);
            // This exact trade-page URL is replaced by the trade URL from ServerConfig.
            if (url.contains("https://market.m.taobao.com/apps/market/trade/index.html")) {
                String webUrl = ServerConfig.getInstance().getTradeUrl();
                webView.loadUrl(webUrl);
                VdsAgent.loadUrl(webView, webUrl);
                return true;
            }
            // A URL starting with this prefix is never loaded. It triggers the same
            // logout-and-broadcast or login flow as openUrl, but without the fParam extra.
            if (url.startsWith("https://edusite")) {
                if (UserManager.hasSavedUser()) {
                    sendLoginBroadcast();
                } else {
                    getCommonPperation().openPageForResult(LoginActivity.class, 10002);
                }
                return true;
            }
            if (url.startsWith("tel:")) {
                // If starting the dial intent fails, the error is ignored and the link is still
                // consumed.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    webView.reload();
                } catch (Exception e) {
                }
                return true;
            }
            // Each https navigation reapplies the suffixed user agent. Returning false then lets
            // the WebView load the URL normally.
            if (url.startsWith("https")) {
                webSettings.setUserAgentString(userAgent);
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            XLog.error("SelectCourseFragment", "onReceivedError url:" + webResourceRequest.getUrl() + "\n method:" + webResourceRequest.getMethod() + "\n headers" + webResourceRequest.getRequestHeaders());
            XLog.error("SelectCourseFragment", "onReceivedError errorCode:" + webResourceError.getErrorCode() + "\n description:" + webResourceError.getDescription());
            // Errors are only logged while the network is up. The error view replaces the page
            // only when the device is offline.
            if (!AppUtils.isNetworkAvailable()) {
                showErrorView();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
        }

        /**
         * Adds nothing to super. The loading animation is hidden in ProgressChromeClient when
         * progress reaches 100.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private void bindViews(View view) {
        webView = view.findViewById(R.id.webView);
        errorLayout = view.findViewById(R.id.ll_net_error);
        progressBar = view.findViewById(R.id.sb_loading);
        loadingView = view.findViewById(R.id.loadingAminView);
        // Looked up through getView(), which at this point is the same root view that was passed
        // in.
        toolbar = getView().findViewById(com.ixleria.android.cg.R.id.toolbar);
        frameLayout = getView().findViewById(R.id.framelayout);
        titleView = view.findViewById(R.id.toolbar_title);
        searchIcon = view.findViewById(R.id.iv_search_icon);
        // The search icon and the reload button both go to onClick, which switches on the view id.
        searchIcon.setOnClickListener(this);
        view.findViewById(R.id.btn_reload).setOnClickListener(this);
    }

    /**
     * Safe to call before binding. hideErrorView has no such guard and is reached only from the
     * reload button.
     */
    private void showErrorView() {
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE);
    }

    private void hideErrorView() {
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
    }

    /**
     * Progress runs from 0 to 100. A value of 40 shows the bar at 40. A value of 100 hides the bar
     * and the loading animation, and this is the only place that animation is hidden after a page
     * load.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            VdsAgent.onProgressChangedStart(view, progress);
            if (progress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(progressBar, View.INVISIBLE);
                if (loadingView != null) {
                    loadingView.hideLoadingAnimView();
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
                progressBar.setProgress(progress);
            }
            super.onProgressChanged(view, progress);
            VdsAgent.onProgressChangedEnd(view, progress);
        }
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    /**
     * Code 1 carries an InitParam whose buy URL goes to openUrl. If that URL is empty, openUrl
     * returns and nothing is loaded. Code 2 shows the fail view with a retry that calls loadData.
     */
    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 1:
                InitParam initParam = (InitParam) msg.obj;
                String buyUrl = initParam.getObj().getAddressSet().getBuyUrl();
                openUrl(buyUrl);
                break;
            case 2:
                if (loadingView != null) {
                    loadingView.showLoadFailView(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            loadData();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * A login reloads the current page in place and resets the course tab to state 1.
     */
    @Override
    public void onLogin() {
        reloadPage();
    }

    /**
     * A logout runs the full presenter load again instead of a plain WebView reload.
     */
    @Override
    public void onLogout() {
        loadData();
    }

    @NBSInstrumented
    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Parses the page's JSON into a JSModel and posts it on RxBus with code 10045.
         */
        @JavascriptInterface
        public void goCourseDetails(String str) {
            if (!isOwnHost(pageUrl)) {
                return;
            }
            JSModel jsModel = (JSModel) NBSGsonInstrumentation.fromJson(new Gson(), str, JSModel.class);
            Message message = Message.obtain();
            message.obj = jsModel;
            message.what = 10045;
            RxBus.getInstance().post(message);
        }

        /**
         * Posts code 1007, the same message that selectSubjectSuccess sends.
         */
        @JavascriptInterface
        public void refreshCourse() {
            if (!isOwnHost(pageUrl)) {
                return;
            }
            Message message = new Message();
            message.what = 1007;
            RxBus.getInstance().post(message);
        }

        @JavascriptInterface
        public void selectSubjectSuccess() {
            if (!isOwnHost(pageUrl)) {
                return;
            }
            Message message = new Message();
            message.what = 1007;
            RxBus.getInstance().post(message);
        }

        /**
         * Expects JSON with a webUrl field. A missing or empty webUrl does nothing. Otherwise the
         * URL opens in WebViewActivity.
         */
        @JavascriptInterface
        public void newWebView(String content) {
            if (!isOwnHost(pageUrl)) {
                return;
            }
            JSONObject jsObect = JSON.parseObject(content);
            String webUrl = jsObect.getString("webUrl");

            if (TextUtils.isEmpty(webUrl)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("intent_key_url", webUrl);
            XLog.error("SelectCourseFragment", "选课中心跳转地址:" + webUrl);

            // A URL containing both "study" and "/coach/enter-index" opens with the native toolbar
            // and the page-title display off. Every other URL opens with both on.
            if (webUrl.contains("study") && webUrl.contains("/coach/enter-index")) {
                bundle.putBoolean("intent_key_is_show_toolbar", false);
                bundle.putBoolean("intent_key_is_show_h5_title", false);
            } else {
                bundle.putBoolean("intent_key_is_show_toolbar", true);
                bundle.putBoolean("intent_key_is_show_h5_title", true);
            }
            Intent intent = new Intent(BaseApplication.getBaseApplication(), WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * 根据type决定是否禁止父视图拦截触摸事件
         */
        @JavascriptInterface
        public void requestEvent(String str) {
            if (!isOwnHost(pageUrl)) {
                return;
            }
            // A type of "0" lets the parent intercept touches again. Any other value, including a
            // missing type, keeps the parent from intercepting.
            JSONObject jsonObject = JSONObject.parseObject(str);
            String type = jsonObject.getString("type");
            if ("0".equals(type)) {
                webView.requestDisallowInterceptTouchEvent(false);
            } else {
                webView.requestDisallowInterceptTouchEvent(true);
            }
        }

        /**
         * With a saved user, copies the current user's id, name and head image into the model and
         * sends it back through the callback. A null model gets no reply. Without a saved user,
         * the model's cookie, or an empty string, is passed to the login page as registerSource.
         */
        @JavascriptInterface
        public void KooLogin(String str) {
            if (!isOwnHost(pageUrl)) {
                return;
            }
            JSModel jsModel = (JSModel) NBSGsonInstrumentation.fromJson(new Gson(), str, JSModel.class);
            String cookie = "";
            if (UserManager.hasSavedUser()) {
                if (jsModel == null) {
                    return;
                }
                User userImportant = UserManager.getCurrentUser();
                jsModel.set__status(0);
                jsModel.set__name("KooLogin");
                jsModel.setHeadImg(userImportant.getHeadImage());
                jsModel.setHeadImgL(userImportant.getHeadImage());
                jsModel.setHeadImgM(userImportant.getHeadImage());
                jsModel.setUserId(userImportant.getUser_id());
                jsModel.setUserName(userImportant.getUser_name());
                jsModel.setUserAccount(0);

                // jsModel is captured by the runnable, so it must not be reassigned after the
                // checks above.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = NBSGsonInstrumentation.toJson(new Gson(), jsModel);
                        String script = "javascript:window['ixleriaApp2jsBridge.callback'](" + json + ")";
                        webView.loadUrl(script);
                        VdsAgent.loadUrl(webView, script);
                        XLog.error("SelectCourseFragment", "选课中心用户登录信息:" + json);
                    }
                });
                return;
            }
            if (jsModel != null) {
                cookie = jsModel.getCookie();
            }
            Bundle bundle = new Bundle();
            bundle.putString("fParam", "o");
            bundle.putString("registerSource", cookie);
            getCommonPperation().openPageForResultWithExtras(LoginActivity.class, 10002, bundle);
            // The cookie is masked in the log: any non-empty value is written as "***".
            XLog.error("SelectCourseFragment", "选课中心用户cookie:" + (TextUtils.isEmpty(cookie) ? "" : "***"));
        }

        @JavascriptInterface
        public void getFreeCourseInfo(String str) {
            if (!isOwnHost(pageUrl)) {
                return;
            }
            // Copies the install time (as a string) and the stored interest ids and names into the
            // model, marks status 0, and returns it through the callback.
            JSModel jsModel = (JSModel) NBSGsonInstrumentation.fromJson(new Gson(), str, JSModel.class);
            jsModel.set__status(0);
            jsModel.set__name("getFreeCourseInfo");
            jsModel.setInstall_time(String.valueOf(AppPreferences.getAppInstallTime()));
            jsModel.setInterestIds(AppPreferences.getInterestIds());
            jsModel.setInterestNames(AppPreferences.getInterestNames());

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String json = NBSGsonInstrumentation.toJson(new Gson(), jsModel);
                    String script = "javascript:window['ixleriaApp2jsBridge.callback'](" + json + ")";
                    webView.loadUrl(script);
                    VdsAgent.loadUrl(webView, script);
                    XLog.error("SelectCourseFragment", "选课中心获取兴趣标签:" + json);
                }

            });
        }

        @JavascriptInterface
        public void switchIcon(String str) {
            if (!isOwnHost(pageUrl)) {
                return;
            }
            // Input that GsonUtils cannot turn into a model is ignored. Otherwise the model's type
            // is posted with code 1037.
            SwitchIconModel switchIconModel = GsonUtils.fromJson(str, SwitchIconModel.class);
            if (switchIconModel != null) {
                Message message = new Message();
                message.what = 1037;
                message.obj = switchIconModel.getType();
                RxBus.getInstance().post(message);
            }
        }

        @JavascriptInterface
        public void changeToolbarColor(String str) {
            if (!isOwnHost(pageUrl)) {
                return;
            }
            JSModel jsModel = (JSModel) NBSGsonInstrumentation.fromJson(new Gson(), str, JSModel.class);
            // The color is applied on the UI thread because it changes views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyToolbarColor(jsModel.getColor());
                }
            });
        }
    }

    /**
     * Any value that parseColor rejects falls back to white. That white background still gets the
     * white icons, because only the literal string "#ffffff" (any case) picks the dark ones.
     */
    private void applyToolbarColor(String color) {
        int colorId;
        try {
            colorId = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            colorId = Color.WHITE;
        }

        // Only the toolbar is null-checked. The other views are assumed to be bound along with it.
        if (toolbar != null) {
            toolbar.setBackgroundColor(colorId);
            progressBar.setBackgroundColor(colorId);
            frameLayout.setBackgroundColor(colorId);
            // "#FFFFFF" selects the dark search icon, the dark progress drawable and the dark
            // title color. "#fff" parses to white too, but still takes the white-icon branch.
            if ("#ffffff".equalsIgnoreCase(color)) {
                searchIcon.setImageResource(R.drawable.select_course_actionbar_search_icon);
                if (getContext() != null) {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.webview_seekbar_progress));
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.c_2b2d44));
                }
            } else {
                searchIcon.setImageResource(R.drawable.select_course_actionbar_search_icon_white);
                if (getContext() != null) {
                    progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.webview_seekbar_progress_white));
                    titleView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                }
            }
        }
    }

    /**
     * Does nothing when no sid is stored. Otherwise it writes "sid=<sid>" for the URL whenever
     * that URL's cookie is empty or does not contain the sid text, then flushes the cookie store.
     * Exceptions are printed and ignored.
     */
    private void syncCookie(String url) {
        if (TextUtils.isEmpty(AppPreferences.getSid())) {
            return;
        }
        String cookie = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(cookie) || !cookie.contains(AppPreferences.getSid())) {
            try {
                cookieManager.setCookie(url, "sid=" + AppPreferences.getSid());
                // Before API 21 the cookie store is synced through CookieSyncManager; from API 21
                // on it is flushed through CookieManager.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: with logIndex at 3, a call from shouldOverrideUrlLoading appends a line starting "3
     * SHOULDOVERRIDEURLLOADING:", followed by the URL, its cookie and the current user agent. Then
     * logIndex becomes 4.
     */
    private void logRequest(String type, String url) {
        if (IxleriaApp.isOpenLog) {
            logBuilder.append("\n" + logIndex++ + " " + type.toUpperCase() + ":  url:" + url + " cookie:" + cookieManager.getCookie(url) + " ua:" + webSettings.getUserAgentString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops login callbacks once the fragment is destroyed.
        LoginStateNotifier.getInstance().removeListener(this);
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Tracing begins before super.onCreate and ends after it. The later lifecycle overrides
		// bracket their super calls the same way.
		NBSTraceEngine.startTracingInFragment(this.getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
	}

	@Override
public void onPause() {
	// Reports visibility to the session tracker before the pause is passed on.
	NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
	super.onPause();
}

@Override
public void onStart() {
	// Starts the session before super.onStart and marks the end of the start step after it.
	NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.ixleria.android.selectcourse.SelectCourseFragment");
	super.onStart();
	com.networkbench.agent.impl.instrumentation.NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.ixleria.android.selectcourse.SelectCourseFragment");
}

@Override
public void onResume() {
	// Marks the beginning and end of resume around super.onResume.
	com.networkbench.agent.impl.instrumentation.NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.ixleria.android.selectcourse.SelectCourseFragment");
	super.onResume();
	com.networkbench.agent.impl.instrumentation.NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.selectcourse.SelectCourseFragment");
}
}
