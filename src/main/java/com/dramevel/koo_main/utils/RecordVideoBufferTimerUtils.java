/*
 * A one-shot flag that turns true three seconds after start is called. start clears the flag,
 * cancels any earlier timer and schedules a ListenerTimerTask built with this listener to run
 * after 3 * 1000 ms, and onTimer then sets the flag. stop cancels the pending timer, so the flag
 * stays false.
 */
package com.dramevel.koo_main.utils;

import com.dramevel.koo_core.f.timer.ListenerTimerTask;
import com.dramevel.koo_core.f.timer.TimerListener;

import java.util.Timer;

public class RecordVideoBufferTimerUtils implements TimerListener {
    private boolean isNeedRecord = false;
    private Timer mTimer;

    public boolean isNeedRecord() {
        return isNeedRecord;
    }

    public void start() {
        isNeedRecord = false;
        // Cancelling first means repeated start calls restart the three-second wait instead of
        // leaving several timers running.
        stop();
        // A cancelled Timer cannot schedule new tasks, so each start needs a fresh one.
        mTimer = new Timer();
        ListenerTimerTask listenerTask = new ListenerTimerTask(this);
        mTimer.schedule(listenerTask, 3 * 1000);

    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onTimer() {
        isNeedRecord = true;
    }

}
