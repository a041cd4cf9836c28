package com.minevan.task.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool the room downloader runs its steps on.
 */
public class TaskExecutor {
    public static ExecutorService executor = Executors.newCachedThreadPool();
}
