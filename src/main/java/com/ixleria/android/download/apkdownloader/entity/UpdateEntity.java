/*
 * Fixed once constructed: the constructor sets all three values and nothing changes them
 * afterwards, and Serializable lets the object travel in an Intent or Bundle. DownloadService
 * hashes the URL into the downloaded file's name.
 */
package com.ixleria.android.download.apkdownloader.entity;

import java.io.Serializable;

/**
 * A published app version: where its APK is and which version it is.
 */
public class UpdateEntity implements Serializable {
    private String downloadUrl;
    private int versionCode;
    private String versionName;

    public UpdateEntity(String downloadUrl, int versionCode, String versionName) {
        this.downloadUrl = downloadUrl;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
