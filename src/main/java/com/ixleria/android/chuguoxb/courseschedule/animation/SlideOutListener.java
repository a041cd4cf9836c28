/*
 * Update listener that shifts a RelativeLayout left as the animated value grows, starting from
 * margin plus spacing, keeping its size and raising it by the margin.
 */
package com.ixleria.android.chuguoxb.courseschedule.animation;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public class SlideOutListener implements ValueAnimator.AnimatorUpdateListener {
    private RelativeLayout view;
    private int extent;
    private int offset;

    public SlideOutListener(RelativeLayout container, int margin, int spacing) {
        this.view = container;
        this.offset = margin;
        this.extent = spacing;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (view == null) {
            return;
        }
        // With extent 20 and offset 10, the left edge starts at 30 when the value is 0 and is at
        // 30-v when the value is v.
        view.layout(
                extent + offset - ((Integer) animation.getAnimatedValue()).intValue(),
                -offset,
                extent + offset + view.getWidth() - ((Integer) animation.getAnimatedValue()).intValue(),
                -offset + view.getHeight());
    }
}
