/*
 * Renders a placement message inside an inflated layout. setPlacementMsg hands the raw markup to
 * parseMessage, which reads the title and name span texts with an XML pull parser and strips those
 * spans, p tags and TextFlow tags with a regex to leave the body HTML. styleText then joins title,
 * name and body, converts the result from HTML, colors the title and name ranges, and swaps every
 * link span for a LinkSpan. Tapping a link with an http or https scheme opens it in the shared
 * PlacementWebDialog, and the close button hides the whole view.
 */
package com.dramevel.koo_common.placementmodule;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * 贴片播放样版
 *
 */
public class PlacementView extends RelativeLayout {

	/**贴片消息显示文字*/
	private TextView messageView;
	/**关闭按钮*/
	private ImageView closeButton;
	/**显示页面dialog*/
	private PlacementWebDialog dialog;
	
	/**贴片标题文字*/
	private String titleText = "";
	/**贴片逐个体文字(主播和大拿名字)*/
	private String nameText = "";
	/**贴片内容文字*/
	private String bodyText = "";
	
	/**
	 * 贴片播放样版
	 */
	public PlacementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlacementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflates the layout into this view before looking up the children, because findViewById only
	 * searches what is already attached. The dialog is created once here and reused for every link
	 * tap.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_placement, this);
		// 获取按钮
		messageView = (TextView) findViewById(AppResources.IdRes.placementMsg);
		closeButton = (ImageView) findViewById(AppResources.IdRes.closeBtn);
		
		dialog = new PlacementWebDialog(context);
		
		closeButton.setOnClickListener(new ClickLogListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				super.onClick(v);
				
				// Hides the whole placement, not just the button; nothing in this class makes it
				// visible again.
				PlacementView.this.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(PlacementView.this, View.GONE);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	/**
	 * Lets the host close the link dialog; initView always sets the field, so the check only
	 * guards against null.
	 */
	public void dismissDialog(){
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Parsing must come first because styleText reads the titleText, nameText and bodyText fields
	 * that parseMessage fills.
	 */
	public void setPlacementMsg(String str){
		parseMessage(str);
		if (messageView != null) {
			styleText(messageView);
		}
	}
	
	private void styleText(TextView tv){
		// Title comes first, then name, then body, so the span offsets below take title and name
		// lengths from the raw field strings and apply them to the converted text.
		Spanned spanned =Html.fromHtml(titleText + nameText + bodyText);
		tv.setText(spanned);
		tv.setTextColor(Color.parseColor("#FFFFFF"));
		// LinkMovementMethod routes touches to ClickableSpan.onClick, and a highlight color of 0
		// makes the pressed link background transparent.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setHighlightColor(0);

		CharSequence text = tv.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// The copy keeps the characters but drops every span, including the URLSpans, whose
			// positions were already captured from sp above.
			style.clearSpans();
			
			// 设置文字颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF2600"));
            // Example: titleText "Live " (5 chars) and nameText "Ann" (3) put the title color on
            // 0..5 and the name color on 5..8.
            style.setSpan(foregroundColorSpan, 0, titleText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#FFFB00"));
            style.setSpan(foregroundColorSpan1, titleText.length(), titleText.length() + nameText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			// Each URLSpan is replaced at the same start and end by a LinkSpan, so taps open the
			// in-app dialog instead of the default URL handling.
			for (URLSpan url : urls) {
				LinkSpan myURLSpan = new LinkSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(style);
		}
	}
	
	/**
	 * Only title and name are reset here; bodyText is overwritten at the end, even when parsing
	 * fails.
	 */
	private void parseMessage(String msg){
		titleText = "";
		nameText = "";
		ByteArrayInputStream inputStream = new ByteArrayInputStream(msg.getBytes());  
		XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
        	xmlPullParser.setInput(inputStream, "UTF-8");
        	int eventType = xmlPullParser.getEventType();
        	while (eventType != XmlPullParser.END_DOCUMENT) { 
        		switch (eventType) {  
                case XmlPullParser.START_TAG:  
                    if("span".equals(xmlPullParser.getName())){
                    	// The value of the first attribute decides the role, whatever that
                    	// attribute is called. The title gets a trailing space to separate it from
                    	// the name.
                    	if (xmlPullParser.getAttributeValue(0).equals("title")) {
                    		titleText = xmlPullParser.nextText() + " ";
						}else if (xmlPullParser.getAttributeValue(0).equals("name")) {
							nameText = xmlPullParser.nextText();
						}
                    }  
                    break;  
                default:  
                    break;
                }
        		eventType = xmlPullParser.next();
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // The lazy .+? stops at the first closing tag and, without DOTALL, cannot span a line
        // break. Example: <p><span id="title">Hi</span><span id="name">Bo</span>see <a
        // href="u">x</a></p> leaves body see <a href="u">x</a>.
        Pattern pattern = Pattern.compile("<span id=\"title\">.+?</span>|<span id=\"name\">.+?</span>|<p>|</p>|<TextFlow .+?>|</TextFlow>");
        Matcher matcher = pattern.matcher(msg);
        
		// The matcher scans the original string, so reassigning msg inside the loop does not
		// disturb it.
		while (matcher.find()) {
			// String.replace removes every occurrence at once, so a later identical match finds
			// nothing left and has no effect.
			msg = msg.replace(matcher.group(), "");
		}
		bodyText = msg;
	}

	@NBSInstrumented
	private class LinkSpan extends ClickableSpan {
		private String url;

		public LinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// linkColor is set before super because the base ClickableSpan uses it as the text
			// color; underline is then forced on.
			ds.linkColor = Color.parseColor("#0433FF");
			super.updateDrawState(ds);
			ds.setUnderlineText(true);
		}

		@Override
		@Instrumented
		public void onClick(View widget) {
			NBSActionInstrumentation.onClickEventEnter(widget, this);
			VdsAgent.onClick(this, widget);
			// Only http and https links open the dialog; any other scheme is ignored.
			if (isWebUrl(url)) {
				dialog.showUrl(url);
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
