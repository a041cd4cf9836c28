package com.dramevel.gkandroidsdkad.websocket.listener;

import okhttp3.Response;

/**
 * Events of the class-event websocket.
 */
public interface WebSocketListener {
    void onOpen(Response response);

    void onMessage(String message);

    void onFailure(Throwable t, Response response);
}
