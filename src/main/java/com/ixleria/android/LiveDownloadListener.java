/*
 * Advances the shared DownloadQueueManager when a live replay download ends, by completing or
 * failing. In both cases the head is dropped and the next item started; errors are logged and
 * reported first. The other callbacks do nothing.
 */
package com.ixleria.android;

import android.content.Context;

import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

public class LiveDownloadListener implements DownloadListener {
    public LiveDownloadListener(Context context) {

    }

    @Override
    public void onDownloadProgress(LiveDownloadEntity entity) {

    }


    @Override
    public void onDownloadReady(LiveDownloadEntity entity) {

    }

    @Override
    public void onStarted(LiveDownloadEntity entity) {

    }

    @Override
    public void onDownloadPaused(LiveDownloadEntity entity) {

    }

    @Override
    public void onDownloadCompleted(LiveDownloadEntity entity) {
        // Removal comes before startDownload, because startDownload starts whatever is at the
        // head.
        DownloadQueueManager.getInstance().removeHead();
        DownloadQueueManager.getInstance().startDownload();
    }

    @Override
    public void onDownloadError(LiveDownloadEntity entity, int code) {
        // The int code is logged and reported with the entity; unlike the recorded-download
        // listener, there is no product-type check, so every live error moves the queue on.
        XLog.error("直播下载出错", code + "---" + entity.toString());
        CrashReporter.reportRequestError(new Exception("回放下载错误:" + "-" + code + "---" + entity.toString()));
        // Moving past the failed item keeps one failure from stopping the items queued behind it.
        DownloadQueueManager.getInstance().removeHead();
        DownloadQueueManager.getInstance().startDownload();
    }

    @Override
    public void onDownSpeed(LiveDownloadEntity entity, String downSpeed) {

    }

    @Override
    public void onWaiting(LiveDownloadEntity entity) {

    }
}
