/*
 * Shows a web page full screen in a dialog with a title bar and a back button. showUrl stores the
 * URL and title and then shows the dialog. On the first show, Dialog calls onCreate, and initViews
 * reads those stored fields; later calls load straight into the existing views. Links clicked in
 * the page open in the same WebView. Dismissing clears the title and blanks the page, so the next
 * showUrl starts empty.
 */
package com.dramevel.koo_common.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.WebViewHelper;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public class WebViewDialog extends Dialog {
	private WebView webView;
	private ImageView backImage;
	private TextView titleView;

	private String title;
	private String url;
	public WebViewDialog(Context context) {
		super(context, AppResources.Style.MyDialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.sl_com_dialog_webview);
		// This runs after setContentView so the window fills the screen instead of wrapping the
		// dialog content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initViews();
	}

	private void initViews() {
		backImage = (ImageView) findViewById(AppResources.IdRes.slBackImage);
		titleView = (TextView) findViewById(AppResources.IdRes.slWebTitle);
		webView = (WebView) findViewById(AppResources.IdRes.slComWebView);
		// showUrl sets title and url before calling show(), so the first show loads what the
		// caller asked for.
		titleView.setText(title);
		WebView webView2 = webView;
		String url2 = url;
		webView2.loadUrl(url2);
		VdsAgent.loadUrl(webView2, url2);
		WebView webView1 = webView;
		NBSWebViewClient client = new NBSWebViewClient() {
			// Returning true tells the WebView the host has handled the navigation, and the link
			// is loaded here in the same view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView webView = view;
				String url1 = url;
				webView.loadUrl(url1);
				VdsAgent.loadUrl(webView, url1);
				return true;
			}
		};
		if (!(webView1 instanceof WebView)) {
			webView1.setWebViewClient(client);
		} else {
			NBSWebLoadInstrument.setWebViewClient((WebView) webView1, client);
		}
		WebViewHelper.configure(webView);
		backImage.setOnClickListener(new ClickLogListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				super.onClick(v);
				WebViewDialog.this.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Skips the reset if the dialog is dismissed before initViews has created the
				// views.
				if (titleView != null && webView != null) {
					titleView.setText("");
					WebView webView9 = webView;
					String url9 = "about:blank";
					webView9.loadUrl(url9);
					VdsAgent.loadUrl(webView9, url9);
				}
			}
		});
	}

	public void showUrl(String url, String title) {
		this.title = title;
		this.url = url;
		// The views exist only after onCreate has run once; before that, initViews picks up the
		// stored fields.
		if (titleView != null && webView != null) {
			titleView.setText(this.title);
			WebView webView = this.webView;
			String url2 = this.url;
			webView.loadUrl(url2);
			VdsAgent.loadUrl(webView, url2);
		}
		show();
		VdsAgent.showDialog(this);
	}
	
	@Override
	public void cancel() {
		dismiss();
	}
}
