package com.ixleria.downLoad;

/**
 * State of one download task, as stored in the download_state column.
 */
public enum DownLoadTaskState {
    WAIT(0), STARTED(1), PAUSED(2), ERROR(3), COMPLETE(10);

    public final int value;

    DownLoadTaskState(int value) {
        this.value = value;
    }
}
