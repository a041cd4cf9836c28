/*
 * Scales pager pages by their distance from the centre. The centred page is full size, shrinking
 * linearly to 0.9 at one page away and staying at 0.9 beyond that; position -0.5 or 0.5 gives
 * 0.95.
 */
package com.ixleria.android.kouyu.spoken.trainhome;

import android.support.v4.view.ViewPager;
import android.view.View;

public class TrainHomePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        if (position < -1 || position > 1) {
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
        } else if (position <= 1) {
            if (position < 0) {
                float f = position * 0.1f + 1;
                view.setScaleX(f);
                view.setScaleY(f);
            } else {
                float f = 1 - position * 0.1f;
                view.setScaleX(f);
                view.setScaleY(f);
            }
        }
    }
}
