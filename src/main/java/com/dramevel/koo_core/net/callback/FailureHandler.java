package com.dramevel.koo_core.net.callback;

/**
 * Told when a request starts and when it fails in transport.
 */
public interface FailureHandler {
    void onStart();

    void handleFailure();
}
