package com.dramevel.salelivechat.callback;

/**
 * Sending a message from the sales chat input.
 */
public interface OnSendListener {
    void onError(int err);

    void onSendMsg(String mMessage);

    void onKeyboardShow(boolean isShow);
}
