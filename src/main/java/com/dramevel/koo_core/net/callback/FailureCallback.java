/*
 * Callback with no arguments that ResponseCallback calls when a request fails without any HTTP
 * reply.
 */
package com.dramevel.koo_core.net.callback;

public interface FailureCallback {
    void onFailure();
}
