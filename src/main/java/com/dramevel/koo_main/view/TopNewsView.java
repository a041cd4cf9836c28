/*
 * Shows a short HTML message in a web view above a close button, and reports close clicks and link
 * taps to an OnTopNewsClick listener. initView binds the two views, then initData sets up the web
 * view and attaches both handlers. showMsg estimates the message's text height, sets the web view
 * to that height (capped at 50 dp, with scrolling turned on past the cap), loads the HTML and
 * makes the view visible. cleanMsg loads an empty page and hides the view again.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_core.utils.screen.DensityUtil;
import com.dramevel.koo_main.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

public class TopNewsView extends BaseLayout {

    /**
     * Both views are bound in initView from R.layout.view_topnews and stay null until then;
     * showMsg sets mWebView's isScroll flag.
     */
    private JWebView mWebView;
    private Button mCloseBtn;

    /**
     * May stay null; each callback checks it before calling, so with no listener, clicks and link
     * taps are simply dropped.
     */
    private OnTopNewsClick mOnTopNewsClick;

    public TopNewsView(Context context) {
        super(context);
    }

    public TopNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTopNewsClick(OnTopNewsClick onTopNewsClick) {
        this.mOnTopNewsClick = onTopNewsClick;
    }

    @Override
    protected void initView() {
        mWebView = (JWebView) bindViewId(R.id.web_view);
        mCloseBtn = (Button) bindViewId(R.id.close_btn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_topnews;
    }

    /**
     * Reads mWebView, so initView must already have bound it; the button and link handlers are
     * attached here as well.
     */
    @Override
    protected void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(Color.BLACK);
        // 不保存密码
        webSettings.setSavePassword(false);
        // 自适应显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        initEvent();
    }

    private void initEvent(){
        mCloseBtn.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if(mOnTopNewsClick != null){
                    mOnTopNewsClick.onCloseBtnClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mWebView.setWebViewClient(new NBSWebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(mOnTopNewsClick != null){
                    mOnTopNewsClick.onLinkedClick(url);
                }
                return true;
            }
        });
    }

    public void showMsg(String date,String title,String msg){
        int scWidth = DensityUtil.getScreenWidth(mContext);
        int con_width = DensityUtil.getContentWidth(mContext, scWidth);

        // The cast assumes the web view's parent is a RelativeLayout; any other parent type throws
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        // Example: "ab\ncd" is 2 lines, giving 2*18+15 = 51. Neither line is wider than the line
        // width, so 51 is returned; it is then over 50, so it is capped at 50 dp and scrolling is
        // enabled.
        int textHeigth = getHeightFromText(msg, con_width-50, 7, 14, 18);
        mWebView.isScroll = false;
        if (textHeigth > 50) {
            mWebView.isScroll = true;
            textHeigth = 50;
        }
        params.height = DensityUtil.dpToPx(mContext,textHeigth);
        mWebView.setLayoutParams(params);
        String loadDataText = formatMsgToHtml(title, date);
        mWebView.loadDataWithBaseURL("", loadDataText, "text/html", "UTF-8", "");
        VdsAgent.loadDataWithBaseURL(mWebView, "", loadDataText, "text/html", "UTF-8", "");

        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    public static String topmsgStyle = "<span style='word-break:break-all'>" +
        "<style>" +
        "span{body{bgcolor:#faffbd}" +
        "color:black;" +
        "}" +
        "#name{color:#ffffff;font-size:14;}" +
        "#title{" +
        "color:red;" +
        "font-size:14;" +
        "}" +
        " .msg{" +
        "color:#ffffff;" +
        "font-size:14;" +
        "}" +
         ".urlmsg{" +
         "color:#2d83da;" +
         "font-size:14;" +
         "}" +
        "a:link{" +
            "text-decoration:none;" +
         "}" +
       "</style>";

    /**
     * Removes <p> tags and turns </p> into <br/>, then puts the style block before the text. Both
     * replaceAll patterns contain no regex special characters. A null msg throws
     * NullPointerException.
     */
    public static String formatMsgToHtml(String date,String msg){
        String str = msg;
        str = str.replaceAll("<p>","");
        str = str.replaceAll("</p>","<br/>");

        String loadDataText = topmsgStyle +str+"</span>";
        loadDataText = "<span style='word-break:break-all'>" + loadDataText;
        return loadDataText;
    }

    /**
     * Estimates the pixel height of the text: one heigth_step per line plus 15, one more step for
     * a trailing newline, and extra steps for lines that need wrapping. Empty or null text gives
     * 0.
     */
    public int getHeightFromText(String text,int lineWidth,int letter_width,int char_width,int heigth_step){
        if (StringUtil2.isEmpty(text)) return 0;
        String[] strArray = text.split("\n");
        int line_count = strArray.length;
        // Despite its name, this holds the running height.
        int width = line_count * heigth_step + 15;
        if (text.endsWith("\n")) {//最后个字符是回车符，head中要加一个单位
            width += heigth_step;
        }
        for (String str : strArray) {
            if (!StringUtil2.isEmpty(str)) {
                int letter_count = getLetterNumber(str);
                // Estimated line width: ASCII letters and digits count letter_width each, every
                // other character counts char_width.
                int items = letter_count * letter_width + (str.length() - letter_count) * char_width;
                if (items > lineWidth) {
                    // items / lineWidth is integer division and happens before the *1.0. So items
                    // 130 against lineWidth 100 adds one step (130/100 = 1); the double result is
                    // then cast back to int by +=.
                    width += heigth_step * Math.ceil((items / lineWidth * 1.0));
                }
            }
        }
        return width;
    }

    /**
     * @Title: getLetterNumber
     * @Description: 查询字母的个数
     */
    public int getLetterNumber(String str){
        // Only ASCII digits and Latin letters are counted. Other characters, such as CJK, spaces
        // and punctuation, fall to char_width in getHeightFromText.
        int count=0;
        for(int i=0;i<str.length();i++){
            char mychar = str.charAt(i);
            if((mychar>='0')&&(mychar<='9')){
                count++;//判断字符串中是否含有数字。
            }else if(((mychar >= 'A') && (mychar <= 'Z')) || ((mychar >= 'a') && (mychar <= 'z'))){
                count++;//判断字符串中是否含有英文字符。
            }
        }
        return count;
    }

    /**
     * Loads an empty page so the old message is gone the next time the view is shown, then hides
     * the view.
     */
    public void cleanMsg(){
        mWebView.loadData("", "text/html", "UTF-8");
        VdsAgent.loadData(mWebView, "", "text/html", "UTF-8");
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }


    public interface OnTopNewsClick{
        void onCloseBtnClick();
        void onLinkedClick(String url);
    }
}
