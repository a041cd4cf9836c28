package com.dramevel.downloadcommon.listener;

/**
 * Delivers a single outcome: either a result path string or an int code with its exception.
 */
public interface ResultCallback {

    void onResult(String path);

    void onError(int code,Exception e);

}
