package com.ixleria.android.player.ui.common;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of the player window, as a level from 0 to 255.
 */
public class PlayerUtils {

    /** The window's brightness, or the system's when the window follows it. */
    public static int getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        }
        return Math.round(brightness * 255);
    }

    public static void setBrightness(Activity activity, int level) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(1, Math.min(255, level)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
