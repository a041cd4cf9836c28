/*
 * Shows a web page in a full-screen dialog with a title bar and a back button. showUrl stores the
 * URL, loads it at once if the views already exist, and then shows the dialog. On the first show,
 * onCreate builds the views and initViews loads the stored URL. Dismissing the dialog clears the
 * title and loads about:blank, and cancel is routed to dismiss. Page loads go through
 * NBSWebLoadInstrument's client.
 */
package com.dramevel.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources.IdRes;
import com.dramevel.koo_common.AppResources.LayoutRes;
import com.dramevel.koo_common.AppResources.StyleRes;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public class WebViewDialog extends Dialog {
	private ImageView backImage;
	private TextView titleView;
	private WebView webView;
	private String url,title;

	public WebViewDialog(Context context) {
		super(context, StyleRes.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.dialog_webview);
		// Must come after setContentView so that the window fills the whole screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initViews();
	}

	private void initViews() {
		
		backImage = (ImageView) findViewById(IdRes.backImage);
		titleView = (TextView) findViewById(IdRes.webTitle);
		webView = (WebView) findViewById(IdRes.chatWebView);
		
		// On the first show these fields hold the values that showUrl set just before show()
		// called onCreate.
		titleView.setText(title);
		webView.loadUrl(url);
		
		/**加载url时，使用NBSWebViewClient**/
		NBSWebLoadInstrument.setWebViewClient(webView , new NBSWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		// JavaScript is enabled so pages can run scripts, and the WebView is told not to save
		// passwords.
		set.setSavePassword(false);
		
		backImage.setOnClickListener(new ClickLogListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				dismiss();
			}
		});

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (titleView != null && webView != null) {
					titleView.setText("");
					// Loading a blank page stops the old page showing briefly on the next showUrl.
					webView.loadUrl("about:blank");
				}
			}
		});
	}

	public void showUrl(String url) {
		// The title is always reset to an empty string, so the title bar stays empty.
		this.title = "";
		this.url = url;
		if (titleView != null && webView != null) {
			titleView.setText(title);
			webView.loadUrl(this.url);
		}
		show();
	}
	
	@Override
	public void cancel() {
		// Sends cancels, including the back key, straight to dismiss, so the page still gets
		// cleared and the base class's cancel handling is skipped.
		super.dismiss();
	};
}
