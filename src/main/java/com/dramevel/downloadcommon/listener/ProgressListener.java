package com.dramevel.downloadcommon.listener;

/**
 * Receives DownloadTask2's events: pause, error with an ErrorCode2 code, byte-count progress and
 * completion.
 */
public interface ProgressListener {

    void onPause();

    void onError(int code,Exception e);

    /**
     * DownloadTask2 passes the absolute byte count reached, not the bytes of the latest chunk.
     */
    void onProgress(long progress);

    void onComplete();
}
