/*
 * Update listener that shifts a RelativeLayout right as the animated value grows, keeping its size
 * and raising it by the margin.
 */
package com.ixleria.android.chuguoxb.courseschedule.animation;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public class SlideInListener implements ValueAnimator.AnimatorUpdateListener {
    private RelativeLayout view;
    private int offset;

    public SlideInListener(RelativeLayout container, int margin) {
        this.view = container;
        this.offset = margin;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (view == null) {
            return;
        }
        // With offset 10 and animated value 58, the bounds are left 68, top -10, right width+68,
        // bottom height-10.
        view.layout(
                offset + ((Integer) animation.getAnimatedValue()).intValue(),
                -offset,
                view.getWidth() + offset + ((Integer) animation.getAnimatedValue()).intValue(),
                -offset + view.getHeight());
    }
}
