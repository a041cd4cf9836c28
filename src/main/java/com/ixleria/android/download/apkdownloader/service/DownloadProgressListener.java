package com.ixleria.android.download.apkdownloader.service;

import java.io.File;

public interface DownloadProgressListener {

    /**
     * @param progress 进度
     * @param total    下载文件的大小
     */
    void onProgress(float progress, long total);

    void onError(Throwable throwable);

    boolean verifyFile(File file);
}
