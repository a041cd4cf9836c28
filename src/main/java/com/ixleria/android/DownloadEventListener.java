/*
 * Reacts to recorded-download events by moving the shared DownloadQueueManager on to its next
 * item. Completion and error both drop the queue head and start whatever is now at the front,
 * except for ZILIAO items, which leave the queue untouched. Errors are always logged and reported
 * first; the other callbacks do nothing or only log.
 */
package com.ixleria.android;

import android.content.Context;

import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;

public class DownloadEventListener implements DownloadListener {


    /**
     * The context is not kept; the listener holds no state of its own.
     */
    public DownloadEventListener(Context context) {

    }


    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo video) {

    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo video) {
        // ZILIAO downloads return before touching the queue, so their completion never removes the
        // head or starts another task.
        if (video.getProductType() == IxleriaDownLoadProductType.ZILIAO) return;


        // The head must be removed before startDownload, because startDownload starts whatever is
        // at the head; reversing the two would start the finished item again.
        DownloadQueueManager.getInstance().removeHead();
        DownloadQueueManager.getInstance().startDownload();
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo video) {
        try {
            // The try keeps a failing toString on the info object from breaking the start
            // callback.
            XLog.info("开始下载", video.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo video) {
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo video, IxleriaDownloadException e) {
        // Logging and reporting happen before the product-type check, so errors of every type,
        // ZILIAO included, are recorded.
        XLog.error("下载出错", video.toString()+"\n"+e.toString());
        CrashReporter.reportRequestError(new Exception("录播下载出错:"+video.toString(), e));

        if (video.getProductType() == IxleriaDownLoadProductType.ZILIAO) return;


        // Moving past a failed item keeps one broken download from blocking everything queued
        // behind it.
        DownloadQueueManager.getInstance().removeHead();
        DownloadQueueManager.getInstance().startDownload();
    }

    @Override
    public void onWaiting(IxleriaDownLoadInfo video) {
    }

    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo video, String value) {

    }
}
