/*
 * Derives the cache directory from the stored download root. A null root yields "", and otherwise
 * every "VIDEO/" becomes "CACHE", so "/sdcard/x/VIDEO/" gives "/sdcard/x/CACHE".
 */
package com.ixleria.android.player;

import com.ixleria.android.utils.AppPreferences;

public class CacheDirUtils {

    /**
     * 获取缓存目录的路径
     * 将下载目录路径中的"VIDEO/"替换为"CACHE"
     */
    public static String getCachePath() {
        String downloadPathRoot = AppPreferences.getDownloadRootPath();
        if(downloadPathRoot == null){
            return "";
        }
        String result = downloadPathRoot.replace("VIDEO/", "CACHE");

        return result;
    }
}
