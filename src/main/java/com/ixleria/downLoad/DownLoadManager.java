/*
 * Callbacks a download task makes on its manager. The notify* calls report waiting, start,
 * progress, speed, pause, completion and errors, and the on* calls report the same events.
 * DownloadManager3 forwards each on* call to its notify* counterpart, and registerTask to
 * notifyWaiting.
 */
package com.ixleria.downLoad;

import android.content.Context;

/**
 * What a running task reports to the manager that started it.
 */
public interface DownLoadManager {
    void notifyWaiting(IxleriaDownLoadInfo info, Context context);

    void notifyStarted(IxleriaDownLoadInfo info, Context context);

    void notifyProgress(IxleriaDownLoadInfo info, Context context);

    void notifySpeed(IxleriaDownLoadInfo info, Context context, String speed);

    void notifyPaused(IxleriaDownLoadInfo info, Context context);

    void notifyComplete(IxleriaDownLoadInfo info, Context context);

    void notifyError(IxleriaDownLoadInfo info, IxleriaDownloadException exception, Context context);

    void registerTask(IxleriaDownLoadInfo info, Context context);

    void onTaskStarted(IxleriaDownLoadInfo info, Context context);

    void onProgress(IxleriaDownLoadInfo info, Context context);

    void onSpeedChanged(IxleriaDownLoadInfo info, Context context, String speed);

    void onTaskCompleted(IxleriaDownLoadInfo info, Context context);
}
