/*
 * Callbacks a client implements to follow a download through its states. LiveDownloadImpl calls
 * them on the main thread with the shared entity, and DownloadEventDispatcher passes the same
 * events to every registered listener.
 */
package com.ixleria.klivedownloadlib.listener;

import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

public interface DownloadListener {

    /**
     * Delivered for event code 0 by DownloadEventDispatcher.
     */
    void onDownloadReady(LiveDownloadEntity entity);

    /**
     * 准备开始下载时状态
     */
    void onWaiting(LiveDownloadEntity entity);

    /**
     * 正式下载后状态
     */
    void onStarted(LiveDownloadEntity entity);

    /**
     * 回调点暂停时状态
     */
    void onDownloadPaused(LiveDownloadEntity entity);

    /**
     * 错误状态
     */
    void onDownloadError(LiveDownloadEntity entity, int code);

    /**
     * 完成状态
     */
    void onDownloadCompleted(LiveDownloadEntity entity);

    /**
     * 下载进度
     */
    void onDownloadProgress(LiveDownloadEntity entity);

    /**
     * 下载速度
     */
    void onDownSpeed(LiveDownloadEntity entity, String speed);
}
