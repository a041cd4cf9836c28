/*
 * Full-screen dialog that shows one web page with a title bar and a back button. Views are only
 * looked up in onCreate, which runs on the first show. So showUrl first stores the title and URL
 * in fields that setupViews then loads, and on later calls it loads them directly. Dismissing
 * clears the title and blanks the page.
 */
package com.dramevel.koo_common.placementmodule;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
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

/**
 * 显示页面dialog
 */
@NBSInstrumented
public class PlacementWebDialog extends Dialog {

	/**标题显示*/
	private TextView titleView;
	/**页绑定显示*/
	private WebView webView;
	/**标题*/
	private String title;
	/**网页url*/
	private String url;
    
	public PlacementWebDialog(Context context){
		super(context, AppResources.Style.MyDialog);
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(AppResources.LayoutRes.dialog_webview);
		// -1 is MATCH_PARENT for both width and height, which stretches the window over the
		// screen.
		getWindow().setLayout(-1, -1);
		setupViews();
	}
	
	private void setupViews(){
		backImage = (ImageView)findViewById(AppResources.IdRes.backImage);
		titleView = (TextView)findViewById(AppResources.IdRes.webTitle);
		webView = (WebView)findViewById(AppResources.IdRes.chatWebView);
		
		titleView.setText(title);
		// Loads whatever showUrl stored before this first show.
		webView.loadUrl(url);
		VdsAgent.loadUrl(webView, url);
		
		// Keeps link navigation inside this WebView instead of handing it to another app.
		NBSWebViewClient webClient = new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                VdsAgent.loadUrl(view, url);
                return false;
            }
        };
        NBSWebLoadInstrument.setWebViewClient(webView,webClient);
		WebViewHelper.configure(webView);
		
		backImage.setOnClickListener(new ClickLogListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				super.onClick(v);
				PlacementWebDialog.this.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		// Blanking the page on dismiss keeps the old page from staying loaded behind the hidden
		// dialog. It also stops that page from appearing again on the next open before the new URL
		// loads.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (titleView != null && webView != null) {
					titleView.setText("");
					webView.loadUrl("about:blank");
					VdsAgent.loadUrl(webView, "about:blank");
				}
			}
		});
	}
	
	/**
	 * The title is reset to empty on each call. Before the first show the views are still null, so
	 * only the fields are set and onCreate picks them up.
	 */
	public void showUrl(String url) {
		this.title = "";
		this.url = url;
		if (titleView != null && webView != null) {
			titleView.setText(title);
			webView.loadUrl(this.url);
			VdsAgent.loadUrl(webView, this.url);
		}
		show();
		VdsAgent.showDialog(this);
	}
	
	@Override
	public void cancel(){
		dismiss();
	}

	/**返回键*/
	private ImageView backImage;
}
