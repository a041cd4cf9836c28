/*
 * Passes a tag and message to Android's Log at the verbose, debug, info or error level. Each
 * method turns a null message into the text "null" with String.valueOf before it is logged.
 */
package com.ixleria.android.utils;

import android.util.Log;

/**
 * Logcat output by level.
 */
public class LogUtil {

    public static final String DEFAULT_TAG = "Ixleria";
    public static final String EEO_TAG = "EEO";

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
