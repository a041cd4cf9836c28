/*
 * Draws a clockwise arc from the top whose sweep is progress out of MAX. A ValueAnimator drives
 * progress from its current value up to MAX, and the duration scales with what remains, so a start
 * after stop resumes for only the leftover share of the count-down. Only a run that ends without
 * cancel reaches the listener; a cancel from stop, or from start replacing a running animator,
 * does not.
 */
package com.ixleria.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record button's ring: start() fills it over the count-down time and then tells the listener
 * that time is up; stop() halts it where it is.
 */
public class RecorderView extends View {

    public interface ProgressChangeListener {
        void onFinish();
    }

    /**
     * Progress runs from 0 to MAX, and the sweep is 360 * progress / MAX degrees.
     */
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ProgressChangeListener listener;
    private long countDownTimeMillis = 5000;
    private int progress;
    private ValueAnimator animator;

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is 6 dp converted to pixels.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x3b, 0x9c, 0xff));
    }

    public void setProgressChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setCountDownTimeMillis(long countDownTimeMillis) {
        this.countDownTimeMillis = countDownTimeMillis;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void start() {
        // Cancels any running animator first so two never drive progress at once. Progress itself
        // is kept, so the new run continues from where the old one stopped.
        stop();
        animator = ValueAnimator.ofInt(progress, MAX);
        // For example, countDownTimeMillis 5000 and progress 40 give 5000 * 60 / 100 = 3000 ms.
        // Multiplying before dividing keeps precision, and at progress MAX the duration is 0.
        animator.setDuration(countDownTimeMillis * (MAX - progress) / MAX);
        animator.addUpdateListener(a -> setProgress((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animator gets its own flag, because ValueAnimator also reports an end after a
            // cancel, and that end must not fire onFinish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // Insets the oval by half the stroke width so the ring's outer edge stays inside the view.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
