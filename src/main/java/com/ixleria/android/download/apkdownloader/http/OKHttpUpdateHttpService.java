/*
 * Adapts IUpdateHttpService onto HttpFileDownloader, forwarding progress, success and error to the
 * given listener; onStart is dropped, as the listener has no such method. Listener methods
 * therefore run on the downloader's executor thread, not the main thread.
 */
package com.ixleria.android.download.apkdownloader.http;

import android.support.annotation.NonNull;

import com.ixleria.android.download.apkdownloader.proxy.IUpdateHttpService;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class OKHttpUpdateHttpService implements IUpdateHttpService {
    /**
     * Required because IUpdateHttpService extends Serializable.
     */
    private static final long serialVersionUID = -1787102753399912012L;

    @Override
    public void download(@NonNull String url, @NonNull String dirPath, @NonNull String fileName, @NonNull DownloadListener listener) {
        HttpFileDownloader.download(url, dirPath, fileName, new HttpFileDownloader.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                listener.onProgress(progress, totalSize);
            }

            @Override
            public void onSuccess(File file) {
                listener.onSuccess(file);
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }
        });
    }

    public void cancelDownload(@NonNull String url) {

    }

    /**
     * Converts each value with toString into a TreeMap, so entries come out sorted by key; a null
     * value or null key throws NullPointerException.
     */
    private Map<String, String> transform(Map<String, Object> params) {
        Map<String, String> stringMap = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            stringMap.put(name, value.toString());
        }
        return stringMap;
    }
}
