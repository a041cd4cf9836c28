/*
 * Process-wide holder of the UrlProvider. getInstance creates the single instance lazily under a
 * lock, and the provider stays null until setUrlProvider is called, as
 * DownloadManager3.startDownload does.
 */
package com.ixleria.downLoad;

import android.content.Context;

/**
 * Holds the provider that turns a task into its download URL.
 */
public class DownLoadSettings {
    private static DownLoadSettings instance;
    private UrlProvider urlProvider;

    public static synchronized DownLoadSettings getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoadSettings();
        }
        return instance;
    }

    public UrlProvider getUrlProvider() {
        return urlProvider;
    }

    public void setUrlProvider(UrlProvider urlProvider) {
        this.urlProvider = urlProvider;
    }
}
