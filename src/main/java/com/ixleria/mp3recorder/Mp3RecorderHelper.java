package com.ixleria.mp3recorder;

import android.content.Context;

/**
 * Set-up of the recorder: the application context and whether it logs.
 */
public class Mp3RecorderHelper {

    static Context context;
    static boolean debug;

    public static void init(Context context, boolean debug) {
        Mp3RecorderHelper.context = context.getApplicationContext();
        Mp3RecorderHelper.debug = debug;
    }
}
