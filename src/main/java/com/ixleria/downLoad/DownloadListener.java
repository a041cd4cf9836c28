/*
 * Listener of download events. DownloadManager3 posts each event to the main looper, so the info
 * passed is the live object, read as it is when the callback runs.
 */
package com.ixleria.downLoad;

/**
 * Download events, delivered on the main thread.
 */
public interface DownloadListener {
    void onWaiting(IxleriaDownLoadInfo downloadInfo);

    void onStarted(IxleriaDownLoadInfo downloadInfo);

    void onDownloadProgress(IxleriaDownLoadInfo downloadInfo);

    /**
     * speed is text; updateTaskDetail passes String.valueOf of a long.
     */
    void onDownloadSpeed(IxleriaDownLoadInfo downloadInfo, String speed);

    void onDownloadPaused(IxleriaDownLoadInfo downloadInfo);

    void onDownloadCompleted(IxleriaDownLoadInfo downloadInfo);

    void onDownloadError(IxleriaDownLoadInfo downloadInfo, IxleriaDownloadException e);
}
