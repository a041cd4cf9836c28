/*
 * Detects bursts of recordFrame calls. Once maxCount calls fall within thresholdMillis, it clears
 * its state and calls onShowing. Each call also re-arms a timeout on the main looper. If no
 * further call arrives within timeoutMillis, the timeout clears the state and calls the same
 * onShowing. cancel drops only the pending timeout, while reset also clears the count and
 * timestamps. The timestamp list is shared between recordFrame and the timeout task without
 * locking.
 */
package com.dramevel.koo_common.lag;

import android.os.Handler;
import android.os.Looper;

import com.dramevel.koo_log.KLog;

import java.util.LinkedList;

public class LagDetector {

    private int lagCount;
    private LagListener listener;
    private int maxCount;
    private int thresholdMillis;//卡顿阈值

    /**
     * The constructor overwrites this default.
     */
    private int timeoutMillis = 10000;
    /**
     * Holds the times of up to maxCount − 1 earlier calls, oldest first.
     */
    private LinkedList<Long> timestamps = new LinkedList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fires only after timeoutMillis without any recordFrame call, and reports through the same
     * onShowing callback as a detected burst.
     */
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            lagCount = 0;
            timestamps.clear();

            if (listener != null) {
                listener.onShowing();
            }
        }
    };

    public LagDetector(int maxCount, int thresholdMillis, int timeoutMillis) {
        this.maxCount = maxCount;
        this.thresholdMillis = thresholdMillis;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Cancel timeout
     */
    public void cancel() {
        // Leaves the count and timestamps in place; only the pending timeout is dropped.
        handler.removeCallbacks(resetTask);
    }

    public void reset() {
        handler.removeCallbacks(resetTask);
        lagCount = 0;
        timestamps.clear();
    }

    /**
     * Record one lag event
     */
    public void recordFrame() {
        // Removing before posting keeps a single pending timeout, counted from the latest call.
        handler.removeCallbacks(resetTask);
        handler.postDelayed(resetTask, timeoutMillis);
        //这里用list作为匹配。首先判断是否达到最大容量。如果达到计算时间差。如果时间差小于卡顿阈值。则确认显示卡顿。   否则就抛弃首部元素。
        //    如果没有达到最大容量就继续加入。
        lagCount = timestamps.size() + 1;
        KLog.info("lagConunt = "+lagCount + "  maxCount="+maxCount);
        if (lagCount >= maxCount) {
            long current = System.currentTimeMillis();
            KLog.info("current = "+current + "   countList.peekFirst() = "+timestamps.peekFirst() + "    current-peekFirst()  = "+(current - timestamps.peekFirst()));
            // Example with maxCount 3 and threshold 5000: calls at 0, 2000 and 4000 ms trigger
            // onShowing, since 4000 − 0 ≤ 5000. If the third call comes at 6000 instead, 0 is
            // dropped and the list becomes [2000, 6000].
            if((current - timestamps.peekFirst()) <= thresholdMillis){
                // The timeout is dropped because the listener has already been told and the window
                // is empty.
                handler.removeCallbacks(resetTask);

                lagCount = 0;
                timestamps.clear();
                KLog.info("lagConunt show  显示卡顿");
                if (listener != null) {
                    listener.onShowing();
                }
            }else{
                KLog.info("lagConunt show  显示没卡");
                // Slides the window forward by one, keeping the list at maxCount − 1 entries.
                timestamps.pollFirst();
                timestamps.add(System.currentTimeMillis());
            }
        }else{
            timestamps.add(System.currentTimeMillis());
        }
    }

    /**
     * Set callback
     * @param listener
     */
    public void setListener(LagListener listener) {
        this.listener = listener;
    }

    ///////////////////////////////////////////////////////////////////////////
    // inner classes
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Callback while lag capture
     */
    public interface LagListener {
        void onShowing();
    }
}
