package com.dramevel.koo_common.reporting;

/**
 * Outcome of a report request.
 */
public interface ResponseCallback {
    void onResponse(String body);

    void onError(int code, Exception e);

    void onSuccess(String id);

    void onFailure(int code, Exception e);
}
