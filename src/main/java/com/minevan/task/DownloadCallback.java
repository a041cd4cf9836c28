package com.minevan.task;

/**
 * Events of one file's download, reported by the download threads to the room task.
 */
public interface DownloadCallback {
    void onStart();

    void onProgress(int id, long finished);

    void onFinished(int id);

    void onError(int code);
}
