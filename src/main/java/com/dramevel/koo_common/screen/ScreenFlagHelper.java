package com.dramevel.koo_common.screen;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Sets or clears the full-screen flag of an activity's window.
 */
public class ScreenFlagHelper {

    public static void apply(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
