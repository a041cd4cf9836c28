package com.dramevel.koo_rtmpt.callback;

/**
 * Called when a room connection has been made.
 */
public interface IConnectSuccess {
}
