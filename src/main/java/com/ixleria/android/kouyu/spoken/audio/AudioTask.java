package com.ixleria.android.kouyu.spoken.audio;

/**
 * A playable clip. getId is the key AudioTasksManager stores it under.
 */
public interface AudioTask {
    void start3();

    void setListener(PlayListener listener);

    void stop3();

    boolean isPlaying();

    boolean isPreparing();

    int getId();

    int getPosition();
}
