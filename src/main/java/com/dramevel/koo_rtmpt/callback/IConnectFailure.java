package com.dramevel.koo_rtmpt.callback;

/**
 * Called when a room connection cannot be made.
 */
public interface IConnectFailure {
    void onFailure();
}
