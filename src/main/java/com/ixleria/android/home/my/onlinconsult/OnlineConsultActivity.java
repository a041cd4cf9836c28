/*
 * Hosts a web consultation chat page in an embedded WebView, loading a URL from preferences or a
 * built-in fallback. A seek bar follows load progress, and a network-error panel with a reload
 * button replaces the page when loading fails offline. Back navigation walks the WebView history
 * until the page is the starting URL, where a dialog asks before quitting. Tapping the subtitle
 * gathers device and network diagnostics on an IO thread, copies them to the clipboard and shows a
 * dialog. The two inner clients report progress, file chooser requests and load errors back to the
 * activity's views and callback fields, and onActivityResult completes a pending file pick made
 * with request code 1.
 */
package com.ixleria.android.home.my.onlinconsult;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.User;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.UserManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

@NBSInstrumented
public class OnlineConsultActivity extends BaseActivity implements MvpView {

    /**
     * Embedded page view, bound in initViews and destroyed and set to null in onDestroy.
     */
    private WebView webView;

    private TextView titleView;

    private TextView subtitleView;

    private LinearLayout netErrorLayout;

    private FrameLayout closeButtonLayout;

    private FrameLayout backButtonLayout;

    private SeekBar loadingBar;

    /**
     * Starting URL of the session; handleBack compares the current page with it to choose between
     * stepping back and asking to quit.
     */
    private String consultUrl;

    /**
     * Pending single-file chooser callback stored by openFileChooserCompat; while it is non-null,
     * new chooser requests are ignored, so it must be cleared after each delivery.
     */
    private ValueCallback filePathCallback;

