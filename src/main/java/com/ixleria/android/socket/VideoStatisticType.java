package com.ixleria.android.socket;

/**
 * Which statistic channel a played video reports to (SocketClient.sendPlayStatistic).
 */
public enum VideoStatisticType {
    IXLERIA, SHARK
}
