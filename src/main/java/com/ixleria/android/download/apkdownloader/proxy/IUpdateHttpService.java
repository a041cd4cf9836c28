/*
 * Contract for fetching a URL into a directory under a given file name, reporting progress and
 * outcome through DownloadListener; implementations must be Serializable.
 */
package com.ixleria.android.download.apkdownloader.proxy;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;

public interface IUpdateHttpService extends Serializable {

    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull DownloadListener listener);

    interface DownloadListener {

        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable t);
    }
}
