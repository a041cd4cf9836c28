/*
 * Runs a TimerListener from java.util.Timer: each run calls onTimer, or does nothing when the
 * listener is null.
 */
package com.dramevel.koo_core.f.timer;

import java.util.TimerTask;

/**
 * 计时器听者
 */

public class ListenerTimerTask extends TimerTask {
    private TimerListener listener;
    public ListenerTimerTask( TimerListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        if(listener != null){
            listener.onTimer();
        }
    }
}
