package com.ixleria.android.utils;

/**
 * How long, in milliseconds, a shown toast is reused for the next message.
 */
public class DelayConfig {

    public static long delayMillis = 2000;
}
