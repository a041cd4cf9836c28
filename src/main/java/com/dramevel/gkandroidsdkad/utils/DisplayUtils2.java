package com.dramevel.gkandroidsdkad.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * dp to px, and whether the screen is in portrait.
 */
public class DisplayUtils2 {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
