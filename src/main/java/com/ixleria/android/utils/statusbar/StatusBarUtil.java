package com.ixleria.android.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar colors: a solid color, or a see-through bar over a header image.
 */
public class StatusBarUtil {

    public static void setStatusBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Lays the page out under a transparent status bar and moves the view down below it.
     */
    public static void setTranslucentImageHeader(Activity activity, int alpha, View needOffsetView) {
        ImmersionBar.with(activity).transparentStatusBar().init();
        ImmersionBar.setTitleBar(activity, needOffsetView);
    }
}
