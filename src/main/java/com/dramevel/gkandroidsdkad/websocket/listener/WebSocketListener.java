package com.dramevel.gkandroidsdkad.websocket.listener;

import okhttp3.Response;

/**
 * Events of the class-event websocket; a listener overrides the ones it needs.
 */
public abstract class WebSocketListener {

    public void onOpen(Response response) {
    }

    public void onMessage(String message) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
