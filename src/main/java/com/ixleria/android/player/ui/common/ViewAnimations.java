/*
 * Static helpers that run 250 ms decelerating ObjectAnimator slides and fades on a view and return
 * the started animator so callers can cancel or chain it. Show methods animate translation from an
 * off-edge offset to 0 and make the view VISIBLE. Hide methods animate from 0 to the offset and
 * rely on HideOnEndListener to set GONE when the animation ends. Each visibility change is also
 * reported to VdsAgent.
 */
package com.ixleria.android.player.ui.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class ViewAnimations {

    /**
     * Invalidates the view on every animation frame so it redraws while the translation changes.
     */
    public static class InvalidateListener implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        public InvalidateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * Falls back to the screen height when the view hasn't been measured yet (height 0), so a
     * first show still starts fully off screen. For example, a 0-height view on a 1920 px tall
     * display starts at translationY 1920.
     */
    private static int getHeightOrScreen(View view) {
        int h = view.getHeight();
        if (h == 0) {
            h = view.getContext().getResources().getDisplayMetrics().heightPixels;
        }
        return h;
    }

    /**
     * Same fallback for width, using the screen width in pixels.
     */
    private static int getWidthOrScreen(View view) {
        int h = view.getWidth();
        if (h == 0) {
            h = view.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        return h;
    }

    public static ValueAnimator showFromBottom(View view) {
        ValueAnimator in = ObjectAnimator.ofFloat(view, "translationY", getHeightOrScreen(view), 0);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(250);
        in.addUpdateListener(new InvalidateListener(view));
        in.start();
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        return in;
    }

    public static ValueAnimator showFromTop(View view) {
        ValueAnimator in = ObjectAnimator.ofFloat(view, "translationY", -getHeightOrScreen(view), 0);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(250);
        in.addUpdateListener(new InvalidateListener(view));
        in.start();
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        return in;
    }

    public static ValueAnimator showFromLeft(View view) {
        ValueAnimator in = ObjectAnimator.ofFloat(view, "translationX", -getWidthOrScreen(view), 0);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(250);
        in.addUpdateListener(new InvalidateListener(view));
        in.start();
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        return in;
    }

    public static ValueAnimator showFromRight(View view) {
        ValueAnimator in = ObjectAnimator.ofFloat(view, "translationX", getWidthOrScreen(view), 0);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(250);
        in.addUpdateListener(new InvalidateListener(view));
        // Here VISIBLE is set before start, unlike the other show methods; either order ends at
        // translation 0.
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        in.start();
        return in;
    }

    public static Animator hideToBottom(View view) {
        // Uses the raw height without the screen fallback, so a view of height 0 moves by 0 for
        // 250 ms and then goes GONE.
        Animator out = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        out.setInterpolator(new DecelerateInterpolator());
        out.setDuration(250);
        out.addListener(new HideOnEndListener(view));
        out.start();
        return out;
    }

    public static Animator hideToTop(View view) {
        Animator out = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
        out.setInterpolator(new DecelerateInterpolator());
        out.setDuration(250);
        out.addListener(new HideOnEndListener(view));
        out.start();
        return out;
    }

    public static Animator hideToLeft(View view) {
        // The horizontal hides do use the screen-width fallback.
        Animator out = ObjectAnimator.ofFloat(view, "translationX", 0, -getWidthOrScreen(view));
        out.setInterpolator(new DecelerateInterpolator());
        out.setDuration(250);
        out.addListener(new HideOnEndListener(view));
        out.start();
        return out;
    }

    public static Animator hideToRight(View view) {
        Animator out = ObjectAnimator.ofFloat(view, "translationX", 0, getWidthOrScreen(view));
        out.setInterpolator(new DecelerateInterpolator());
        out.setDuration(250);
        out.addListener(new HideOnEndListener(view));
        out.start();
        return out;
    }

    public static Animator fadeIn(View view) {
        // Fades only to 0.9, not fully opaque; fadeOut starts from 0.9 to match.
        Animator in = ObjectAnimator.ofFloat(view, "alpha", 0, 0.9f);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(250);
        in.start();
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        return in;
    }

    public static Animator fadeOut(View view) {
        Animator out = ObjectAnimator.ofFloat(view, "alpha", 0.9f, 0);
        out.setInterpolator(new DecelerateInterpolator());
        out.setDuration(250);
        // Alpha stays at 0 after the view goes GONE, so a later show needs fadeIn, which restarts
        // the alpha from 0.
        out.addListener(new HideOnEndListener(view));
        out.start();
        return out;
    }
}
