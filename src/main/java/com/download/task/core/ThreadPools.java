package com.download.task.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool the classroom replay download runs its steps on.
 */
public class ThreadPools {
    public static ExecutorService executor = Executors.newCachedThreadPool();
}
