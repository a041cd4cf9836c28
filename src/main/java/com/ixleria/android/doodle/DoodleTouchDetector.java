/*
 * Wraps an Android GestureDetector around the doodle gesture listener and passes each touch event
 * through it.
 */
package com.ixleria.android.doodle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds the touches of a doodle board to its gesture listener.
 */
public class DoodleTouchDetector {

    private final GestureDetector detector;
    private final DoodleGestureDetector listener;

    public DoodleTouchDetector(Context context, DoodleGestureDetector listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        // Checked after the detector has handled the event. On up or cancel the listener's drawing
        // flag is cleared, so the next drag opens a new stroke instead of extending this one.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            listener.onStrokeEnd();
        }
        return handled;
    }
}
