package com.ixleria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child (the header) scrolls away under a drag before the rest, so
 * the next child (the nav bar) sticks at the top. The listener is told of each move.
 */
public class StickyNavLayout extends LinearLayout {

    private final int touchSlop;
    private OnParentLayoutScrollListener listener;
    private float lastY;
    private boolean dragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnParentLayoutScrollListener(OnParentLayoutScrollListener listener) {
        this.listener = listener;
    }

    private int headerHeight() {
        View header = getChildAt(0);
        return header == null ? 0 : header.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                boolean headerShown = getScrollY() < headerHeight();
                if (Math.abs(dy) > touchSlop && (headerShown && dy < 0 || getScrollY() > 0 && dy > 0)) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging) {
            float dy = ev.getY() - lastY;
            lastY = ev.getY();
            int y = Math.max(0, Math.min(headerHeight(), getScrollY() - (int) dy));
            scrollTo(0, y);
            if (listener != null) {
                listener.onPrarentLayoutSrcoll(y, headerHeight(), headerHeight());
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }

    public interface OnParentLayoutScrollListener {
        /**
         * @param y            how far the header has scrolled away
         * @param overHeight   the header height, past which the nav bar sticks
         * @param scrollHeight the farthest the layout scrolls
         */
        void onPrarentLayoutSrcoll(int y, int overHeight, int scrollHeight);
    }
}
