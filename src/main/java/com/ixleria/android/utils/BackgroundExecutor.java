/*
 * Runs submitted tasks on one lazily created, process-wide pool of ten threads; the unbounded
 * queue holds any tasks beyond those ten.
 */
package com.ixleria.android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    private static ExecutorService executor;

    /**
     * Synchronized so that concurrent first calls create only one pool.
     */
    private synchronized static ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(10, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
