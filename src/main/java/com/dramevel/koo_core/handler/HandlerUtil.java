/*
 * Gives out one shared Handler bound to the main looper.
 */
package com.dramevel.koo_core.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler.
 */
public class HandlerUtil {
    private static Handler handler;

    /**
     * It is created on first use; synchronized ensures only one is made when several threads call
     * at once.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
