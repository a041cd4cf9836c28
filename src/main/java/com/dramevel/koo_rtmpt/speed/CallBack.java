package com.dramevel.koo_rtmpt.speed;

/**
 * Result of a speed test: the tested client and its delay.
 */
public interface CallBack {
    void execute(Object[] args);
}
