/*
 * A panel that lists notices and opens their links in an embedded web layer. Each NoticeRecord
 * added is turned into a NoticeDataModule by reading the publisher name from its XML and stripping
 * wrapper tags. It is then appended to the adapter, and the empty-state background is hidden.
 * Tapping an http link in a row slides the web layer up and loads the address there, and the close
 * button slides the layer down and hides it. A progress bar tracks page loading and is removed
 * once a page reports 100.
 */
package com.dramevel.koo_common.noticemodule;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.WebViewHelper;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

@NBSInstrumented
public class NoticeView extends RelativeLayout {
    /**
     * Shown only while the list is empty; addNotice hides it once the first notice arrives.
     */
    private RelativeLayout backNoticeLayout;//背板
    private RecyclerView noticeList;

    private NoticeAdapter adapter;
    private Context context;

    private WebView noticeWeb;
    private RelativeLayout webLayout;
    private ProgressBar progressBar;
    private ImageView closeView;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates the layout into this view itself, so every findViewById call below must come
        // after this line.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_notice, this);
        backNoticeLayout = (RelativeLayout) findViewById(AppResources.IdRes.layoutBackNoitem);

        noticeList = (RecyclerView) findViewById(AppResources.IdRes.noticeRecycle);
        noticeWeb = (WebView) findViewById(AppResources.IdRes.noticeWeb);
        webLayout = (RelativeLayout) findViewById(AppResources.IdRes.layoutWeb);
        closeView = (ImageView) findViewById(AppResources.IdRes.closeWeb);
        progressBar = (ProgressBar) findViewById(AppResources.IdRes.progressBar);
        // Built before any listener that starts these animations is registered.
        initAnimations();
        adapter = new NoticeAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        noticeList.setLayoutManager(layoutManager);
        noticeList.setAdapter(adapter);
        closeView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Lets the base listener handle the click before the web layer is hidden.
                super.onClick(v);
                webLayout.startAnimation(hideAnimation);
                webLayout.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(webLayout, GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        noticeWeb.getSettings().setJavaScriptEnabled(true);
        WebViewHelper.configure(noticeWeb);
        NBSWebViewClient client = new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                VdsAgent.loadUrl(view, url);
                return false;
            }
        };
        if (noticeWeb instanceof WebView) {
            NBSWebLoadInstrument.setWebViewClient(noticeWeb, client);
        } else {
            noticeWeb.setWebViewClient(client);
        }

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                progressBar.setProgress(newProgress);
                // At 100 the page has finished loading, so the bar is removed from the layout.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(progressBar, GONE);
                }
                super.onProgressChanged(view, newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        noticeWeb.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(noticeWeb, chromeClient);
        // Link taps from the list arrive here: the web layer slides in from below and loads the
        // address.
        adapter.setListener(new NoticeAdapter.UrlClickListener() {
            @Override
            public void onUrlClick(String url) {
                webLayout.startAnimation(showAnimation);
                webLayout.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(webLayout, VISIBLE);
                noticeWeb.loadUrl(url);
                VdsAgent.loadUrl(noticeWeb, url);
            }
        });
    }

    private void initAnimations() {
        // Y runs from 1 to 0 of the layer's own height, so it rises from one full height below
        // into place over 400 ms; hideAnimation runs the reverse.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(400);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f);
        hideAnimation.setDuration(400);
    }

    public void addNotice(NoticeRecord record) {
        NoticeDataModule module = parseNotice(record);
        adapter.addNotice(module);
        // True right after any add, so the empty-state background is hidden once the first notice
        // arrives.
        if (adapter.getItemCount() > 0) {
            backNoticeLayout.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(backNoticeLayout, GONE);
        }
    }

    private NoticeDataModule parseNotice(NoticeRecord record) {
        NoticeDataModule noticeDataModule = new NoticeDataModule();
        String message = record.getMessage();
        noticeDataModule.setNotifySec(record.getNotifySec());
        //解析xml
        ByteArrayInputStream inputStream = new ByteArrayInputStream(message.getBytes());
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(inputStream, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        String nodeName = pullParser.getName();
                        // Matches a span whose first attribute value is "name", e.g. id="name",
                        // and nextText reads its text as the publisher name; a later match
                        // overwrites it. A span with no attributes makes getAttributeValue(0)
                        // throw, which ends the parse through the catch.
                        if ("span".equals(nodeName)&&pullParser.getAttributeValue(0).equals("name")) {
                            noticeDataModule.setPromulgatorName(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //去xml标志
        Pattern pattern = Pattern.compile("<span id=\"title\">.+?</span>|<span id=\"name\">.+?</span>|<p>|</p>|<TextFlow .+?>|</TextFlow>");
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            String target = matcher.group();
            // replace removes every copy of the match from message, while the matcher keeps
            // scanning the unchanged original string.
            message = message.replace(target, "");
        }
        noticeDataModule.setNoticeMsg(message);
        return noticeDataModule;
    }


}
