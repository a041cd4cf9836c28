/*
 * Two toggles reported by the replay control panel, each as a boolean.
 */
package com.dramevel.koo_common.sl_playbackcontrol.listener;

/**
 * Replay control panel actions.
 */
public interface PlaybackControlListener {
    void onCanPlayBack(boolean canPlayBack);

    void onSmallWindowOpen(boolean isOpen);
}
