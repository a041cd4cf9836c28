/*
 * Keeps a list of SlideCallback rows and calls slideIn or slideOut on each one, in the order they
 * were added. There is no way to remove a callback, so every registered row takes part in every
 * later slide.
 */
package com.ixleria.android.chuguoxb.courseschedule.selection;

import com.ixleria.android.chuguoxb.courseschedule.animation.SlideCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides every registered row in (edit mode, checkboxes shown) or out together.
 */
public class SelectionController {

    private final List<SlideCallback> callbacks = new ArrayList<>();

    public void addCallback(SlideCallback callback) {
        // Null callbacks and ones already in the list are skipped, so one callback never slides
        // twice per call. contains uses equals.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void slideInAll() {
        for (SlideCallback callback : callbacks) {
            callback.slideIn();
        }
    }

    public void slideOutAll() {
        for (SlideCallback callback : callbacks) {
            callback.slideOut();
        }
    }
}
