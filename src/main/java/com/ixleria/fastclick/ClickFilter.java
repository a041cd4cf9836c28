/*
 * Reports whether a call came sooner than the given interval after the previous call, using one
 * static timestamp shared by all callers.
 */
package com.ixleria.fastclick;

/**
 * 重复点击过滤类
 */
public class ClickFilter {

    private static long lastClickTime;

    public static boolean isFastClick(int frequencyInMillis) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;

        boolean isFast = timeD < frequencyInMillis;
        // Stored on every call, fast or not: with 500 ms, calls at t, t+300 and t+700 give false,
        // true, true, since the third is 400 ms after the second. The very first call measures
        // from 0 and is never fast.
        lastClickTime = time;
        return  isFast;
    }

}
