/*
 * Repeats a one-second tick on the main thread. start cancels any pending tick and schedules a new
 * one. Each tick calls the listener if one is set and then reschedules itself, and stop removes
 * the pending tick.
 */
package com.dramevel.koo_main.monitor;

import android.os.Handler;
import android.os.Looper;

/**
 * While started, tells its listener once a second to refresh the playing media's information.
 */
public class MonitorMedia {
    private static final long INTERVAL_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private onMonitorMediaUpdate listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onUpdateInfo();
            }
            // Reschedules even when no listener is set, so the loop keeps running until stop is
            // called.
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public interface onMonitorMediaUpdate {
        void onUpdateInfo();
    }

    public void setOnMonitorMediaUpdate(onMonitorMediaUpdate listener) {
        this.listener = listener;
    }

    public void start() {
        // Clearing first keeps repeated start calls from running two tick chains at once.
        stop();
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
