/*
 * Measures each page now attached as a child with no height limit, then fixes the pager's height
 * to the largest result. The pager therefore wraps its content instead of taking the height its
 * parent offers.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A CustomViewPager as tall as its tallest page.
 */
public class CustomWrapHeightViewPager extends CustomViewPager {

    public CustomWrapHeightViewPager(Context context) {
        super(context);
    }

    public CustomWrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its natural height, while the width spec stays the
            // pager's own.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // EXACTLY pins the pager to the tallest page and ignores the incoming height spec. For
        // example, pages of 120 and 300 px give 300; with no children the height is 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
