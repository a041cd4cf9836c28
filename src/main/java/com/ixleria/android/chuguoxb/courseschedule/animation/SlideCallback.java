/*
 * Lets a row be told to slide in or slide out.
 */
package com.ixleria.android.chuguoxb.courseschedule.animation;

public interface SlideCallback {
    void slideIn();

    void slideOut();
}
