/*
 * Animated ring showing a level: a light background circle with a stroked arc from twelve o'clock
 * that grows from 0 to maxProgress percent. setLevel or setMaxProgress chooses the target, and
 * start runs a decelerating ValueAnimator whose updates set progress and redraw. The arc does not
 * move until start is called. The view measures itself as a square, and detaching it from the
 * window cancels a running animation.
 */
package com.ixleria.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ixleria.android.R;

public class LevelProgressBar extends View {
    private Rect textBounds;
    private RectF arcRect;
    private Paint arcPaint;
    private Paint arcBgPaint;
    private ValueAnimator animator;
    private int strokeWidth, strokeColor;
    /**
     * Duration of the fill animation in milliseconds, read only when a new animator is built.
     */
    private int countDownTimeMillis;
    /**
     * Target percent in 0..100, where the animation ends.
     */
    private int maxProgress;
    /**
     * Current animated percent drawn by onDraw, at 3.6 degrees per unit.
     */
    private float progress;

    public LevelProgressBar(Context context) {
        this(context, null);
    }

    public LevelProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the CircleProgressBar styleable. Defaults: 5px stroke, black, 1500 ms run.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

        strokeWidth = t.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_stroke_width, 5);
        strokeColor = t.getColor(R.styleable.CircleProgressBar_cpb_stroke_color, Color.BLACK);
        countDownTimeMillis = t.getInteger(R.styleable.CircleProgressBar_cpb_count_down, 1500);
        t.recycle();

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(strokeColor);

        arcBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        arcBgPaint.setStrokeWidth(strokeWidth);
        arcBgPaint.setColor(0xFFF5F5F8);

        arcRect = new RectF();
        textBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width, height;
        width = getMinWidth(widthMode, widthSize);
        height = getMinHeight(heightMode, heightSize);
        // Forces a square using the larger side, so a 200x120 result is measured as 200x200.
        if (width != height) {
            int size = Math.max(width, height);
            setMeasuredDimension(size, size);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        arcRect.right = w - strokeWidth / 2;
        arcRect.bottom = h - strokeWidth / 2;
    }

    private int getMinWidth(int widthMode, int width) {
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                return width;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // textBounds is never filled in this class, so the result is padding plus twice
                // the stroke, for example 10px with no padding and a 5px stroke; the AT_MOST limit
                // is not applied.
                int w = getPaddingLeft() + getPaddingRight() + textBounds.width();
                w += strokeWidth * 2;
                return w;
        }

        return 0;
    }

    private int getMinHeight(int heightMode, int height) {
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                return height;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // Same rule as getMinWidth, applied to the vertical axis.
                int h = getPaddingTop() + getPaddingBottom() + textBounds.height();
                h += strokeWidth * 2;
                return h;
        }

        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full background ring is drawn first, then the progress arc on top from -90 degrees
        // (twelve o'clock); progress 33 sweeps 118.8 degrees.
        canvas.drawArc(arcRect, 0, 360, false, arcBgPaint);
        canvas.drawArc(arcRect, -90, 3.6f * this.progress, false, arcPaint);
    }

    public void start() {
        initAnimator(countDownTimeMillis);
    }

    public void stop() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops update callbacks to a view that is no longer shown.
        stop();
    }

    private void initAnimator(int countDownTimeMillis) {
        // A running animator is cancelled and restarted from 0 with the range and duration it was
        // built with. Changes to maxProgress or duration apply only when start is called while no
        // animation is running.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator.start();
        } else {
            // A new animator is built on each idle start, so progress always replays from 0 to the
            // current maxProgress.
            animator = ValueAnimator.ofFloat(0, maxProgress)
                    .setDuration(countDownTimeMillis);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the animated value and redraws.
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        if (strokeWidth > 0) {
            this.strokeWidth = strokeWidth;
            arcPaint.setStrokeWidth(strokeWidth);
            arcBgPaint.setStrokeWidth(strokeWidth);
            // Recomputes arcRect for the new stroke width using the current size.
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // Only the foreground arc changes colour; the background ring keeps its fixed colour.
        arcPaint.setColor(strokeColor);
        invalidate();
    }

    public void setCountDownTimeMillis(int countDownTimeMillis) {
        this.countDownTimeMillis = countDownTimeMillis;
    }

    public void setMaxProgress(int mMaxProgress) {
        // Clamped to 0..100. progress itself is not changed, so the arc moves only on the next
        // start.
        if (mMaxProgress > 100) {
            mMaxProgress = 100;
        }else if (mMaxProgress < 0){
            mMaxProgress = 0;
        }
        this.maxProgress = mMaxProgress;
        invalidate();
    }

    public void setLevel(int level){
        // Levels 1, 2 and 3 map to 33, 66 and 100 percent, and any other value maps to 0; setting
        // level 2 and then calling start fills 237.6 degrees.
        if (level == 1) {
            maxProgress = 33;
        }else if (level == 2){
            maxProgress = 66;
        }else if (level == 3){
            maxProgress = 100;
        }else {
            maxProgress = 0;
        }
        invalidate();
    }
}
