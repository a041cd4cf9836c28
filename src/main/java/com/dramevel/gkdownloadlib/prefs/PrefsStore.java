/*
 * Holds one static SharedPreferences file named "gkdown_profile", opened by init. The setters
 * write through apply, which returns before the disk write finishes. The getters return false or
 * an empty string for absent keys.
 */
package com.dramevel.gkdownloadlib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        // Only the first init opens the file; later calls, and the contexts they pass, are
        // ignored.
        if (sharedPreferences != null) {
            return;
        }
        sharedPreferences = context.getSharedPreferences("gkdown_profile", Context.MODE_APPEND);
    }

    /**
     * This returns the field as is, so init must run before any getter or setter, or they
     * dereference null.
     */
    private static SharedPreferences getPrefs() {
        return sharedPreferences;
    }

    public static void setBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void setString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString2(String key) {
        return getPrefs().getString(key, "");
    }
}