    /**
     * Multi-URI chooser callback consumed by handleFileResult; onActivityResult checks it before
     * filePathCallback.
     */
    private ValueCallback filePathCallbackLollipop;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The tracing start here and the end call at the bottom bracket the whole creation, so the
        // measured time includes view setup and the first page request.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Views must be bound first, because initWebSettings reads webView and loadPage uses it.
        initViews();
        initWebSettings();
        consultUrl = AppPreferences.getH5AskUrl();
        // A null or empty preference both fall back to the built-in chat URL.
        if (TextUtils.isEmpty(consultUrl)) {
            consultUrl = "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SYS_NUM&source=2&groupId=YOUR_GROUP_ID";
        }
        loadPage(consultUrl);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Binds the toolbar, page, loading bar and error views from the layout, and sends every
     * clickable one through this activity's onClick.
     */
    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
        loadingBar = (SeekBar) findViewById(R.id.sb_loading);
        closeButtonLayout = (FrameLayout) findViewById(R.id.fl_close);
        backButtonLayout = (FrameLayout) findViewById(R.id.fl_back);
        subtitleView.setOnClickListener(this);
        closeButtonLayout.setOnClickListener(this);
        backButtonLayout.setOnClickListener(this);
        titleView.setText(getString(R.string.my_online_consulting));
        findViewById(R.id.btn_reload).setOnClickListener(this);
    }

    /**
     * Sets up the page for the chat: JavaScript and pop-up windows allowed, DOM storage on, no
     * caching so each load fetches fresh content, and pages fitted to the screen width.
     */
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The mixed-content setting exists only from API 21, so older devices skip it; from then
        // on, HTTP resources inside HTTPS pages are refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Passwords are not saved, while form data still is.
        webView.getSettings().setSavePassword(false);
        settings.setSaveFormData(true);

        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Both clients are attached before onCreate calls loadPage, so progress and errors of the
        // very first load reach the views.
        webView.setWebViewClient(new ConsultWebViewClient());
        ProgressChromeClient chromeClient = new ProgressChromeClient();
        webView.setWebChromeClient(chromeClient);
        // The chrome client is also registered with the analytics agent so it can observe the same
        // progress events.
        VdsAgent.setWebChromeClient(webView, chromeClient);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {
            // Reload only runs when a network is reported; otherwise the error panel stays visible
            // and a toast explains why.
            case R.id.btn_reload:
                if (AppUtils.isNetworkAvailable()) {
                    webView.reload();
                    webView.setVisibility(View.VISIBLE);
                    netErrorLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(netErrorLayout, View.GONE);
                } else {
                    toast(getString(R.string.net_error));
                }
                break;
            // Close hides the keyboard first and finishes at once, skipping the quit dialog that
            // back navigation can show.
            case R.id.fl_close:
                AppUtils.hideSoftInput(this);
                finish();
                break;
            // The toolbar back button shares handleBack with the hardware back key.
            case R.id.fl_back:
                AppUtils.hideSoftInput(this);
                handleBack();
                break;
            case R.id.tv_subtitle:
                // After starting collection, control falls into the default case, which only
                // breaks.
                loadDeviceInfo();
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Builds a multi-line diagnostic text: user name when logged in, app name and version, maker
     * and model, OS release, device ID, IP, results of pinging two hosts, and the current time. It
     * runs on the IO scheduler because the IP lookup and pings are network calls, and the result
     * is delivered on the main thread, where it is copied and the copy dialog appears.
     */
    private void loadDeviceInfo() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> subscriber) throws Exception {
                StringBuffer buffer = new StringBuffer();
                User user = UserManager.getCurrentUser();
                // With no logged-in user the name line is left out, so the text starts with the
                // app line.
                if (user != null) {
                    buffer.append("用户名:" + user.getUser_name());
                    buffer.append("\n");
                }
                buffer.append("APP：" + IxleriaApp.getInstance().getResources().getString(R.string.app_name) + " Android");
                buffer.append("\n");
                buffer.append("APP:" + DeviceInfo.getVersionName());
                buffer.append("\n");
                buffer.append("设备型号:" + android.os.Build.MANUFACTURER + "," + android.os.Build.MODEL);
                buffer.append("\n");
                buffer.append("系统:" + android.os.Build.VERSION.RELEASE);
                buffer.append("\n");
                buffer.append("设备ID:" + DeviceInfo.getImei());
                buffer.append("\n");
                buffer.append("IP:" + DeviceInfo.requestServerObj());
                buffer.append("\n");
                buffer.append("3w:" + DeviceInfo.pingHost("www.learning.example", true));
                buffer.append("\n");
                buffer.append("mobi:" + DeviceInfo.pingHost("mobi.learning.example", true));
                buffer.append("\n");
                buffer.append("时间:" + DateUtils.nowDateTime());
                buffer.append("\n");
                // A single value is emitted; completion is not signalled, and the observer's
                // onComplete has nothing to do anyway.
                subscriber.onNext(buffer.toString());
            }
        }).map(new Function<String, String>() {
            @Override
            public String apply(@NonNull String s) throws Exception {
                return s;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Runs as soon as the chain is subscribed: shows loading and hides the subtitle so
                // it cannot be tapped again mid-collection, then passes the disposable to
                // addSubscrebe.
                setLoadingState(false);
                addSubscrebe(d);
            }

            @Override
            public void onNext(String s) {
                showDeviceInfo(s);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the subtitle comes back and loading hides before the error toast, so
                // the user can retry.
                setLoadingState(true);
                toast(getString(R.string.my_consulting_device_info_error));
            }

            @Override
            public void onComplete() {

            }

            // Copies the text, restores the toolbar, then tells the user the copy happened.
            public void showDeviceInfo(String s) {
                AppUtils.copyToClipboard(s);
                setLoadingState(true);
                showCopyDialog();
            }
        });
    }

    /**
     * true means the work is finished: loading hides and the subtitle shows; false does the
     * reverse, using INVISIBLE so the subtitle keeps its space and the toolbar does not shift.
     */
    private void setLoadingState(boolean isFinish) {
        if (isFinish) {
            hideLoading();
            subtitleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(subtitleView, View.VISIBLE);
        } else {
            showLoading();
            subtitleView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(subtitleView, View.INVISIBLE);
        }
    }

    /**
     * Loads the URL and reports the same URL to the analytics agent.
     */
    private void loadPage(String url) {
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    /**
     * Shows the close button once the history's current index is at least 2. For example, the
     * start page is index 0, one link leads to index 1 (still hidden), and a second link reaches
     * index 2 (shown).
     */
    private void updateCloseButton() {
        if (webView.copyBackForwardList() != null
                && webView.copyBackForwardList().getCurrentIndex() >= 2) {
            closeButtonLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(closeButtonLayout, View.VISIBLE);
        } else {
            closeButtonLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(closeButtonLayout, View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openFileChooserCompat uses when launching the chooser.
        if (requestCode == 1) {
            // No callback is waiting, so there is nothing to deliver.
            if (filePathCallbackLollipop == null && filePathCallback == null) {
                return;
            }
            // Null when the pick was cancelled or returned no intent, which tells the page that
            // nothing was chosen.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (filePathCallbackLollipop != null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                // Clearing it lets openFileChooserCompat accept the next request.
                filePathCallback = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        // Repeats the caller's check so a direct call with another code or no pending callback
        // returns without effect.
        if (requestCode != 1 || filePathCallbackLollipop == null) {
            return;
        }
        // Stays null on cancel or missing data, which the callback receives as no selection.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // A multi-select pick fills one array slot per clip item, e.g. three chosen images
                // give an array of three URIs.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string in the intent replaces the clip array with a one-element array
                // holding that URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // The callback gets exactly one value and is then cleared, so a later chooser request
        // starts fresh.
        filePathCallbackLollipop.onReceiveValue(results);
        filePathCallbackLollipop = null;
    }

    /**
     * The hardware back key follows the same path as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String message) {
        // Toasts go through the base class's common operation helper.
        getCommonPperation().showToast(message);
    }

    @Override
    public void handleMessage(Message2 message) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_online_consult;
    }

    @Override
    protected boolean isKeyboardEnable() {
        return true;
    }

    /**
     * The page view is removed from its parent before destroy, and destroy and nulling run only
     * when it still has a parent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
        System.exit(0);
    }

    /**
     * At the starting URL, going back would leave the chat, so the quit dialog asks first; on any
     * other page the view steps back one entry and the close button is re-evaluated.
     */
    private void handleBack() {
        if (!TextUtils.isEmpty(consultUrl) && consultUrl.equals(webView.getUrl())) {
            showQuitDialog();
        } else {
            webView.goBack();
            updateCloseButton();
        }
    }

    /**
     * 结束咨询，退出页面
     **/
    public void showQuitDialog() {
        // Positive ends the consultation by finishing the activity; negative runs only the
        // tracking calls, so the user stays on the chat.
        new NormalDialog.Builder()
                .setMessage(getString(R.string.my_consulting_quit_hint))
                .setPositiveText(getString(R.string.my_consulting_quit_confirm))
                .setNegativeText(getString(R.string.my_consulting_quit_cancel))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .build(getContext()).show();
    }

    /**
     * 提示用户复制设备信息
     */
    public void showCopyDialog() {
        // Single-button dialog whose button only records the click, since the text is already on
        // the clipboard when it appears.
        new NormalDialog.Builder()
                .setMode(NormalDialog.POSITIVE)
                .setMessage(getString(R.string.my_consulting_copy_hint))
                .setPositiveText(getString(R.string.my_consulting_copy_hint_confirm))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(getContext()).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code for instrumentation, then leaves all handling to the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides add no behavior of their own; each wraps the super call in
        // instrumentation begin and end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Chrome client that drives the loading bar and turns page file inputs into a system chooser.
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            // At 100 the bar hides and the close button is recomputed now that the new page is in
            // the history; below 100 the bar shows the value, e.g. 40 sets its progress to 40.
            if (newProgress == 100) {
                loadingBar.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(loadingBar, View.INVISIBLE);
                updateCloseButton();
            } else {
                loadingBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(loadingBar, View.VISIBLE);
                loadingBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        /**
         * A request arriving while another is pending returns at once, so the first callback keeps
         * its place. Otherwise the callback is stored and an image chooser opens with request code
         * 1, which onActivityResult answers.
         */
        public void openFileChooserCompat(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (filePathCallback != null) {
                return;
            }
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String accept, String capture) {
            openFileChooserCompat(uploadMsg, accept);
        }
    }

    /**
     * Page client that shows the offline panel on failed loads, keeps links inside the view and
     * refuses pages with certificate errors.
     */
    public class ConsultWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The error panel replaces the page only when there is no network; errors while online
            // leave the page as it is.
            if (!AppUtils.isNetworkAvailable()) {
                webView.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(netErrorLayout, View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself rather than handing it to
            // another app.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
        }
    }
}
