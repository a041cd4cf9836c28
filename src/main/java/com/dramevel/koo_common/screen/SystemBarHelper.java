/*
 * Hides the status and navigation bars of an activity, or shows them again.
 */
package com.dramevel.koo_common.screen;

import android.app.Activity;
import android.view.View;

/**
 * Hides or shows the system bars of an activity.
 */
public class SystemBarHelper {

    public static void apply(Activity activity, boolean hide) {
        View decor = activity.getWindow().getDecorView();
        // With IMMERSIVE_STICKY a swipe from the screen edge shows the bars briefly, and they hide
        // again on their own.
        if (hide) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag set above in one call.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
