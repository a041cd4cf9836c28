package com.talrebex.jmedia.player;

/**
 * Player events of MediaPlayerView.
 */
public interface MediaPlayerListener {
    void onMinimize();

    void onMaximize();

    void onSyncInstruct();
}
