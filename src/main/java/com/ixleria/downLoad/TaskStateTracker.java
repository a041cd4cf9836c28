/*
 * Implements the DownLoadManager callbacks by forwarding each event, with its task and context, to
 * the DownLoadManager2 instance obtained for that context. It keeps no state of its own and looks
 * the instance up on every call. The registerTask and on* callbacks go through the matching
 * notify* methods, so both names end in the same call.
 */
package com.ixleria.downLoad;

import android.content.Context;

/**
 * Passes the events of the service path's tasks on to DownLoadManager2.
 */
public class TaskStateTracker implements DownLoadManager {

    @Override
    public void notifyWaiting(IxleriaDownLoadInfo info, Context context) {
        DownLoadManager2.getInstance(context).notifyWaiting(info);
    }

    @Override
    public void notifyStarted(IxleriaDownLoadInfo info, Context context) {
        DownLoadManager2.getInstance(context).notifyStarted(info);
    }

    @Override
    public void notifyProgress(IxleriaDownLoadInfo info, Context context) {
        DownLoadManager2.getInstance(context).notifyProgress(info);
    }

    @Override
    public void notifySpeed(IxleriaDownLoadInfo info, Context context, String speed) {
        DownLoadManager2.getInstance(context).notifySpeed(info, speed);
    }

    @Override
    public void notifyPaused(IxleriaDownLoadInfo info, Context context) {
        DownLoadManager2.getInstance(context).notifyPaused(info);
    }

    @Override
    public void notifyComplete(IxleriaDownLoadInfo info, Context context) {
        // The target method is named notifyCompleted, not notifyComplete.
        DownLoadManager2.getInstance(context).notifyCompleted(info);
    }

    @Override
    public void notifyError(IxleriaDownLoadInfo info, IxleriaDownloadException exception, Context context) {
        DownLoadManager2.getInstance(context).notifyError(info, exception);
    }

    @Override
    public void registerTask(IxleriaDownLoadInfo info, Context context) {
        // Registering a task reports it to DownLoadManager2 as waiting.
        notifyWaiting(info, context);
    }

    @Override
    public void onTaskStarted(IxleriaDownLoadInfo info, Context context) {
        notifyStarted(info, context);
    }

    @Override
    public void onProgress(IxleriaDownLoadInfo info, Context context) {
        notifyProgress(info, context);
    }

    @Override
    public void onSpeedChanged(IxleriaDownLoadInfo info, Context context, String speed) {
        notifySpeed(info, context, speed);
    }

    @Override
    public void onTaskCompleted(IxleriaDownLoadInfo info, Context context) {
        notifyComplete(info, context);
    }
}
