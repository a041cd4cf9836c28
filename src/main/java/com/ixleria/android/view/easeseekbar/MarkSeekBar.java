/*
 * Extends the support SeekBar with dots drawn over the track and a simpler listener. The
 * constructor installs one internal OnSeekBarChangeListener that forwards progress changes and the
 * end of a touch to the OnProgressChangedListener set later. The secondary progress carries the
 * buffered position, and onDraw adds a small white dot for each mark after the normal drawing.
 */
package com.ixleria.android.view.easeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's seek bar: a cached (buffered) part behind the progress, marks at given positions,
 * and a listener told of changes and of the finger lifting.
 */
public class MarkSeekBar extends AppCompatSeekBar {

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Float> marks = new ArrayList<>();
    private OnProgressChangedListener listener;

    public MarkSeekBar(Context context) {
        this(context, null);
    }

    public MarkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(0xFFFFFFFF);
        // Installed once here; it reads the listener field at each call, so
        // setOnProgressChangedListener may come before or after, and events before then are
        // dropped.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(MarkSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(MarkSeekBar.this, getProgress());
                }
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The buffered position, in the same unit as the progress.
     */
    public void setCacheProgress(int cacheProgress) {
        setSecondaryProgress(cacheProgress);
    }

    /**
     * Positions to mark on the track, in the same unit as the progress.
     */
    public void setCustomArrayFloat(List<Float> marks) {
        // A null list is replaced by an empty one so that onDraw can loop without a check.
        this.marks = marks == null ? new ArrayList<Float>() : marks;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero max would divide by zero in the position formula below.
        if (getMax() <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The dot radius is 2 dp, for example 3 pixels at density 1.5.
        float radius = 2 * getResources().getDisplayMetrics().density;
        for (Float mark : marks) {
            // Marks are scaled by max across the padded track: with max 100, a 400-pixel track and
            // left padding 10, a mark at 25 sits at x 110.
            float x = getPaddingLeft() + width * mark / getMax();
            canvas.drawCircle(x, getHeight() / 2f, radius, markPaint);
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(MarkSeekBar seekBar, float progress, boolean fromUser);

        void getProgressOnActionUp(MarkSeekBar seekBar, float progress);
    }
}
