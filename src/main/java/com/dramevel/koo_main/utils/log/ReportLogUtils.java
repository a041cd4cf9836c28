/*
 * Builds the shared Reporter and sends log entries whose content starts with client fields kept in
 * static state. The prefix has the form android|address|userName|classId| and both initParams and
 * setIp rebuild it, so they may be called in either order. Entries sent before both have run carry
 * empty fields.
 */
package com.dramevel.koo_main.utils.log;

import android.content.Context;

import com.dramevel.koo_common.reporting.Reporter;

/**
 * 日志上报工具类
 */

public class ReportLogUtils {

    private static String _userId = "";
    private static String _address = "";
    private static String _userName = "";
    private static String _classId = "";
    private static String log = "";

    public static void init(Context context, String module) {
        Reporter.createBuilder(context, module)
                .setDebugMode(false)
                .setLogEnabled(true)
                .setServerEnabled(true)
                .setLevels(5, 1)
                .build();
    }

    public static void initParams(String userId, String classId, String userName) {
        _classId = classId;
        _userName = userName;
        log = "android|" + _address + "|" + _userName + "|" + _classId + "|";
        _userId = userId;
    }

    public static void setIp(String mAddress) {
        _address = mAddress;
        log = "android|" + _address + "|" + _userName + "|" + _classId + "|";
    }

    /**
     * The user id is sent as a separate field and is not part of the content prefix.
     */
    public static void reportLog(String newLog) {
        Reporter.createEntry()
                .setContent(log + newLog)
                .setLevel(5)
                .setSource("android-" + "V5.11.6")
                .setUserId(_userId)
                .send();
    }
}
