/*
 * A FrameLayout the user can drag with one finger, kept inside a bounding area, that also reports
 * short taps. Touch handling moves the view by changing its margins. It reports down, move, drag
 * end and click through DragFrameListener, and keeps lastX/lastY and downTime between the events
 * of one gesture.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DragFrameLayout extends FrameLayout {
    private DragFrameListener mDragFrameListener;
    private int screenWidth;
    private int screenHeight;
    private boolean isDrag = false;

    public DragFrameLayout(Context context) {
        super(context);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The bounding height is the screen height minus 100 pixels; updateCanDranPos can replace
        // both limits later.
        screenHeight = dm.heightPixels - 100;
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 100;
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 100;
    }

    public void setDragFrameListener(DragFrameListener dragFrameListener) {
        this.mDragFrameListener = dragFrameListener;
    }


    /**
     * Sets the right and bottom limits used when clamping a drag; they are used as given, without
     * the 100-pixel reduction the constructors apply.
     */
    public void updateCanDranPos(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    private int lastX, lastY;
    //按下的时候的时间
    private Date downTime;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                // Raw screen coordinates are used because the view itself moves under the finger,
                // which would skew view-relative ones.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                downTime = new Date(System.currentTimeMillis());
                if (mDragFrameListener != null) {
                    mDragFrameListener.onDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isDrag = true;
                if (mDragFrameListener != null) {
                    mDragFrameListener.dragMoving();
                }
                // Offsets are measured from the previous event, since lastX/lastY are refreshed at
                // the end of each move, so the view follows the finger step by step.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;
                // Clamping keeps the size: e.g. width 200, screenWidth 1080 and left 950 give
                // right 1150, so right becomes 1080 and left becomes 880.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }
                // Position is applied as the left and top margins of RelativeLayout.LayoutParams,
                // so the view is expected to sit in a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                setLayoutParams(layoutParams);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // dragMoveEnd fires only if a move happened since the last down.
                if (mDragFrameListener != null && isDrag) {
                    isDrag = false;
                    mDragFrameListener.dragMoveEnd();
                }
                Date curDate = new Date(System.currentTimeMillis());
                // A release under 200 ms after the press counts as a click whether or not the
                // finger moved, so a quick drag reports both dragMoveEnd and onClick.
                if (downTime != null && curDate.getTime() - downTime.getTime() < 200L) {
                    if (mDragFrameListener != null) {
                        mDragFrameListener.onClick();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
