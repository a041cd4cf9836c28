/*
 * Callback that ListenerTimerTask invokes on each timer run.
 */
package com.dramevel.koo_core.f.timer;

/**
 * 定时器监听者
 */

public interface TimerListener {
    void onTimer();
}
