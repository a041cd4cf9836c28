/*
 * Shrinks and fades ViewPager pages as they move away from the center position.
 */
package com.ixleria.android.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CustomViewPagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f; 

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one page away from center stay at the minimum scale 0.7 and alpha 0.5.
        if (position < -1 || position > 1) {
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // Scale is 1 - 0.3 * |position| in both branches, so at ±0.5 it is 0.85. Alpha maps
            // scaleFactor from 0.7..1 onto 0.5..1. At position 0.2, scaleFactor is 0.8 and alpha
            // is about 0.67. From |position| 0.3 onward, alpha stays at 0.5.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            if (position < 0) {
                float vertMargin = 1 + 0.30f * position;
                page.setScaleX(vertMargin);
                page.setScaleY(vertMargin);
            } else {
                float vertMargin = 1 - 0.30f * position;
                page.setScaleX(vertMargin);
                page.setScaleY(vertMargin);
            }
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
