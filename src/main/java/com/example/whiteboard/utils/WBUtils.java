/*
 * Static helpers that each read one value from resources or format one number, with no state
 * shared between them.
 */
package com.example.whiteboard.utils;

import android.content.Context;

import com.example.whiteboard.R;

import java.util.Locale;

/**
 * Small helpers of the whiteboard: the default page backgrounds, screen and status bar sizes,
 * and four-digit page numbers ("SPAG0003").
 */
public class WBUtils {

    public static int getBkImageFullResId() {
        return R.drawable.whitebackdefault;
    }

    /**
     * Returns the same drawable as the full-page variant.
     */
    public static int getBkImageHalfResId() {
        return R.drawable.whitebackdefault;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier gives 0 when the dimension is absent, so the height then falls back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String intToStr4(int num) {
        // Pads to at least four digits: 3 gives "0003", while 12345 stays "12345"; Locale.US keeps
        // ASCII digits whatever the device locale.
        return String.format(Locale.US, "%04d", num);
    }
}
