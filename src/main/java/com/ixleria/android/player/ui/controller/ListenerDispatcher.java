/*
 * Passes each PlaybackListener callback to every registered listener in registration order, so one
 * object can be handed to a player in place of many.
 */
package com.ixleria.android.player.ui.controller;

import java.util.ArrayList;
import java.util.List;

public class ListenerDispatcher implements PlaybackListener {
    List<PlaybackListener> listeners = new ArrayList<>();

    public void addListener(PlaybackListener listener){
        // Null listeners and listeners already present (by equals) are ignored, so each listener
        // gets every event once.
        if (listener != null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }
    @Override
    public void onPause() {
        for (PlaybackListener listener: listeners){
            listener.onPause();
        }
    }

    @Override
    public void onPlay() {
        for (PlaybackListener listener: listeners){
            listener.onPlay();
        }
    }

    @Override
    public void onComplete() {
        for (PlaybackListener listener: listeners){
            listener.onComplete();
        }
    }
}
