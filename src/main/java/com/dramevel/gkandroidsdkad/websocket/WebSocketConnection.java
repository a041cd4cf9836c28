package com.dramevel.gkandroidsdkad.websocket;

import android.os.Handler;
import android.os.Looper;

import com.dramevel.gkandroidsdkad.websocket.listener.WebSocketListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * One websocket connection to the class-event gateway, over OkHttp; events go to the listener
 * (messages and failures on the main thread, as the room's class-event callbacks update views).
 */
public class WebSocketConnection {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private WebSocket webSocket;
    private WebSocketListener listener;

    public WebSocketConnection(String url) {
        this.url = url;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    public void connect() {
        webSocket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                webSocket = socket; // the open can come before newWebSocket returns, and the listener sends the join at once
                if (listener != null) {
                    listener.onOpen(response);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                MAIN.post(() -> {
                    if (listener != null) {
                        listener.onMessage(text);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                MAIN.post(() -> {
                    if (listener != null) {
                        listener.onFailure(t, response);
                    }
                });
            }
        });
    }

    public void send(String message) {
        webSocket.send(message);
    }

    public void close() {
        webSocket.close(1000, null);
    }
}
