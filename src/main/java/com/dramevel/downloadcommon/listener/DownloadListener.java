/*
 * Download callbacks: current loaded size, or a failure status code.
 */
package com.dramevel.downloadcommon.listener;

/**
 * x
 */
public interface DownloadListener {
    void onSize(long currentSize);

    void onFailed(int statusCode);
}
