package com.dramevel.koo_common.lm_stateview;

/**
 * Co-mic state events: the call was hung up (connected or not), or the request timed out.
 */
public interface CallStateListener {
    void onHongUp(boolean isConnected);

    void onTimeOut();
}
