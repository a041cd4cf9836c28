/*
 * Draws a dot for each mark and turns a press near a dot into onMarkSelected. Mark times are read
 * on the same scale as the bar's max. The constructor installs its own platform listener that
 * forwards to the SubsectionSeekBarChangeListener, so forwarding stops if another
 * OnSeekBarChangeListener replaces it.
 */
package com.dramevel.koo_common.SubsectionSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.List;

/**
 * Seek bar with marks: each mark is drawn as a dot at its time, and a tap near a dot reports
 * onMarkSelected with the mark's index and its x position.
 */
public class SubsectionSeekBar extends SeekBar {
    private List<SeekBarMark> marks;
    private SubsectionSeekBarChangeListener listener;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only this two-argument constructor exists, the one that layout inflation uses.
     */
    public SubsectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(Color.WHITE);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(seekBar, seekBar.getProgress());
            }
        });
    }

    public void setOnSubsectionSeekBarChangeListener(SubsectionSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself and redraws; null removes all dots.
     */
    public void setKayBars(List<SeekBarMark> kayBars) {
        this.marks = kayBars;
        invalidate();
    }

    public int getmMax() {
        return getMax();
    }

    private float markX(SeekBarMark mark) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Maps time to x inside the padding. With padding 10 on each side, a view width of 220,
        // max 1000 and time 250, x = 10 + 200 × 0.25 = 60. Times past max sit at the right end,
        // and a max of 0 or less puts every dot at the left padding.
        return getPaddingLeft() + (getMax() <= 0 ? 0 : width * Math.min(1f, mark.getTime() / (float) getMax()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (marks == null) return;
        float radius = getHeight() / 8f;
        for (SeekBarMark mark : marks) {
            canvas.drawCircle(markX(mark), getHeight() / 2f, radius, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && marks != null && listener != null) {
            // A press counts within half the bar's height of a dot. The first such mark in list
            // order wins, and the down event is consumed without reaching the seek bar's own
            // handling.
            float slop = getHeight() / 2f;
            for (int i = 0; i < marks.size(); i++) {
                float x = markX(marks.get(i));
                if (Math.abs(event.getX() - x) <= slop) {
                    listener.onMarkSelected(i, x);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
