/*
 * Wraps LogReporter: initDownloader configures it once for the process, guarded by the static
 * initialized flag, and logEvent sends one level-5 record per call, commit finishing each builder
 * chain.
 */
package com.dramevel.gkdownloadlib.logging;

import android.content.Context;

import com.dramevel.downloadcommon.log.LogReporter;

/**
 * 日志初始化
 */
public class DownloadLogger {
    public static void logEvent(String apkName, String tag, String errMsg) {
        // The apk name is appended to the tag with no separator, so tag "dl_" and apkName "a.apk"
        // give the tag "dl_a.apk".
        LogReporter.create().setTag(tag + apkName).setLevel(5).setSource("android MineVan_V2.4.6").setMessage(errMsg).commit();
    }

    private static String hello = "";
    private static String extraTag = "";
    private static String extraKey = "";
    private static String extraName = "";
    private static String extraValue ="";
    public static void initDownloader(Context context,String userKey) {
        // Later calls return without touching the reporter, so the context and userKey of the
        // first call stay in effect.
        if (!initialized) {
            LogReporter.init(context, userKey).setDebug(false).setSaveLocal(true).setUpload(true).setLevels(5, 1).commit();
            initialized = true;
        }
    }

    public static boolean initialized=false;
}
