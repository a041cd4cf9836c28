/*
 * Implements a button the user can drag around the screen and that snaps to a horizontal edge when
 * released. onTouch follows the finger by re-laying out the view on each move, clamped to the
 * screen and kept below toolBarHeight. On release, it passes start and end bounds to startMove,
 * which animates between them. The return value decides whether the button's normal click still
 * fires: short taps return false and real drags return true.
 */
package com.ixleria.android.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.XLog;

public class DragButton extends android.support.v7.widget.AppCompatButton implements View.OnTouchListener {
    /**屏幕宽度*/
    private int screenWidth;
    /**屏幕高度*/
    private int screenHeight;
    /**上次触摸的X坐标*/
    private int lastX;
    /**上次触摸的Y坐标*/
    private int lastY;
    /**实时更新是否显示移动效果*/
    private boolean  isMove;

    /**
     * Minimum top edge while dragging. It stays 0, meaning no extra limit, until setToolBarHeight
     * is called.
     */
    private int toolBarHeight;

    /**第一次和第二次的坐标**/

    private int firstX,firstY,secondX,secondY;

    public DragButton(Context context) {
        super(context);
        init();
    }
    public DragButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public DragButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Screen size is read once here and used as the drag bounds; it is not read again later.
        screenWidth = AppUtils.getScreenWidth(getContext());
        screenHeight = AppUtils.getScreenHeight(getContext());
        setOnTouchListener(this);
    }

    public void setToolBarHeight(int toolBarHeight){
        this.toolBarHeight = toolBarHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                firstX = (int) v.getX();
                firstY = (int) v.getY();

                // Raw coordinates are screen-based, so the deltas stay correct even while the view
                // moves under the finger.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                int distanceX = (int) event.getRawX() - lastX;

                int distanceY = (int) event.getRawY() - lastY;

                // Both edges on an axis move by the same delta, which keeps the size unchanged.
                // Each clamp below recomputes the opposite edge from the view size for the same
                // reason.
                int left = v.getLeft() + distanceX;
                int bottom = v.getBottom() + distanceY;
                int right = v.getRight() + distanceX;
                int top = v.getTop() + distanceY;
                //下面判断移动是否超出屏幕
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - v.getWidth();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - v.getHeight();
                }

                // This check runs after the screen checks, so the toolbar limit wins over the
                // bottom clamp when both apply.
                if(top< toolBarHeight){
                    top = toolBarHeight;
                    bottom = top + v.getHeight();
                }
                XLog.debug("distanceX---",top+"");
                v.layout(left, top, right, bottom);
                // Storing the current position makes the next move event apply only the new delta.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                //重画
                v.postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                secondX = (int) v.getX();
                secondY = (int) v.getY();

                int firstY_secondY = Math.abs(secondY - firstY);
                int firstX_secondX = Math.abs(secondX-firstX);

                // A move under 5 px on both axes counts as a tap. Returning false lets the button
                // handle the release as a normal click, and the snap is skipped.
                if(firstX_secondX<5&&firstY_secondY<5){
                    return false;
                }

                int distanceRawX = (int) event.getRawX()-lastX;
                int distanceRawY = (int) event.getRawY()-lastY;

                int leftRaw = v.getLeft() + distanceRawX;
                int bottomRaw = v.getBottom() + distanceRawY;
                int rightRaw = v.getRight() + distanceRawX;
                int topRaw = v.getTop() + distanceRawY;

                // Snap example with a 1080 px screen and a 100 px button. A right edge at 700
                // becomes 1080, with left at 980; 980 is not below 540, so the button stays on the
                // right. A right edge at 500 is not past 540, but its left edge of 400 is below
                // 540, so it moves to 0. The second check uses the left edge as updated by the
                // first.
                if(rightRaw>screenWidth / 2){//大于一半
                    rightRaw = screenWidth;
                    leftRaw = rightRaw-v.getWidth();
                }

                if(leftRaw<screenWidth / 2){//小于一半
                    leftRaw = 0;
                    rightRaw = leftRaw+v.getWidth();
                }

                MoveModel start_moveModel = new MoveModel();
                start_moveModel.b = getBottom();
                start_moveModel.l = getLeft();
                start_moveModel.r = getRight();
                start_moveModel.t = getTop();
                
                MoveModel end_moveModel = new MoveModel();
                end_moveModel.b = bottomRaw;
                end_moveModel.l = leftRaw;
                end_moveModel.r = rightRaw;
                end_moveModel.t = topRaw;

                // A release exactly 5 px off on both axes passes the tap check above but still
                // gives false here, so it snaps yet is not consumed.
                isMove = firstX_secondX > 5 || firstY_secondY > 5;

                //左右滑动
                startMove(start_moveModel,end_moveModel);
                break;
        }
        //如果是按钮点击，会响应此次操作
        return isMove;
    }

    /**
     * Animates the view's layout bounds over 500 ms from the start box to the end box, re-laying
     * out the view on every frame.
     */
    private void startMove(MoveModel start,MoveModel end){
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(500);
        valueAnimator.setObjectValues(start,end);
        valueAnimator.setEvaluator(new TypeEvaluator<MoveModel>() {
            @Override
            public MoveModel evaluate(float fraction, MoveModel startValue, MoveModel endValue) {
                // Each edge is interpolated linearly and cut to an int. At fraction 0.5, a left
                // edge going from 400 to 0 is at 200.
                int top = (int) (startValue.t+fraction*(endValue.t-startValue.t));
                int left = (int) (startValue.l+fraction*(endValue.l-startValue.l));
                int right = (int) (startValue.r+fraction*(endValue.r-startValue.r));
                int bottom = (int) (startValue.b+fraction*(endValue.b-startValue.b));

                MoveModel moveModel = new MoveModel();
                moveModel.t = top;
                moveModel.l = left;
                moveModel.r = right;
                moveModel.b = bottom;
                return moveModel;
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MoveModel moveModel = (MoveModel) animation.getAnimatedValue();
                layout(moveModel.l,moveModel.t,moveModel.r,moveModel.b);
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    /**
     * Holds the four layout edges that pass through the animator.
     */
    class MoveModel {
        public int l;
        public int t;
        public int r;
        public int b;
        @Override
        public String toString() {
            return "l:" + l + "  t:" + t + "  r:" + r + "  b:" + b;
        }
    }
}
