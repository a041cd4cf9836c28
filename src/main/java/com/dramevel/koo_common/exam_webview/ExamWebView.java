/*
 * An overlay view that hosts a WebView for the exam pages and keeps the native title, back and
 * close buttons in step with it. Each show method sets a page type (1 interaction, 2 ended, 3
 * question playback) and either loads baseUrl with query parameters or, if the page is already
 * open, sends an event into it through a javascript: URL. The page answers through the JsBridge
 * object registered as AndroidInterface. configureSession supplies sep, the user agent marker and
 * the sid cookie, and cookies are written only for URLs on baseUrl's host. baseUrl, examKey and
 * pageType are the shared state that lets repeat calls do nothing and that hide(true) clears.
 */
package com.dramevel.koo_common.exam_webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;

@NBSInstrumented
public class ExamWebView extends RelativeLayout {
    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;
    private WebView webView;
    ExamLoadingView loadingView;
    private ExamListener examListener;
    private SkipListener skipListener;
    private String TAG = ExamWebView.class.getSimpleName();
    /**
     * The empty string means nothing is loaded; it sets the host that receives the session cookie
     * and is the start of every page URL.
     */
    private String baseUrl = "";
    /**
     * Kept so the timeout task can reload the same question.
     */
    private int questionIndex;
    /**
     * 0 after a reset, 1 interaction, 2 ended, 3 question playback; it is sent to the page as the
     * pageType parameter.
     */
    private int pageType;
    private String examKey = "";
    private String sessionId = "";
    /**
     * Set by the page through submitSuccess or onExamStatusRs, and cleared when a new interaction
     * opens or on a full reset.
     */
    private boolean submitted = false;
    /**
     * Comes from configureSession and is appended to every page URL.
     */
    private String sep;

    /**
     * JsBridge callbacks arrive off the UI thread, so view work and the timeout are posted to this
     * main-thread handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sent to the page as userType, and sceneType is sent beside it; a change applies only on the
     * next full load.
     */
    private int userType = 3;//默认用户类型
    private int sceneType;//场景类型

