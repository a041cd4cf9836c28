/*
 * A download unit that runs on a thread and reports its state.
 */
package com.ixleria.downLoad.task;

import com.ixleria.downLoad.DownLoadTaskState;

/**
 * One running download.
 */
public interface DownLoadTask extends Runnable {
    DownLoadTaskState getState();

    void pause();

    void stop();
}
