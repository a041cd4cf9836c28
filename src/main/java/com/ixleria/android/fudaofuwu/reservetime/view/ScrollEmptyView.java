/*
 * Extends EmptyView so it acts as a nested-scrolling child: vertical drags on it are reported to a
 * scrolling parent through a NestedScrollingChildHelper. It can also paint a tinted overlay over
 * its children. A touch down starts a vertical nested scroll, each move offers its distance to the
 * parent first, and up or cancel stops the scroll. Every NestedScrollingChild method forwards to
 * the helper.
 */
package com.ixleria.android.fudaofuwu.reservetime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixleria.android.R;
import com.ixleria.android.view.EmptyView;

public class ScrollEmptyView extends EmptyView implements NestedScrollingChild {


    /**
     * Raw screen Y of the last touch, rounded to a pixel. Screen coordinates stay steady even if
     * the parent shifts this view during the scroll.
     */
    private int mLastTouchY;
    /**
     * When true, dispatchDraw fills the whole canvas with c_77757577 after the children are drawn.
     */
    private boolean mIsShow=false;
    /**
     * Created on first use by getScrollingChildHelper, which every nested-scrolling method goes
     * through.
     */
    private NestedScrollingChildHelper mScrollingChildHelper;

    public ScrollEmptyView(@NonNull Context context) {
        this(context,null);
    }


    /**
     * Nested scrolling must be enabled here; otherwise the helper's start and dispatch calls do
     * nothing and return false.
     */
    public ScrollEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    /**
     * Filling after super puts the tint above the children. With mIsShow false, the transparent
     * fill leaves the drawing unchanged.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(mIsShow){
            canvas.drawColor(getResources().getColor(R.color.c_77757577));
        }else {
            canvas.drawColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Call on the UI thread. invalidate makes dispatchDraw run again with the new flag.
     */
    public void showShadow(boolean show){
        mIsShow=show;
        invalidate();
    }


    /**
     * Output arrays reused for dispatchNestedPreScroll. Index 1 of mScrollConsumed receives the
     * vertical distance the parent consumed, and mScrollOffset receives this view's shift in the
     * window.
     */
    private final int[] mScrollConsumed = new int[2];
    private final int[] mScrollOffset = new int[2];


    /**
     * Always returns true so the view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch ((e.getAction())){
            case MotionEvent.ACTION_DOWN:
                startNestedScroll(ScrollEmptyView.SCROLL_AXIS_VERTICAL);
                // Adding 0.5 before the int cast rounds a non-negative coordinate to the nearest
                // pixel, so 100.6 becomes 101.
                mLastTouchY = (int) (e.getRawY() + 0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = e.getX();
                final int y = (int) (e.getRawY() + 0.5f);
                // dy is positive when the finger moves up: a last Y of 300 and a new Y of 280 give
                // 20, which is offered to the parent before any local use.
                int dy = mLastTouchY - y;
                mLastTouchY = y;
                if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                    dy -= mScrollConsumed[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the nested scroll so the parent is released when the finger lifts or the
                // gesture is cancelled.
                stopNestedScroll();
                break;
            default:
                break;
        }

        return true;
    }



    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (mScrollingChildHelper == null) {
            mScrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return mScrollingChildHelper;
    }

    /**
     * When disabled, the helper also stops any nested scroll in progress.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * Returns true only when the parent consumed part of dx or dy, which is why onTouchEvent reads
     * mScrollConsumed only in that case.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

}
