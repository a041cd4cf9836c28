/*
 * When an animation ends, this listener sets the given view to GONE and reports that change to the
 * VdsAgent hook; the other callbacks do nothing.
 */
package com.ixleria.android.player.ui.common;

import android.animation.Animator;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class HideOnEndListener implements Animator.AnimatorListener {
    private View view;

    public HideOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled hide still leaves the
        // view GONE.
        if (view != null) {
            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
