/*
 * Full-screen dialog that shows the web page for a tapped ad. Its views exist only after the first
 * show creates them. On that first show, showUrl stores the URL and initViews loads it; later
 * calls load straight into the existing WebView before showing. Closing through the back image,
 * dismiss() or cancel() loads about:blank.
 */
package com.dramevel.gkandroidsdkad.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.gkandroidsdkad.R;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public class AdWebDialog extends Dialog {

    private ImageView backImage;
    private WebView webView;
    private String title;
    private String url;
    private TextView titleText;

    public AdWebDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adwebview);
        Window window = getWindow();
        // Set after setContentView so the dialog fills the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.slAdBackImage);

        webView = (WebView) findViewById(R.id.slAdWebView);
        titleText = (TextView) findViewById(R.id.slAdWebTitle);
        // Keep navigation inside this WebView
        NBSWebViewClient wvc = new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                VdsAgent.loadUrl((View) view, url);
                return false;
            }
        };
        NBSWebLoadInstrument.setWebViewClient(webView, wvc);
        // Loads the URL stored by showUrl, because the first show() runs onCreate after the URL is
        // saved.
        webView.loadUrl(url);
        VdsAgent.loadUrl((View) webView, url);
        titleText.setText(title + "");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages loaded here run JavaScript, and the WebView does not save passwords.
        settings.setSavePassword(false);

        backImage.setOnClickListener(new ClickLogListener() {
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

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (webView != null) {
                    // Replaces the page with a blank one, so its content stops when the dialog
                    // closes.
                    webView.loadUrl("about:blank");
                    VdsAgent.loadUrl((View) webView, "about:blank");
                }
            }
        });
    }

    /**
     * Loads the link and shows the dialog; the title text is cleared.
     *
     * @param url
     * @param title
     */
    public void loadAd(String url, String title) {
        this.title = "";
        if (titleText != null)
            titleText.setText(this.title + "");
        showUrl(url);
    }

    /**
     * Before the first show webView is null, so only the URL is kept for initViews.
     */
    private void showUrl(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
            VdsAgent.loadUrl((View) webView, url);
        }
        show();
        VdsAgent.showDialog((Dialog) this);
    }

    @Override
    public void cancel() {
        dismiss();
    }
}
