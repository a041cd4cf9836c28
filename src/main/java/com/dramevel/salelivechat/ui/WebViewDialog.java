/*
 * Full-screen dialog that shows a web page under a title bar with a back button. open stores the
 * title, loads the URL and shows the dialog. On the first show, onCreate builds the views and
 * loads the stored URL; later calls load straight into the existing WebView. Links stay inside the
 * WebView, JavaScript is enabled, and dismissing the dialog loads about:blank.
 */
package com.dramevel.salelivechat.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

public class WebViewDialog extends Dialog {
    private ImageView backImage;
    private TextView titleView;
    private WebView webView;
    private String url;
    private String title;


    public WebViewDialog(Context context) {
        super(context, AppResources.StyleRes.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.sl_dialog_webview);
        // Stretches the window to fill the screen both ways instead of the dialog's wrapped
        // default size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(AppResources.IdRes.slBackImage);
        titleView = (TextView) findViewById(AppResources.IdRes.lsWebTitle);

        webView = (WebView) findViewById(AppResources.IdRes.slChatWebView);
        // url and title were set by open before show triggered onCreate; concatenating with an
        // empty string shows the text 'null' when no title was given.
        webView.loadUrl(url);
        titleView.setText("" + title);

        /************************************ setWebViewClient ***************************************/
        NBSWebViewClient getWebViewClient = new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded back into the same WebView and reported as handled, so
                // links do not leave the dialog.
                view.loadUrl(url);
                return true;
            }
        };
        if (webView instanceof WebView) {
            NBSWebLoadInstrument.setWebViewClient((WebView) webView, getWebViewClient);
        } else {
            webView.setWebViewClient(getWebViewClient);
        }
        /*********************************************************************************************/

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Turns off the WebView's own saving of form passwords.
        settings.setSavePassword(false);
        backImage.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                WebViewDialog.this.dismiss();
            }
        });

        // 关闭dialog时，清空webview内容
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Blanking the page means the next open starts from an empty page rather than the
                // previous one.
                if (webView != null)
                    webView.loadUrl("about:blank");

            }
        });

    }

    public void open(String url, String title) {
        this.title = title;
        if(titleView != null){
            titleView.setText("" + this.title);
        }
        showUrl(url);
    }

    private void showUrl(String url) {
        this.url = url;
        // webView is null until the first show runs onCreate, and in that case onCreate loads the
        // stored URL instead.
        if(webView != null){
            webView.loadUrl(this.url);
        }

        show();
    }

    /**
     * Sends cancelling, such as from the back key, straight to dismiss, which runs the
     * page-clearing dismiss listener.
     */
    @Override
    public void cancel() {
        dismiss();
    }

}
