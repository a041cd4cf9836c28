package com.dramevel.koo_core.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SP工具
 *
 */

public class PrefsUtil {
    /**
     * This stays null until init runs, so every accessor below needs init to be called first.
     */
    private static SharedPreferences prefs;

    /**
     * Use {@link Context#MODE_MULTI_PROCESS} constant from Android API for opening SharedPreferences in multi-process mode.
     * This mode is relevant when you have multiple processes and one of them sets some preferences and another needs to be aware of it.
     */
    public static void init(Context context){
        String profileName = "gk_xdf_profile";
        // Both flags are combined, so the file stays private to the app while opened in
        // multi-process mode.
        int mode = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;
        prefs = context.getSharedPreferences(profileName, mode);
    }

    private static SharedPreferences getPrefs() {
        return prefs;
    }

    public static void clearAll() {
        // apply writes to disk asynchronously; reads in this process see the change at once.
        getPrefs().edit().clear().apply();
    }

    public static void putBoolean2(String key, boolean bool) {
        getPrefs().edit().putBoolean(key, bool).apply();
    }

    public static boolean getBoolean3(String key) {
        // A missing key reads as false.
        return getPrefs().getBoolean(key, false);
    }

    public static void putString2(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString3(String key) {
        // A missing key reads as "", never null.
        return getPrefs().getString(key, "");
    }
}
