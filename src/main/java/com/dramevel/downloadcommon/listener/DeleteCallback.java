package com.dramevel.downloadcommon.listener;

/**
 * Outcome of deleting a download.
 */
public interface DeleteCallback {
    void onSuccess();

    void onFailure();
}
