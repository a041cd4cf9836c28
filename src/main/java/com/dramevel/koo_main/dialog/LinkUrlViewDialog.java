/*
 * Same web-page dialog as EvaluteViewDialog, on the same layout, but sized to the full screen
 * width and height. initView, run during super(context), binds the WebView and close button, turns
 * on JavaScript, zoom and overview-mode loading, and attaches the handlers; the constructor then
 * loads the URL. Taps on links load inside the same WebView, and the close button dismisses the
 * dialog.
 */
package com.dramevel.koo_main.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.utils.screen.DensityUtil;
import com.dramevel.koo_main.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public class LinkUrlViewDialog extends BaseParentDialog {

    private String url;
    private WebView mWebView;
    private Button mCloseButton;

    public LinkUrlViewDialog(Context context, String url) {
        super(context);
        this.url = url;
        // Works only because initView has already assigned mWebView during super(context); the
        // field has no initializer that would reset it afterwards.
        mWebView.loadUrl(url);
        VdsAgent.loadUrl(mWebView, url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_evalute;
    }

    @Override
    protected void initView() {
        mWebView = bindViewId(R.id.web_view);
        mCloseButton = bindViewId(R.id.close_btn);
        mWebView.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        mWebView.getSettings().setSupportZoom(true);//设置是否支持变焦
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置布局内容
        mWebView.getSettings().setLoadWithOverviewMode(true);//按概览模式加载页面
        initEvent();
        // Uses the raw screen size, so on a 1080x1920 screen the dialog asks for 1080 by 1920,
        // with no margin.
        setWidthAndHeight(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext));
    }

    private void initEvent() {
        mCloseButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // The ClickLogListener call runs before dismiss, and the instrumentation exit call
                // comes last so that the enter and exit pair brackets the whole click.
                super.onClick(v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSWebLoadInstrument.setWebViewClient(mWebView, new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                VdsAgent.loadUrl(mWebView, url);
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }
        });
    }
}
