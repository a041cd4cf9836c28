/*
 * Samples a growing byte count on the main looper and reports the average rate through
 * SpeedListener.onSpeed. start records a baseline and schedules sampleTask, and the caller feeds
 * progress with setCurrentSize. Every intervalSeconds seconds a tick reschedules itself and sends
 * message 1. The handler then computes (current - last) / interval and moves the baseline. stop
 * cancels pending ticks and zeroes both counters.
 */
package com.dramevel.downloadcommon.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 网速监听
 */

public class SpeedMonitor
{
    private Handler handler;
    private boolean running = false;
    private int intervalSeconds = 2;
    private long currentSize = 0;
    private long lastSize = 0;

    public SpeedMonitor(Context context, final SpeedListener listener)
    {
        handler = new Handler(context.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == 1)
                {
                    if (listener != null)
                    {
                        // Guards the division below against a zero interval.
                        if (intervalSeconds == 0)
                            return;
                        Log.i("downLoadRateListener", "nowSize = " + currentSize + "  lastSize  = " + lastSize);
                        // A shrinking count reports nothing, but the baseline below still moves to
                        // the new value.
                        if (currentSize < lastSize)
                        {
                        } else
                        {
                            // A baseline of 1000000, a current count of 3000000 and a 2 s interval
                            // give 1000000 per second, in the units fed to setCurrentSize.
                            listener.onSpeed((currentSize - lastSize) / intervalSeconds);
                        }
                        lastSize = currentSize;
                    }


                }
            }
        };
    }


    public void start(long currentSize)
    {
        // stop comes first so repeated start calls do not stack tick loops. It also zeroes
        // currentSize, so until setCurrentSize is called the first tick sees current below
        // baseline and reports nothing.
        stop();
        lastSize = currentSize;
        handler.postDelayed(sampleTask, intervalSeconds * 1000);
    }

    public void setCurrentSize(long currentSize)
    {
        this.currentSize = currentSize;
    }


    public void stop()
    {
        handler.removeCallbacks(sampleTask);
        currentSize = 0;
        lastSize = 0;
    }

    private Runnable sampleTask = new Runnable()
    {

        @Override
        public void run()
        {
            // Reposts itself before sending, so ticks continue until stop removes the pending
            // task.
            handler.postDelayed(sampleTask, intervalSeconds * 1000);
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };

    public interface SpeedListener
    {
        void onSpeed(long speed);
    }
}
