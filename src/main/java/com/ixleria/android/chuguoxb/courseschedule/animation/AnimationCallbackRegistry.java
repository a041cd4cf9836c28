/*
 * Keeps a list of SlideCallback objects and tells all of them, in the order they were added, to
 * slide in or slide out.
 */
package com.ixleria.android.chuguoxb.courseschedule.animation;

import java.util.ArrayList;
import java.util.Iterator;

public class AnimationCallbackRegistry {
    private ArrayList<SlideCallback> callbacks = new ArrayList();

    public void slideInAll() {
        Iterator it = callbacks.iterator();
        while (it.hasNext()) {
            ((SlideCallback) it.next()).slideIn();
        }
    }

    public void slideOutAll() {
        Iterator it = callbacks.iterator();
        while (it.hasNext()) {
            ((SlideCallback) it.next()).slideOut();
        }
    }

    public void addCallback(SlideCallback cb) {
        // Duplicates are kept, so a callback added twice slides twice per call.
        callbacks.add(cb);
    }
}
