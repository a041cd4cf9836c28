/*
 * Draws a ring arc that starts at twelve o'clock and sweeps clockwise through 360 times progress.
 * It also times one answer: start records the time and tells the listener, and the next lifted
 * touch submits the elapsed ms. That touch also clears the start time, so later presses submit
 * nothing. Every touch is forwarded to the listener first; with no listener set, touches are not
 * consumed.
 */
package cn.galsalor.classinsdk.classroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The responder's ring: it fills as the time runs. Starting it tells the listener; a press while it runs
 * submits the time it took (ms); touches are passed on to the listener.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private ProgressListener listener;
    private long startTime;
    private float progress;

    public interface ProgressListener {
        void submitCost(int cost);

        void onToolStart();

        void dispatchTouch(View v, MotionEvent event);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        if (listener != null) listener.onToolStart();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return false;
        listener.dispatchTouch(this, event);
        // A startTime of 0 marks the timer as not running, so a press before start sends no cost.
        if (event.getAction() == MotionEvent.ACTION_UP && startTime != 0) {
            listener.submitCost((int) (System.currentTimeMillis() - startTime));
            startTime = 0;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the ring by 4 px, half the 8 px stroke, so the whole stroke stays inside the
        // view.
        ring.set(4, 4, getWidth() - 4, getHeight() - 4);
        // Example: progress 0.25 sweeps 90 degrees, from the top round to the right side.
        canvas.drawArc(ring, -90, 360 * progress, false, paint);
    }
}
