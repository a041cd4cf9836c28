/*
 * Periodically measures the delay to each host in a list and reports it to one listener. start
 * seeds a slot per host with 10000 and posts the poll task at the next 5-second uptime boundary.
 * Each run first hands the previous round's values to the listener while resetting every slot to
 * 10000, then sends a timestamped ping to each host, and the reply stores half the elapsed time in
 * that host's slot. A host with no usable reply before the next run is reported as 10000.
 */
package com.dramevel.koo_common.util.delay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dramevel.koo_common.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLongArray;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 延时获取
 */
public class DelayMonitor {
    /**
     * Created lazily, with double-checked locking on the class.
     */
    private static DelayMonitor instance;
    private List<String> hostNames;
    /**
     * OkHttp callback threads write these slots and the handler thread reads and resets them, so
     * the slots are atomic.
     */
    private AtomicLongArray delays;
    private DelayListener listener;
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            measure();
            scheduleNext();
        }
    };
    /**
     * Reused across rounds: the listener receives the same list object each time, and it is
     * overwritten in place on the next run.
     */
    private List<HostDelay> results = new ArrayList<>();
    private Handler handler;

    public static DelayMonitor getInstance() {
        if (instance == null) {
            synchronized(DelayMonitor.class) {
                if (instance == null) {
                    instance = new DelayMonitor();
                }
            }
        }
        return instance;
    }

    private DelayMonitor() {
        // Bound to the looper of the thread that first calls getInstance, so polling and onDelay
        // run on that thread.
        handler = new Handler(Looper.myLooper());
    }

    /**
     * 设置延时监听
     * @param listener 监听
     * @return 当前实例
     */
    public DelayMonitor setListener(DelayListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 开始测量延时
     * @param hostnames 域名列表
     */
    public void start(List<String> hostnames) {
        // Restarting replaces the array; replies from the old round whose index falls outside the
        // new size are dropped by the length check in onResponse.
        delays = new AtomicLongArray(hostnames.size());
        results.clear();
        for (int i = 0; i < hostnames.size(); i ++) {
            delays.getAndSet(i, 10000);
            results.add(i, new HostDelay(hostnames.get(i), 10000));
        }
        hostNames = hostnames;
        // Removing a pending run first keeps a single poll chain alive across repeated start
        // calls.
        handler.removeCallbacks(pollTask);
        scheduleNext();
    }

    /**
     * 结束测量延时
     */
    public void stop() {
        handler.removeCallbacks(pollTask);
    }

    /**
     * 安排下次延时测量任务
     */
    private void scheduleNext() {
        long uptimeMillis = SystemClock.uptimeMillis();
        final long PERIOD = 5000;
        // Example: uptime 12300 gives 12300 % 5000 = 2300, so next is 15000; at exactly 15000 the
        // next run is 20000, never the same instant.
        long next = uptimeMillis + (PERIOD - uptimeMillis % PERIOD);
        handler.postAtTime(pollTask, next);
    }

    /**
     * 测量延时
     */
    private void measure() {
        // 回调获取的延时
        if (results.size() > 0 && listener != null) {
            try {
                for (int i = 0; i < hostNames.size(); i++) {
                    // getAndSet reads and resets in one step, so a reply that lands after it
                    // counts toward the next round.
                    results.set(i, new HostDelay(hostNames.get(i), delays.getAndSet(i, 10000)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onDelay(results);
        }
        // 开始延时测量
        for (int i = 0; i < hostNames.size(); i ++) {
            final int index = i;
            // The current wall-clock millisecond time is sent as the body, and the reply is parsed
            // as that start time.
            DelayRequester.getInstance().sendPing(hostNames.get(i), String.valueOf(System.currentTimeMillis()), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String bodyString = new String(response.body().string());
                        // A non-numeric body is ignored, and the slot keeps 10000.
                        if (!StringUtils.isNumeric(bodyString)) {
                            return;
                        }
                        long start = Long.valueOf(bodyString);
                        // Half the round trip: sent at 1000 and parsed at 1080 gives 40 ms.
                        long delay = (System.currentTimeMillis() - start) / 2;
                        if (index < delays.length()) {
                            delays.getAndSet(index, delay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
