/*
 * A one-shot timer task that calls a listener once after a delay and then cancels its own Timer,
 * which ends the timer thread.
 */
package com.dramevel.koo_main.utils.time;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 时间延时类
 */

public class TimeDelay extends TimerTask {

    private Timer timer=null;
    private OnTimeDelayListener onTimeDelayListener;

    public void startTimeDelay(int delaySec,OnTimeDelayListener onTimeDelayListener){
        this.onTimeDelayListener = onTimeDelayListener;
        timer = new Timer();
        // Timer.schedule reads the delay in milliseconds. A TimerTask can be scheduled only once,
        // so a second start on the same instance throws.
        timer.schedule(this, delaySec);
    }

    public void stopTimeDelay(){
        if(timer != null)
            timer.cancel();
    }

    @Override
    public void run() {
        if(onTimeDelayListener != null)
            onTimeDelayListener.onTimeOn();
        if(timer != null)
            timer.cancel();
    }

    public interface OnTimeDelayListener{
        void onTimeOn();
    }
}
