package com.ixleria.android.utils;

/**
 * Build switches of the app.
 */
public class ConfigUtils {

    /**
     * Live lessons are entered from the course screens in this build.
     */
    private static final boolean LIVE_ENABLE = true;

    public static boolean isLiveEnable() {
        return LIVE_ENABLE;
    }
}
