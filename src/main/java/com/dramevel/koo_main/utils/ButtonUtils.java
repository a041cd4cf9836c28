package com.dramevel.koo_main.utils;

/**
 * Tells a tap that comes too soon after the previous one (within the given time, ms), so one
 * burst of taps acts once.
 */
public class ButtonUtils {
    private static long lastClickTime;
    private static int lastButtonId = -1;

    public static boolean isFastDoubleClick(long interval) {
        return isFastDoubleClick(-1, interval);
    }

    public static synchronized boolean isFastDoubleClick(int buttonId, long interval) {
        long now = System.currentTimeMillis();
        boolean fast = buttonId == lastButtonId && now - lastClickTime < interval;
        lastButtonId = buttonId;
        lastClickTime = now;
        return fast;
    }
}
