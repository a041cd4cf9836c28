package com.ixleria.android.download;

import android.view.MotionEvent;

/**
 * Told of the touches on a list row, so the list can hold back redraws while a finger is down.
 */
public interface TouchEventListener {
    void handleTouch(MotionEvent event);
}
