/*
 * Converts dip to pixels with rounding: 3 dip at density 1.5 is 4.5, and adding 0.5 gives 5.
 */
package com.ixleria.android.view.floatmenu;

import android.content.Context;

/**
 * Screen units.
 */
public class Display {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
