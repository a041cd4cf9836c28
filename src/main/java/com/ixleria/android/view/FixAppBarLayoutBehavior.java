/*
 * Extends the default AppBarLayout behavior with one extra check, made after the default handling
 * of every nested scroll and nested pre-scroll. The check applies only to fling-driven (non-touch)
 * scrolling. It ends the scroll once the bar is fully expanded and the fling still moves down, or
 * fully collapsed and it still moves up. Both constructors exist so the behavior can be created in
 * code or named in a layout.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();

    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The unconsumed distance is passed here, so the check sees what the scrolling child could
        // not use.
        stopNestedScrollIfNeeded(dyUnconsumed, abl, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type){
        super.onNestedPreScroll(coordinatorLayout,abl,target,dx,dy,consumed,type);
        stopNestedScrollIfNeeded(dy,abl,target,type);
    }

    /**
     * 惯性滑动到达边界时停止嵌套滚动，避免上下抖动
     */
    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type) {
        // Touch-driven scrolls are never stopped; only the non-touch phase after a fling is
        // checked.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            final int currentOverScroll = getTopAndBottomOffset();
            // Offset 0 means fully expanded and minus the total scroll range means fully
            // collapsed; for example, with a range of 300 and an offset of -300, a positive dy
            // stops the fling.
            if (dy < 0 && currentOverScroll == 0) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            } else if (dy > 0 && currentOverScroll == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
    
}
