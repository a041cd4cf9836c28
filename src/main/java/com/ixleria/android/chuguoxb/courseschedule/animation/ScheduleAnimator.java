/*
 * Shared animation driver for the schedule rows. One lazily created ValueAnimator runs from 0 to
 * slideDistance. The static animationType records the direction most recently requested, and
 * ScheduleViewHolder.setup reads it to place newly bound rows.
 */
package com.ixleria.android.chuguoxb.courseschedule.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;

public class ScheduleAnimator {
    /**
     * Read at class load, so the IxleriaApp instance must already exist.
     */
    public static final int slideDistance = IxleriaApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x58);
    /**
     * Static, so it is shared across every row and read by getAnimationType.
     */
    private static int animationType;
    private static ScheduleAnimator instance;
    private ValueAnimator animator;

    static {
        // 10001 = slide in, 10002 = slide out
        animationType = 10002;
    }

    /**
     * Creates the single instance on first use, checking again under the class lock.
     */
    public static ScheduleAnimator getInstance() {
        if (instance == null) {
            synchronized (ScheduleAnimator.class) {
                if (instance == null) {
                    instance = new ScheduleAnimator();
                }
            }
        }
        return instance;
    }

    public void slideIn(long duration, ValueAnimator.AnimatorUpdateListener listener) {
        // The direction is set before the animation starts, so it reflects this request even when
        // the call joins a run already in progress.
        animationType = 10001;
        startAnimation(duration, listener, null);
    }

    public void slideOut(long duration, ValueAnimator.AnimatorUpdateListener listener) {
        animationType = 10002;
        startAnimation(duration, listener, null);
    }

    /**
     * Update listeners do not accumulate. A call on an idle animator replaces the earlier ones;
     * calls during a run (the other rows of the same slide) join it.
     */
    private void startAnimation(long duration, ValueAnimator.AnimatorUpdateListener listener, Animator.AnimatorListener listener1) {
        animator = getAnimator();
        // The duration is reset even while a run is in progress.
        animator.setDuration(duration);
        if (!animator.isRunning()) {
            animator.removeAllUpdateListeners();
        }
        if (listener != null) {
            animator.addUpdateListener(listener);
        }
        if (listener1 != null) {
            animator.addListener(listener1);
        }
        startIfIdle();
    }

    public ValueAnimator getAnimator() {
        if (animator == null) {
            animator = new ValueAnimator();
            // The range is fixed when the animator is created: 0 to slideDistance pixels.
            animator.setIntValues(0, slideDistance);
        }
        return animator;
    }

    private void startIfIdle() {
        // A call made while the animator is running does not restart it, so the new listener picks
        // up the remaining frames of the current run.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    public int getAnimationType() {
        return animationType;
    }
}
