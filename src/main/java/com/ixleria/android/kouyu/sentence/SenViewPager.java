/*
 * A ViewPager whose swiping can be switched on or off. While scrollEnabled is false, it neither
 * intercepts touches from its children nor pages on its own touches. An exception thrown by the
 * base touch handling is swallowed and reported as unhandled.
 */
package com.ixleria.android.kouyu.sentence;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SenViewPager extends ViewPager {
    /**
     * Starts false, so swiping stays off until setIsCanScroll(true) is called.
     */
    private boolean scrollEnabled;

    public SenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (scrollEnabled) {
                return super.onTouchEvent(event);
            }
            // consume the touch without paging while scrolling is disabled
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (scrollEnabled) {
                return super.onInterceptTouchEvent(event);
            }
            // Not intercepting leaves the whole gesture with the child views.
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public void setIsCanScroll(boolean isCanScroll) {
        this.scrollEnabled = isCanScroll;
    }
}
