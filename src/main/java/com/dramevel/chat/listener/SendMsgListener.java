package com.dramevel.chat.listener;

/**
 * Sending a chat message from the input.
 */
public interface SendMsgListener {
    void sendMessage(String msg);

    void sendError(int errCode);
}
