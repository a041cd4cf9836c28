package com.ixleria.android.utils.statusbar;

import android.os.Build;

/**
 * Which vendor system the phone runs.
 */
public class OSUtils {

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
