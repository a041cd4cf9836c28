/*
 * Reports two metrics through the configured callback: a launch cost read once on the main thread,
 * and main-thread blocks found by a watchdog thread. config() must come before startMonitor(),
 * which starts at most one watchdog. The watchdog posts a probe to the main looper and sleeps
 * blockTime. If the probe still hasn't run, it captures the main thread's stack, waits until the
 * probe runs, and reports the full delay.
 */
package com.ixleria.apm;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixleria.apm.activity.hacker.ActivityThreadHacker;
import com.ixleria.apm.config.Config;
import com.ixleria.apm.metrics.AbsMetrics;

/**
 * Performance monitor: reports the application's start time, then watches the main thread and
 * reports each stall longer than the configured block time, with the main thread's stack.
 */
public class KMonitor {
    private static final KMonitor INSTANCE = new KMonitor();
    private Config config;
    private Thread watchdog;

    public static KMonitor getInstance() {
        return INSTANCE;
    }

    public KMonitor config(Application application, Config config) {
        this.config = config;
        return this;
    }

    public synchronized void startMonitor() {
        if (watchdog != null || config == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // Posted rather than called, so the launch cost is read after the main thread finishes its
        // current work; the cost is -1 if applicationOnCreateEnd was never marked.
        main.post(() -> report("launch", ActivityThreadHacker.getApplicationCost(), null));
        watchdog = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                final long[] ran = {0};
                long posted = SystemClock.uptimeMillis();
                main.post(() -> ran[0] = SystemClock.uptimeMillis());
                try {
                    Thread.sleep(config.blockTime);
                } catch (InterruptedException e) {
                    return;
                }
                if (ran[0] == 0) {
                    // The stack is taken while the main thread is still stuck, before the wait;
                    // taking it after the block ends would show unrelated code.
                    StringBuilder stack = new StringBuilder();
                    for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                        stack.append(element).append('\n');
                    }
                    while (ran[0] == 0) {
                        try {
                            Thread.sleep(config.blockTime);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Example: blockTime 500, probe posted at 1000 and run at 1800. The check near
                    // 1500 finds 0, the next check near 2000 finds 1800, so the cost is 800.
                    report("block", ran[0] - posted, stack.toString());
                }
            }
        }, "KMonitor");
        // As a daemon, the watchdog doesn't keep the process alive.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    private void report(String type, long cost, String detail) {
        if (config.callBack != null) {
            config.callBack.metrics(new AbsMetrics(type, cost, detail, config.common));
        }
    }
}
