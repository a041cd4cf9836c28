package com.dramevel.koo_core.net.callback;

/**
 * Called with the response body of a request that succeeded.
 */
public interface SuccessListener {
    void onSuccess(String response);
}
