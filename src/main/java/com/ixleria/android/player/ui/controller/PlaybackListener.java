package com.ixleria.android.player.ui.controller;

/**
 * Play, pause and completion of the video, for the controls that follow them.
 */
public interface PlaybackListener {
    void onPause();

    void onPlay();

    void onComplete();
}
