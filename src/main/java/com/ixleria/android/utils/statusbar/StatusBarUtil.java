package com.ixleria.android.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Status bar colour of a screen.
 */
public class StatusBarUtil {

    public static void setStatusBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** A header image under a status bar of black at alpha (0 = see-through); the header is moved below the bar. */
    public static void setTranslucentImageHeader(Activity activity, int alpha, View header) {
        activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        ImmersionBar.setTitleBar(activity, header);
    }
}
