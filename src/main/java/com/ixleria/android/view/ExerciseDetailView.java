/*
 * Shows a web page full-screen over its parent, with a seek bar as the loading indicator and a
 * panel that replaces the page when the network is down. The constructor inflates the layout,
 * wires the click targets, configures the web view and then loads the URL. The web view client and
 * chrome client feed back into the same views: load errors while offline swap in the error panel,
 * and progress updates move the seek bar. Tapping the close icon or the outer container notifies
 * the close listener. The reload button either clears and reloads the page or shows a toast when
 * there is no network.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@NBSInstrumented
public class ExerciseDetailView extends RelativeLayout implements View.OnClickListener{

    private Context mContext;
    private WebView mExerciseDetailWebView;
    /**
     * Used only as a progress indicator; the chrome client sets its value and hides it at 100.
     */
    private SeekBar mSbLoading;
    private LinearLayout mLlNetError;
    /**
     * Loaded once during init; the reload button calls reload() on the web view and does not reuse
     * this value.
     */
    private String mUrl;
    /**
     * May stay null, in which case close taps do nothing beyond instrumentation.
     */
    private OnExerciseDetailViewCloseListener mOnExerciseDetailViewCloseListener;

    public ExerciseDetailView(Context context, String url) {
        super(context);
        mContext = context;
        mUrl = url;
        init();
    }

    private void init() {
        // Inflated with a null root, so the XML root's layout params are discarded; that is why
        // match_parent params are set explicitly before addView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.player_exercise_detail,null);
        mExerciseDetailWebView = (WebView) view.findViewById(R.id.webView);
        mSbLoading = (SeekBar) view.findViewById(R.id.sb_loading);
        mLlNetError = (LinearLayout) view.findViewById(R.id.ll_net_error);

        view.findViewById(R.id.btn_reload).setOnClickListener(this);
        view.findViewById(R.id.iv_exercise_detail_close).setOnClickListener(this);
        // The outer container is also a close target, so a tap anywhere outside the inner content
        // dismisses the view the same way the close icon does.
        view.findViewById(R.id.rl_exercise_detail).setOnClickListener(this);

        RelativeLayout.LayoutParams exerciseDetailViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        exerciseDetailViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setLayoutParams(exerciseDetailViewParams);
        addView(view);


        // The clients must be attached before the first load so that progress and error callbacks
        // for that load reach this view.
        initWebView();
        loadUrl(mUrl);

        // Checked after the load has started, so when offline the load is still issued but the
        // error panel covers it from the start.
        if (!AppUtils.isNetworkAvailable()) {
            showNetError();
        }
    }


    private void initWebView() {
        WebSettings webSettings = mExerciseDetailWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Mixed-content control exists only from API 21, and the android.webkit constant is passed
        // to these settings.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mExerciseDetailWebView.getSettings().setSavePassword(false);

        webSettings.setSaveFormData(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);// 关键点
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mExerciseDetailWebView.setWebViewClient(new MyWebViewClient());
        MyWebChromeClient webChromeClient = new MyWebChromeClient();
        mExerciseDetailWebView.setWebChromeClient(webChromeClient);
        VdsAgent.setWebChromeClient(mExerciseDetailWebView, webChromeClient);


    }

    /**
     * Every load goes through here so that the load is also reported to VdsAgent.
     */
    private void loadUrl(String url) {
        mExerciseDetailWebView.loadUrl(url);
        VdsAgent.loadUrl((View) mExerciseDetailWebView, url);
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view follow the link in place instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a lost connection switches to the error panel; other load errors leave the page
            // as it is.
            if (!AppUtils.isNetworkAvailable()) {
                showNetError();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // Cancelling aborts the load of any resource with a certificate error instead of
            // proceeding.
            handler.cancel();
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift; for
            // example, progress 40 shows the bar at 40 and progress 100 hides it.
            if (newProgress == 100) {
                mSbLoading.setVisibility(INVISIBLE);
                VdsAgent.onSetViewVisibility(mSbLoading, INVISIBLE);
            } else {
                mSbLoading.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(mSbLoading, VISIBLE);
                mSbLoading.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

    }

    private void showNetError() {
        // Guards against the error panel being requested before the web view has been found.
        if (mExerciseDetailWebView == null) {
            return;
        }
        mExerciseDetailWebView.setVisibility(GONE);
        mLlNetError.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mLlNetError, VISIBLE);
    }

    private void showWebView() {
        mExerciseDetailWebView.setVisibility(VISIBLE);
        mLlNetError.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mLlNetError, GONE);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.iv_exercise_detail_close:
            case R.id.rl_exercise_detail:
                if (mOnExerciseDetailViewCloseListener!=null){
                    mOnExerciseDetailViewCloseListener.onClose();
                }
                break;
            case R.id.btn_reload:
                // When online, the body is emptied by script and the view cleared before reload so
                // the old content does not flash, then the error panel is hidden; when offline the
                // panel stays and only a toast appears.
                if (AppUtils.isNetworkAvailable()) {
                    mExerciseDetailWebView.loadUrl("javascript:document.body.innerHTML=\"\"");
                    VdsAgent.loadUrl((View) mExerciseDetailWebView, "javascript:document.body.innerHTML=\"\"");
                    mExerciseDetailWebView.clearView();
                    mExerciseDetailWebView.reload();
                    showWebView();
                } else {
                    IxleriaApp.toast(mContext.getString(R.string.net_error));
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOnExerciseDetailViewCloseListener(OnExerciseDetailViewCloseListener onExerciseDetailViewCloseListener) {
        mOnExerciseDetailViewCloseListener = onExerciseDetailViewCloseListener;
    }

    public interface OnExerciseDetailViewCloseListener{
        void onClose();
    }
}
