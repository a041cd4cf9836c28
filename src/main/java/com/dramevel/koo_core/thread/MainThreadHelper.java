/*
 * An eager singleton whose one handler is bound to the main looper.
 */
package com.dramevel.koo_core.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class MainThreadHelper {
    private static final MainThreadHelper INSTANCE = new MainThreadHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadHelper getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        // The runnable is queued, not run inline, even when post is called on the main thread.
        handler.post(runnable);
    }
}
