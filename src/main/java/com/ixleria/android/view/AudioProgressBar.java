/*
 * Shows playback progress on a horizontal bar of 1000 steps and, once a listener is set, turns
 * touches into seek or play requests. A drag past the touch slop pauses the player once and moves
 * the bar with the finger. On lift it reports the finger's fraction as a seek. A touch lifted
 * without dragging reports the current fraction as not a seek. A cancelled drag reports the bar's
 * last fraction as a seek.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

/**
 * The progress of a playing recording, as a fraction from 0 to 1. Dragging on it pauses the
 * player and seeks where the finger lifts; a tap asks to play on.
 */
public class AudioProgressBar extends ProgressBar {

    /**
     * Steps of the underlying bar, so a fraction of 0.5 becomes progress 500.
     */
    private static final int MAX = 1000;
    private OnAudioProgressListener listener;
    private float downX;
    private boolean seeking;

    public AudioProgressBar(Context context) {
        this(context, null);
    }

    public AudioProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(MAX);
    }

    public void setProgress(float fraction) {
        // Clamps first, so 1.3 shows as 1000 and -0.2 as 0.
        setProgress((int) (Math.max(0f, Math.min(1f, fraction)) * MAX));
    }

    public void setOnAudioProgress(OnAudioProgressListener listener) {
        this.listener = listener;
    }

    private float fractionAt(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Measures from the left padding across the inner width and returns 0 while the view has
        // no width. For example, width 220 with padding 10 on each side and x at 110 gives 0.5.
        return width <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / width));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches are handled as on a plain ProgressBar.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                seeking = false;
                // Returning true claims the gesture so the move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!seeking && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    seeking = true;
                    listener.onPausePlayer();
                }
                if (seeking) {
                    setProgress(fractionAt(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (seeking) {
                    listener.onProgress(fractionAt(event.getX()), true);
                } else {
                    listener.onProgress(getProgress() / (float) MAX, false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (seeking) {
                    seeking = false;
                    listener.onProgress(getProgress() / (float) MAX, true);
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnAudioProgressListener {
        void onProgress(float progress, boolean isSeekProgress);

        void onPausePlayer();
    }
}
