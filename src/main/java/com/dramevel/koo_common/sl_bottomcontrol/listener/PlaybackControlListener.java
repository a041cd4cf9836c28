package com.dramevel.koo_common.sl_bottomcontrol.listener;

/**
 * Sales replay control actions.
 */
public interface PlaybackControlListener {
    void onCanPlayBack(boolean canPlayBack);

    void onSmallWindowOpen(boolean isOpen);
}
