/*
 * Shows an advertisement page made of a title, a WebView and an exit button, inflated from
 * view_adweb. initView() binds the three views and configures the WebView, and initData() attaches
 * the exit handler. Callers fill the page with showTitle() and showWeb() and are told of exit
 * through OnAdWebViewListener.
 */
package com.dramevel.koo_main.view.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.view.BaseLayout;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public class AdWebView extends BaseLayout {

    // No initialisers on the views: BaseLayout's constructor binds them before this class's field initialisers would run.
    private WebView mWebView;
    private OnAdWebViewListener mOnAdWebViewListener = null;
    private TextView mTitleTextView;
    private Button exitButton;

    public AdWebView(Context context) {
        super(context);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnAdWebViewListener(OnAdWebViewListener _onAdWebViewListener) {
        mOnAdWebViewListener = _onAdWebViewListener;
    }

    @Override
    protected void initView() {
        mTitleTextView = bindViewId(R.id.title_tv);
        mWebView = bindViewId(R.id.web_view);
        exitButton = bindViewId(R.id.exit_btn);


        // JavaScript is turned on for the page. The wide viewport with overview mode scales the
        // page to the view's width, and SINGLE_COLUMN lays text out in one column.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);//网页自适应问题
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // The client is installed through NBSWebLoadInstrument rather than setWebViewClient
        // directly, so the instrumentation agent also sees page loads.
        NBSWebLoadInstrument.setWebViewClient(mWebView, new MyWebViewClient());


    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_adweb;
    }

    @Override
    protected void initData() {
        initEvent();
    }

    private void initEvent() {
        // super.onClick runs first so the click is logged by ClickLogListener. exit() is only sent
        // if a listener has been set.
        exitButton.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (null != mOnAdWebViewListener) {
                    mOnAdWebViewListener.exit();
                }
            }
        });
    }

    /**
     * Loads the URL straight into the WebView, so the views must already be bound by initView().
     */
    public void showWeb(String _url) {
        mWebView.loadUrl(_url);
    }

    public void showTitle(String _tv) {
        mTitleTextView.setText(_tv);
    }

    public interface OnAdWebViewListener {
        public void exit();
    }

    @NBSInstrumented
    public class MyWebViewClient extends NBSWebViewClient {
        public boolean shouldOverviewUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
