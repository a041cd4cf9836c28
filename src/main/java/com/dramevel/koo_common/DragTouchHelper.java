/*
 * Makes any View draggable inside its parent by setting a touch listener on it. On down, the
 * helper records the raw pointer position, reads the parent's size as the drag bounds and notifies
 * the DragListener. Each move shifts the view by the raw pointer delta, clamped so it stays inside
 * those bounds. An up with no move in between is reported as a click.
 */
package com.dramevel.koo_common;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dramevel.koo_core.click.ClickLogListener;

/**
 * View 拖动辅助类
 */
@SuppressLint("AppCompatCustomView")
public class DragTouchHelper {
    public interface DragListener {
        void onDragStart();
    }

    /**
     * Bounds are in the parent's own coordinates, which is what View.layout expects; left and top
     * are always 0.
     */
    private int parentLeft;
    private int parentTop;
    private int parentRight;
    private int parentBottom;

    private int lastRawX;
    private int lastRawY;
    DragListener dragListener;
    private View targetView;
    private ClickLogListener clickListener;
    /**
     * When the listener returns false, the view's own onTouchEvent still runs after it; when it
     * returns true, it does not.
     */
    private boolean consumeTouch = false;
    /**
     * 是否集成边界
     */
    private boolean boundsCaptured = false;
    /**
     * moved is set on any move event, however small, so even slight jitter between down and up
     * suppresses the click.
     */
    private boolean moved = false;

    public void setClickListener(ClickLogListener clickListener1) {
        this.clickListener = clickListener1;
    }

    public DragTouchHelper(View targetView) {
        this.targetView = targetView;
        attachTouchListener();
    }

    private void attachTouchListener() {
        View.OnTouchListener handler = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        moved = false;

                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();

                        // boundsCaptured is never set to true here, so the parent size is read
                        // again on every down and follows parent resizes.
                        if (!boundsCaptured) {
                            ViewGroup viewGroup = (ViewGroup) v.getParent();
                            if (viewGroup != null) {
                                parentLeft = 0;
                                parentTop = 0;
                                parentRight = viewGroup.getWidth();
                                parentBottom = viewGroup.getHeight();
                            }
                        }

                        if (dragListener != null) {
                            dragListener.onDragStart();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        moved = true;

                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();

                        // Raw screen coordinates are used, so the deltas are unaffected by the
                        // view moving under the finger.
                        int dx = rawX - lastRawX;
                        int dy = rawY - lastRawY;

                        int left = v.getLeft();
                        int top = v.getTop();
                        int right = v.getRight();
                        int bottom = v.getBottom();

                        // 实现边缘滑动的效果就把下面这几个if条件删掉
                        left = left + dx;
                        top = top + dy;
                        right = right + dx;
                        bottom = bottom + dy;

                        // Clamping keeps the view's size: with parent width 1000 and view width
                        // 200, a left edge pushed to 850 gives right 1050, which is clamped to
                        // right 1000 and left 800.
                        if (left < parentLeft) {
                            right = parentLeft + v.getWidth();
                            left = parentLeft;
                        }
                        if (right > parentRight) {
                            right = parentRight;
                            left = parentRight - v.getWidth();
                        }
                        if (top < parentTop) {
                            bottom = parentTop + v.getHeight();
                            top = parentTop;
                        }
                        if (bottom > parentBottom) {
                            bottom = parentBottom;
                            top = parentBottom - v.getHeight();
                        }
                        v.layout(left, top, right, bottom);
                        // lastRaw is updated after each move, so each delta covers only the last
                        // step rather than the whole drag.
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                    }
                    // The move case has no break and falls through into this case; since moved was
                    // just set, the click test does nothing there.
                    case MotionEvent.ACTION_UP: {
                        if (clickListener != null && !moved) {
                            clickListener.onClick(v);
                        }
                        break;
                    }
                }
                return consumeTouch; // true: 消耗掉事件, false: 不消耗
            }
        };
        targetView.setOnTouchListener(handler);
    }

    /**
     * 设置是否消耗点击事件
     *
     * @param consume true: 消耗掉事件, false: 不消耗
     */
    public void setConsumeTouch(boolean consume) {
        consumeTouch = consume;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

}
