package com.dramevel.koo_rtmpt.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs connection work off the main thread: execute on a fixed pool, excuteCahce on a cached one.
 */
public class ThreadTask {
    private static final ExecutorService FIXED = Executors.newFixedThreadPool(4);
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        FIXED.execute(runnable);
    }

    public static void excuteCahce(Runnable runnable) {
        CACHED.execute(runnable);
    }
}
