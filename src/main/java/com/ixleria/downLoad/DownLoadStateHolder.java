package com.ixleria.downLoad;

import java.util.Map;

/**
 * The service manager's view of the shared task states.
 */
public class DownLoadStateHolder {
    public static volatile boolean batchPaused = false;
    public static Map<String, DownLoadTaskState> taskStates = DownloadManager3.taskStates;

    public static String getKey(IxleriaDownLoadInfo info) {
        return DownloadManager3.getKey(info);
    }
}
