/*
 * Shows the layout's plusOne_tv child as a fade-in, fade-out marker on top of the current screen
 * position. playAnim first calls stopAnim so that only one AnimatorSet runs at a time. It then
 * pins the view at its own position, rounded to whole pixels, and chains a fade-in before a
 * fade-out. stopAnim hides the view and sets its alpha to zero before it cancels the set.
 */
package com.dramevel.koo_main.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.view.BaseLayout;

/**
 * 1颗赞的动画
 */
public class PraisePlusOneAnim extends BaseLayout {
    private View mPlusOnewView;
    /**
     * Stays null until the first playAnim. While it is null, stopAnim does nothing.
     */
    private AnimatorSet animatorAllSet = null;

    public PraisePlusOneAnim(Context context) {
        super(context);
    }

    public PraisePlusOneAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraisePlusOneAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_praiseplusoneanim;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        mPlusOnewView = bindViewId(R.id.plusOne_tv);
    }


    public void playAnim() {
        // Cancels the previous set before this field is replaced, so an earlier fade cannot keep
        // driving alpha while the new one runs.
        stopAnim();
        Point mStartPoint = getStartPoint();
        Point mEndPoint = getEndPoint();
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        // getStartPoint truncates getX/getY to int, so these calls snap the view to whole pixels
        // (a getX of 12.7 becomes 12).
        setX(mStartPoint.x);
        setY(mStartPoint.y);

        ObjectAnimator xxx = ObjectAnimator.ofFloat(this, "translationX", mStartPoint.x, mEndPoint.x);
        ObjectAnimator yyy = ObjectAnimator.ofFloat(this, "translationY", mStartPoint.y, mEndPoint.y);
        xxx.setDuration(4000);
        yyy.setDuration(4000);
        // Three keyframes are spread evenly over 1000 ms. Alpha climbs from 0 to 1 in about the
        // first half, then holds at 1.
        ObjectAnimator alphaD = ObjectAnimator.ofFloat(this, "alpha", 0, 1, 1);
        alphaD.setDuration(1000);
        // Over 2000 ms, alpha drops to 0 in about the first second and stays at 0. The whole
        // sequence takes 3000 ms.
        ObjectAnimator alphaD2 = ObjectAnimator.ofFloat(this, "alpha", 1, 0, 0);
        alphaD2.setDuration(2000);

        animatorAllSet = new AnimatorSet();
        //依次
        animatorAllSet.play(alphaD).before(alphaD2);
        animatorAllSet.start();

    }

    public void stopAnim() {
        if (animatorAllSet != null) {
            // Hides the view before cancelling, so it does not flash at whatever alpha the cancel
            // leaves behind.
            setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(this, INVISIBLE);
            setAlpha(0);
            animatorAllSet.cancel();
        }
    }

    public Point getStartPoint() {
        Point mPointF = new Point();
        mPointF.x = (int) getX();
        mPointF.y = (int) getY();
        return mPointF;
    }

    public Point getEndPoint() {
        Point mPointF = new Point();
        mPointF.x = (int) getX();
        // The point lies 1000 px straight below the view's current position, truncated to int.
        mPointF.y = (int) getY() + 1000;
        return mPointF;
    }
}
