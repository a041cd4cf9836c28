package com.dramevel.koo_main.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener telling a single tap from a double tap: a second tap within DOUBLE_TAP_TIMEOUT
 * is a double click, otherwise the tap is reported as a click once the timeout has passed.
 */
public class OnDoubleClickListener implements View.OnTouchListener {
    private static final int DOUBLE_TAP_TIMEOUT = 300;

    private final DoubleClickCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastUpTime;

    private final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            callback.onClick();
        }
    };

    public interface DoubleClickCallback {
        void onDoubleClick();

        void onClick();
    }

    public OnDoubleClickListener(DoubleClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {
            long now = event.getEventTime();
            if (lastUpTime != 0 && now - lastUpTime < DOUBLE_TAP_TIMEOUT) {
                handler.removeCallbacks(clickRunnable);
                lastUpTime = 0;
                callback.onDoubleClick();
            } else {
                lastUpTime = now;
                handler.postDelayed(clickRunnable, DOUBLE_TAP_TIMEOUT);
            }
        }
        return true;
    }
}
