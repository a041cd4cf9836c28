package com.dramevel.chat.BarrageModule.ThreadUtils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool running barrage tasks by priority.
 */
public class BarrageExecutor extends ThreadPoolExecutor {

    /** @param allowCoreTimeOut whether idle threads end after a minute */
    public BarrageExecutor(int threads, boolean allowCoreTimeOut) {
        super(threads, threads, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(allowCoreTimeOut);
    }

    public void execute(BarrageTask task) {
        super.execute(task);
    }
}