    public ExamWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ExamWebView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View view = inflate(getContext(), AppResources.LayoutRes.view_exam_web, this);
        webView = view.findViewById(AppResources.IdRes.exam_webView);
        backButton = view.findViewById(AppResources.IdRes.exam_iv_back);
        closeButton = view.findViewById(AppResources.IdRes.exam_iv_close);
        titleView = view.findViewById(AppResources.IdRes.exam_tv_title);
        loadingView = view.findViewById(AppResources.IdRes.exam_loading);
        // The loading overlay's back hides without a reset, reload reloads the current page, and
        // timeout stops the load in progress.
        loadingView.setOnLoadingListener(new ExamLoadingView.OnLoadingListener() {
            @Override
            public void onBack() {
                hide(false);
            }

            @Override
            public void onReload() {
                if (webView != null) {
                    webView.reload();
                }
            }

            @Override
            public void onTimeout() {
                if (webView != null) {
                    webView.stopLoading();
                }
            }
        });
        backButton.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                hide(false);
            }
        });
        // The close button does not hide the view itself; it only tells the skip listener.
        closeButton.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                if(skipListener != null){
                    skipListener.onSkip();
                }
            }
        });
        initWebView();
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        if (webView == null) {
            return;
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is turned on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        // Caching is off, so every load fetches fresh pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Pages reach the JsBridge methods under the name AndroidInterface.
        webView.addJavascriptInterface(new JsBridge(), "AndroidInterface");
        webView.setWebViewClient(new NBSWebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of going on.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Makes sure the sid cookie is present before the WebView itself loads the new
                // URL; returning true means the system does not handle the navigation.
                setCookie(url);
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Both request hooks add the cookie before the request goes out; this newer form
                // exists only from Lollipop, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setCookie(request.getUrl().toString());
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                setCookie(url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setCookie(url);
                super.onPageStarted(view, url, favicon);
                // The loading overlay is shown on every page start and is hidden only when the
                // page calls loadSuccess.
                loadingView.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setCloseButtonVisible(boolean visible) {
        if (visible) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }
    }

    /**
     * 进入互动页面
     */
    public void showInteraction(String baseUrl, String examKey) {
        // Does nothing when the same non-empty url and key are already open as an interaction; an
        // empty baseUrl always reloads.
        if (!TextUtils.isEmpty(baseUrl) && this.baseUrl.equals(baseUrl) && this.examKey.equals(examKey) && this.pageType == 1) {
            //已经在互动页面
            return;
        }
        titleView.setText("互动答题");
        // A new interaction starts as not submitted.
        submitted = false;
        show();
        this.baseUrl = baseUrl;
        pageType = 1;
        this.examKey = examKey;
        loadBaseUrl();
    }

    /**
     * 通知网页强制提交，显示答题结束
     */
    public void forceSubmit(String baseUrl, String examKey) {
        if (!TextUtils.isEmpty(baseUrl) && this.baseUrl.equals(baseUrl) && this.examKey.equals(examKey) && this.pageType == 2) {
            //已经结束
            return;
        }
        titleView.setText("答题已结束");
        this.baseUrl = baseUrl;
        pageType = 2;
        this.examKey = examKey;
        show();
        // Asks the page already loaded to submit at once rather than loading a new URL. When the
        // page then calls submitSuccess while pageType is 2, the ended page is loaded.
        String url = "javascript:window['ixleriaApp2jsBridge.trigger']("
                + "{"
                + "\"__name\":\"onForceSubmit\","
                + "\"__token\":\"token_stop\""
                + "}"
                + ");";
        webView.loadUrl(url);
    }

    /**
     * 加载答题结束页面
     */
    public void showEnded(String baseUrl, String examKey) {
        if (!TextUtils.isEmpty(baseUrl) && this.baseUrl.equals(baseUrl) && this.examKey.equals(examKey) && this.pageType == 2) {
            //已经结束
            return;
        }
        titleView.setText("答题已结束");
        show();
        this.baseUrl = baseUrl;
        pageType = 2;
        this.examKey = examKey;
        loadBaseUrl();
    }

    /**
     * 回放显示题目
     */
    public void showQuestion(String baseUrl, String examKey, int questionIndex) {
        // Shows the view unless this exact question page is already open; show itself does nothing
        // while the view is visible.
        if (TextUtils.isEmpty(baseUrl) || !this.baseUrl.equals(baseUrl) || !this.examKey.equals(examKey) || this.pageType != 3) {
            //不在该答题页面
            show();
        }
        titleView.setText("答题已结束");
        // Only the key and page type are compared here, so the same exam under another url still
        // jumps in place.
        if (pageType == 3 && this.examKey.equals(examKey)) {
            //已经在交互页面，直接跳转
            this.questionIndex = questionIndex;
            String url = "javascript:window['ixleriaApp2jsBridge.trigger']("
                    + "{"
                    + "\"__name\":\"onShowPageToWebRq\","
                    + "\"__token\":\"token\","
                    + "\"questionIndex\":" + questionIndex
                    + "}"
                    + ");";
            webView.loadUrl(url);
            // If the page does not answer with onShowPageToWebRs within the timeout, the full
            // question URL is reloaded.
            startTimeout();
        } else {
            this.examKey = examKey;
            this.baseUrl = baseUrl;
            this.questionIndex = questionIndex;
            pageType = 3;
            // A full load carries the question index as a URL parameter instead of the in-page
            // jump.
            loadQuestion(questionIndex);
        }
    }

    private void loadBaseUrl() {
        // The parameters start with an ampersand, so baseUrl is expected to carry a query string
        // already.
        String url = baseUrl + "&sep=" + sep + "&pageType=" + pageType + "&userType=" + userType + "&sceneType=" + sceneType;
        webView.loadUrl(url);
    }

    private void loadQuestion(int questionIndex) {
        String url = baseUrl + "&sep=" + sep + "&pageType=" + pageType + "&userType=" + userType + "&sceneType=" + sceneType + "&questionIndex=" + questionIndex;
        webView.loadUrl(url);
    }

    private void sendToJs(String js) {
        // Wraps a JSON event in a call to the page's trigger function and runs it by loading a
        // javascript: URL.
        String url = "javascript:window['ixleriaApp2jsBridge.trigger'](" + js + ");";
        webView.loadUrl(url);
    }

    private void startTimeout() {
        cancelTimeout();
        // Any earlier timeout is dropped first, so only one reload is ever pending; it fires after
        // 10 seconds.
        handler.postDelayed(timeoutTask, 10_000);
    }

    private void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Reloads the whole question page with the last requested index.
            loadQuestion(questionIndex);
        }
    };

    /**
     * Its arguments are ignored; it stops any pending reload and hides with a full reset.
     */
    public void exitExam(String baseUrl, String examKey) {
        cancelTimeout();
        hide(true);
    }

    public void show() {
        // Acts only when the view is GONE. It tells the page it is visible and reloads if the
        // loading overlay is still up, as it is after a reset or a load that never reported
        // success.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            sendToJs("{\"__name\":\"showWebview\",\"__token\":\"token\"}");
            if (loadingView.getVisibility() == VISIBLE) {
                webView.reload();
            }
            if (examListener != null) {
                examListener.onShow();
            }
        }
    }

    /**
     * With reset false, the page stays loaded and is only told it was hidden, so a later show can
     * resume it; with reset true, the state is cleared and the page is blanked.
     */
    public void hide(boolean reset) {
        setVisibility(GONE);
        if (reset) {
            //全部reset
            baseUrl = "";
            pageType = 0;
            examKey = "";
            submitted = false;
            resetWebView();
        } else {
            sendToJs("{\"__name\":\"hideWebview\",\"__token\":\"token\"}");
        }
        loadingView.resetViews();
        if (examListener != null) {
            examListener.onClose(reset);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * @param sessionId 写入cookie的sid
     * @param ideas     决定UA中追加的标识
     * @param sep       拼接到页面地址的sep参数
     */
    public void configureSession(String sessionId, boolean ideas, String sep) {
        // Does nothing when the session id is unchanged and either the id and sep are both empty
        // or sep is unchanged; TextUtils.equals lets a null sep compare.
        if (this.sessionId.equals(sessionId) && ((TextUtils.isEmpty(sessionId) && TextUtils.isEmpty(sep)) || TextUtils.equals(sep, this.sep))) {
            return;
        }
        this.sessionId = sessionId;
        this.sep = sep;
        // The marker is inserted before the first closing parenthesis of the current user agent,
        // which already includes any marker from an earlier call.
        StringBuffer userAgent = new StringBuffer(webView.getSettings().getUserAgentString());//获取webView中原有的UA
        if (ideas) {
            userAgent.insert(userAgent.indexOf(")"), ";Ixleria; k/4.6.0; B/126/460");
        } else {
            userAgent.insert(userAgent.indexOf(")"), ";Ixleria; k/4.6.0; B/7/460");
        }
        webView.getSettings().setUserAgentString(userAgent.toString());
        // Adds the cookie for the page already set; this is a no-op while baseUrl is empty.
        setCookie(baseUrl);
    }

    private void setCookie(String url) {
        // No cookie without a session id, and none for hosts other than baseUrl's, so the sid is
        // not sent to other sites.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(url)) {
            return;
        }
        if (!isBaseHost(url)) {
            return;
        }
        String cookieString = "";
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        // Skips writing when the current cookie string already contains the session id as a
        // substring.
        if(!TextUtils.isEmpty(cookie)&&cookie.contains(sessionId)){
            return;
        }
        try {
            cookieString = "sid=" + sessionId;
            cookieManager.setCookie(url, cookieString);
            // Before Lollipop, cookies are persisted through the sync manager; later versions use
            // flush.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//低版本执行cookie操作
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isBaseHost(String url) {
        if (TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        // Hosts are compared ignoring case; a baseUrl without a host never matches.
        String baseHost = Uri.parse(baseUrl).getHost();
        String host = Uri.parse(url).getHost();
        return !TextUtils.isEmpty(baseHost) && baseHost.equalsIgnoreCase(host);
    }

    /**
     * 重置WebView
     */
    private void resetWebView() {
        if (webView != null) {
            // Blanks the page and shows the loading overlay so that the next show reloads.
            webView.loadUrl("about:blank");
        }
        loadingView.setVisibility(VISIBLE);
    }

    public void destroyWebView() {
        cancelTimeout();
        if (webView != null) {
            // The timeout is cancelled first so it cannot call loadUrl on a destroyed WebView.
            webView.destroy();
        }
    }

    public void setOnExamListener(ExamListener examListener) {
        this.examListener = examListener;
    }

    public void setOnSkipListener(SkipListener onSkipListener) {
        this.skipListener = onSkipListener;
    }

    /**
     * Methods here run on a WebView background thread, so UI changes go through the main-thread
     * handler; the fields they set are read from the UI thread.
     */
    private class JsBridge {

        @JavascriptInterface
        public void loadSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(GONE);
                }
            });
        }

        @JavascriptInterface
        public void goFinish() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hide(false);
                }
            });
        }

        @JavascriptInterface
        public void submitSuccess() {
            // The flag and the listener call happen on the bridge thread, not posted; only the
            // page reload is posted to the main thread.
            submitted = true;
            if (examListener != null) {
                examListener.onSubmit(examKey);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (pageType == 2) {
                        loadBaseUrl();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onShowPageToApp(String json) {

        }

        @JavascriptInterface
        public void onShowPageToApp() {

        }

        @JavascriptInterface
        public void onShowPageToWebRs(String json) {
            //网页已响应，取消超时重新加载
            cancelTimeout();
        }

        @JavascriptInterface
        public void onForceSubmit() {

        }

        @JavascriptInterface
        public void queryCanStartRs(String result) {

        }

        @JavascriptInterface
        public void onExamStatusRs(String result) {
            // Marks the exam submitted when the reply's submitStatus is present and not 1, and not
            // submitted otherwise.
            submitted = ExamDataParser.hasPendingSubmit(result);
        }

        @JavascriptInterface
        public void startLoad() {

        }
    }

    /**
     * Callbacks for the host screen; onShow fires only when show turns a GONE view visible, and
     * onClose fires on every hide.
     */
    public interface ExamListener {
        /**
         * 网页提交答题成功时回调
         */
        void onSubmit(String examKey);

        void onShow();

        /**
         * -答题view被隐藏
         * -网页触发返回按钮，
         * -clear为true的时候，题目是完全结束了
         */
        void onClose(boolean clear);
    }

    /**
     * Receives close-button taps; without a listener the tap does nothing.
     */
    public interface SkipListener{
        void onSkip();//点击跳过按钮
    }
}
