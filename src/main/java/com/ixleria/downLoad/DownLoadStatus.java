package com.ixleria.downLoad;

import java.util.Map;

/**
 * The video tasks' view of the shared task states.
 */
public class DownLoadStatus {
    public static volatile boolean isCanceled = false;
    public static Map<String, DownLoadTaskState> stateMap = DownloadManager3.taskStates;
}
