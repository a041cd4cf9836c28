/*
 * Lets this FrameLayout be dragged with one finger inside a RelativeLayout parent, kept within a
 * bounding area, and draws its children clipped to rounded corners. onTouchEvent stores the last
 * raw touch position between events and moves the view by the difference on each move event, by
 * replacing its layout params with left and top margins. On release it reports the end of a drag
 * to the DragFrameListener, and it also reports a click if the press lasted under 200 ms. The
 * bounds start from the display size and can be replaced through updateCanDranPos.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: SLDragFrameLayout
 * @Description: <实现FrameLayout拖动的类>
 */
public class SLDragFrameLayout extends FrameLayout {

    private DragFrameListener mDragFrameListener;

    /**
     * Screen-relative coordinates of the previous touch event. Raw values are used because
     * view-relative ones would shift as the view itself moves.
     */
    private int lastX;
    private int lastY;

    private Date downTime;
    /**
     * Right and bottom limits for dragging; the left and top limits are fixed at 0.
     */
    private int screenWidth, screenHeight; // 屏幕像素;
    private boolean isDrag = false;

    public SLDragFrameLayout(Context context) {
        super(context);
        // 获取屏幕的宽度,画布的宽度，
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The bottom limit starts at the display height minus 100 pixels.
        screenHeight = dm.heightPixels - 100;
    }

    public SLDragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取屏幕的宽度,画布的宽度，
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 100;
    }

    public SLDragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取屏幕的宽度,画布的宽度，
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 100;
    }

    public void setDragFrameListener(DragFrameListener mDragFrameListener) {
        this.mDragFrameListener = mDragFrameListener;
    }

    /**
     * Replaces both limits, which take effect from the next move event.
     */
    public void updateCanDranPos(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every press so that a tap after a drag does not report a drag end.
                isDrag = false;
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();
                downTime = new Date(System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move event, even one of zero distance, marks the gesture as a drag and calls
                // dragMoving.
                isDrag = true;
                if (mDragFrameListener != null) mDragFrameListener.dragMoving();

                //移动距离
                int dx = (int) motionEvent.getRawX() - lastX;
                int dy = (int) motionEvent.getRawY() - lastY;

                //移动后的位置
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // 设置不能出界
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
                // The new RelativeLayout params hold only the current size and the two margins, so
                // alignment rules from the earlier params are not carried over.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                setLayoutParams(layoutParams);

                // Moving the reference point after each move makes the next difference relative to
                // this event rather than to the press.
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragFrameListener != null && isDrag) {
                    isDrag = false;
                    mDragFrameListener.dragMoveEnd();
                }
                // A click is decided by elapsed time alone. For example, down at 1000 ms and up at
                // 1150 ms gives 150, so onClick fires even if the finger moved, and it fires after
                // dragMoveEnd.
                Date upTime = new Date(System.currentTimeMillis());
                if (downTime != null) {
                    long time = upTime.getTime() - downTime.getTime();
                    if (time < 200) {//判定为点击事件
                        if (mDragFrameListener != null) mDragFrameListener.onClick();
                    }
                }
                break;
        }
        // The event is also passed to FrameLayout's default handling, and that call's result is
        // returned.
        return super.onTouchEvent(motionEvent);
    }

    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //裁剪一个圆角
        Path path = new Path();
        path.addRoundRect(
                new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()),
                12, 12, Path.Direction.CW);
        // Intersecting the canvas clip with a rectangle inside the padding, with 12 px corner
        // radii, clips everything super.dispatchDraw draws. For that reason the clip must be set
        // before that call.
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.dispatchDraw(canvas);
    }

}
