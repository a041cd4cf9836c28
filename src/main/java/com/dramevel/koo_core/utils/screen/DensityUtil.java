/*
 * Converts between dp and px with the context's display density, and reads the screen size in
 * pixels.
 */
package com.dramevel.koo_core.utils.screen;

import android.content.Context;

/**
 * dp/px conversions and the screen size, from the display metrics of the given context.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // The 0.5 rounds positive values; at density 3, 7 dp gives 21.5 and casts to 21.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dipToPx, dp2px and dpToPx all delegate to dip2px.
     */
    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        // At density 3, 301 px gives 100.33 + 0.5 and casts to 100 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The given width in px, as dp. */
    public static int getContentWidth(Context context, int width) {
        return px2dip(context, width);
    }

    public static int getScreenWidth(Context context) {
        // The width and height follow the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
