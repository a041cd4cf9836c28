/*
 * Pages months in a ViewPager whose height can be set from outside. setViewHeight stores a pixel
 * height and asks for a new layout, onMeasure then forces that exact height, and selectOtherMonth
 * moves relative to the current page.
 */
package com.ixleria.android.view.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pages through calendar months; page CURRENT_DAY_INDEX shows the adapter's seed month.
 */
public class MonthPager extends ViewPager {

    public static final int CURRENT_DAY_INDEX = 1000;

    /**
     * Stays zero until setViewHeight is called; while it is zero or negative, ViewPager measures
     * the height as usual.
     */
    private int viewHeight;

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    /**
     * Moves by this many months.
     */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with viewHeight 600 the height spec becomes EXACTLY 600, whatever the parent
        // offered.
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
