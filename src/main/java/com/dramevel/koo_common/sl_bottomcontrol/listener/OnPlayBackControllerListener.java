/*
 * Callbacks from the playback bottom controls: play and stop, enlarge and narrow, speed, and seek
 * events.
 */
package com.dramevel.koo_common.sl_bottomcontrol.listener;

/**
 * x
 */
public interface OnPlayBackControllerListener {
    void onEnlargeListener();

    void onNarrowListener();

    void onPlayClick();

    void onStopClick();

    /**
     * The seek and quit callbacks carry a playback position in seconds.
     */
    void onSeekChange(int seconds);

    void onStartSeek();

    void onEndSeek(int seconds);

    void onSpeedClick();

    void onPinglunClick();

    void onQuiteBack(int seconds);
}
