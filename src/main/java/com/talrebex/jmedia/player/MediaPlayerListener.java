package com.talrebex.jmedia.player;

/**
 * Player events of MediaPlayerView; a listener overrides the ones it needs.
 */
public class MediaPlayerListener {

    public void onSuccess() {
    }

    public void onCompletion() {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onSeekComplete() {
    }

    public void onMinimize() {
    }

    public void onMaximize() {
    }

    public void onSyncInstruct() {
    }
}
