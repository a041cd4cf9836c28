package com.ixleria.android.socket;

/**
 * Which kind of video a play statistic is about.
 */
public enum VideoStatisticType {
    IXLERIA,
    SHARK
}
