/*
 * Room callbacks: entry with a result, exit, errors with messages, per-user video availability.
 */
package com.dramevel.gkandroidsdkliveinteraction.callback;

/**
 * Co-mic (TRTC) room events.
 */
public interface RoomListener {
    void onEnterRoom(long result);

    void onExitRoom();

    void onError(int error, String msg);

    void onUserVideoAvailable(String uid, boolean available);
}
