/*
 * Contract for one playable audio item: control, listener, state flags, id and position.
 */
package com.ixleria.android.kouyu.spoken.audio;

public interface AudioTask {
    void start();

    void setListener(PlayListener listener);

    void stop();

    boolean isPlaying();

    boolean isPreparing();

    int getId();

    int getPosition();
}
