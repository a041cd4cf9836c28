package com.dramevel.koo_common.sl_sideslipview.listeners;

/**
 * Audio-only mode switched in the side panel.
 */
public interface AudioModeListener {
    void isOnlyAudio(boolean check);
}
