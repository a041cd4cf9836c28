package com.dramevel.koo_main.view;

import android.view.MotionEvent;

/**
 * Gestures TouchView reports: single tap, long press, fling left or right.
 */
public interface TouchViewListener {
    boolean onSingleTapUp(MotionEvent e);

    void onLongPress(MotionEvent e);

    void onFlingToLeft();

    void onFlingToRight();
}
