package cn.galsalor.classinsdk.classroom.transfer;

import java.io.File;

/**
 * Told a file download's progress, its file once saved, or its error.
 */
public interface DownloadListener {
    void onProgress(long bytesRead, long contentLength, boolean done);

    void onDownloadSuccess(File file);

    void onError(Throwable error);
}
