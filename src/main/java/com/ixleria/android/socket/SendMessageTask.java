/*
 * Runs one request on the calling executor's thread: it writes the message to the socket, then
 * blocks reading one reply package from the same socket and passes its body to the callback. A
 * null message or socket makes it do nothing, and an IOException is only printed, with no callback
 * call at all.
 */
package com.ixleria.android.socket;

import android.content.Context;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.socket.model.MessagePackage;

import java.io.IOException;
import java.net.Socket;

/**
 * ClassName SendMessageTask 消息时发送
 */

public class SendMessageTask implements Runnable {

    private BaseRequestCallback callback;
    private Context context;
    private String message;
    private Socket socket;

    public SendMessageTask(Context context, String message, Socket socket, BaseRequestCallback callback) {
        this.context = context;
        this.callback = callback;
        this.message = message;
        this.socket = socket;
    }

    @Override
    public void run() {
        if (message == null)
            return;
        if (socket == null)
            return;
        try {
            MessagePackage.send(message, socket.getOutputStream());
            // Reading the reply right after sending pairs each message with the next package on
            // the stream.
            MessagePackage messagePackage = new MessagePackage(socket.getInputStream());
            if (callback != null)
                callback.requestSuccess(messagePackage.getBody());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
