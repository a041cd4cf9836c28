package com.dramevel.koo_rtmpt.callback;

/**
 * Called when a room connection reports an error: code and message.
 */
public interface IConnectError {
    void onError(int code, String error);
}
