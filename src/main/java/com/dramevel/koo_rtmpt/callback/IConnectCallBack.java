package com.dramevel.koo_rtmpt.callback;

/**
 * The messages a room server connection hands to its owner; each kind of connection has its own
 * sub-interface.
 */
public interface IConnectCallBack {
}
