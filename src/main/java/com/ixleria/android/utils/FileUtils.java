package com.ixleria.android.utils;

import android.content.Context;

/**
 * Clears the downloaded files once their records are gone with the rebuilt database.
 */
public class FileUtils {

    /**
     * Empties the video, live and attachment download folders, keeping the folders themselves.
     */
    public static void deleteFiles(Context context) {
        StorageUtils.deleteFiles(AppPreferences.getDownloadRootPath(), false);
        StorageUtils.deleteFiles(AppPreferences.getLiveDownloadRootPath(), false);
        StorageUtils.deleteFiles(AppPreferences.getAttachDownloadRootPath(), false);
    }
}
