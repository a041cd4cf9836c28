package com.dramevel.koo_common.reporting;

/**
 * Outcome of a report request: the response body, or the HTTP status (-1 for no answer) and cause.
 */
public interface ResponseCallback {
    void onSuccess(String body);

    void onFailure(int code, Exception e);
}
