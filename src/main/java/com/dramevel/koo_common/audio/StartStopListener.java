/*
 * Two-event callback that AlarmReceiverHelper uses to signal that an interruption began or ended.
 */
package com.dramevel.koo_common.audio;

/**
 * 一般指电话、闹钟
 */
public interface StartStopListener {
    void onStart();

    void onFinished();
}
