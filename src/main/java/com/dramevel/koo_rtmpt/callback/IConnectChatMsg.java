package com.dramevel.koo_rtmpt.callback;

/**
 * Messages of the chat server connection: chat messages and the outcome of the chat login.
 */
public interface IConnectChatMsg extends IConnectCallBack {
    void chatMsg(String userName, String userId,
							String msgTypeStr, String msg, int accountType,
							String time);

    void chatLoginSuccess();

    void chatLoginError();
}
