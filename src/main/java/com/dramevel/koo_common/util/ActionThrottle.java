/*
 * Allows an action at most once every five seconds across the whole process, using one static
 * timestamp shared by all callers.
 */
package com.dramevel.koo_common.util;

public class ActionThrottle {
    private static long lastTime;

    public static boolean allowAction() {
        long now = System.currentTimeMillis();
        if (now - lastTime < 5 * 1000)
            return false;
        lastTime = now;
        return true;
    }
}
