/*
 * Shows a web page in a dialog sized to 90% of the screen width and 70% of its height, with a
 * close button that dismisses it. The constructor depends on initView having run inside
 * super(context): initView binds the WebView and button, applies JavaScript and zoom settings,
 * wires the handlers and sets the size, and only then does the constructor load the given URL.
 * Links tapped inside the page load in the same WebView.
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
public class EvaluteViewDialog extends BaseParentDialog {

    private String url;
    private WebView mWebView;
    private Button mCloseButton;

    public EvaluteViewDialog(Context context, String url) {
        super(context);
        this.url = url;
        // mWebView is assigned only in initView and has no field initializer, so it is non-null
        // here only because initView already ran during super(context); without that call order
        // this line would throw.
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
        // The casts truncate: a 1080x1920 screen gives 972 by 1344 pixels.
        setWidthAndHeight((int) (0.9 * DensityUtil.getScreenWidth(mContext)), (int) (0.7 * DensityUtil.getScreenHeight(mContext)));
    }

    private void initEvent() {
        mCloseButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSWebLoadInstrument.setWebViewClient(mWebView,new NBSWebViewClient() {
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
