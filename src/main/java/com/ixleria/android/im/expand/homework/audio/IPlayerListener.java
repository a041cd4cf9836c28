/*
 * Receives StatedMediaPlay state events, each tagged with the address it concerns.
 */
package com.ixleria.android.im.expand.homework.audio;

/**
 * 播放器状态回调；filePath 为正在播放的地址
 */
public interface IPlayerListener {
    void onPreparing(String filePath);

    void onPrepared(String filePath);

    void onPlay(String filePath);

    void onPause(String filePath);

    void onStopped(String filePath);

    void onComplete(String filePath);

    /**
     * what and extra are both 0 when setting the source or preparing throws.
     */
    void onError(String filePath, int what, int extra);

    /** Position in milliseconds. */
    void onProgress(int progress);
}
