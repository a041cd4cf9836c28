// Stand-in for the vendor live SDK's logger (com.baijiayun.livecore, not served): writes to logcat.
package com.baijiayun.livecore.utils;

import android.util.Log;

public class LPLogger {
    private static final String TAG = "LPLogger";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
