/*
 * A WebView that can take touch gestures away from a parent ScrollView, and whose constructors all
 * turn off password saving. When the public isScroll flag is true, each touch asks the ScrollView
 * set through setParentVscroll not to intercept, so the page scrolls instead of the parent.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * 解决JWebView作为一个子控件时放在ScrollView或其他具有滑动功能的控件中时滑动冲突的问题
 */
public class JWebView extends WebView {

    private ScrollView parentVscroll = null;
    public boolean isScroll = false;

    public JWebView(Context context) {
        super(context);
        initSet();
    }

    public JWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSet();
    }

    public JWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSet();
    }

    public JWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initSet();
    }

    /**
     * 添加父ScrollView的实例，以便JWebView在滑动时控制父ScrollView的事件拦截
     */
    public void setParentVscroll(ScrollView parentVscroll) {
        this.parentVscroll = parentVscroll;
    }

    private void initSet() {
        // 屏蔽webView保存密码的功能
        getSettings().setSavePassword(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            setParentScrollAble(false); // 子view将父类滑动事件拦截
        }
        return super.onTouchEvent(ev);
    }

    private void setParentScrollAble(boolean flag) {
        if (parentVscroll != null) {
            // The flag is inverted: setParentScrollAble(false) becomes
            // requestDisallowInterceptTouchEvent(true); with no parent set, nothing happens.
            parentVscroll.requestDisallowInterceptTouchEvent(!flag);
        }
    }
}
