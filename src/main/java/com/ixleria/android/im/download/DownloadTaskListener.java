/*
 * Callbacks for DownloadTask status changes, each run on the main thread; onError gets a rejected
 * HTTP response code, or 0.
 */
package com.ixleria.android.im.download;

public interface DownloadTaskListener {
    void onQueue(DownloadTask task);

    void onConnecting(DownloadTask task);

    void onStart(DownloadTask task);

    void onPause(DownloadTask task);

    void onCancel(DownloadTask task);

    void onFinish(DownloadTask task);

    void onError(DownloadTask task, int errorCode);
}
