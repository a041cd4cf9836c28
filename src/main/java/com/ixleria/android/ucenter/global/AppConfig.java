/*
 * Holds process-wide static state: the application context, the notification config and a cached
 * account name that falls back to AccountPrefs.
 */
package com.ixleria.android.ucenter.global;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 功能：获取应用配置
 */

public class AppConfig {
    private static String account;

    /**
     * 状态栏通知配置
     */
    private static StatusBarNotificationConfig notificationConfig;

    private static Context appContext;

    public static String getAccount() {
        // An empty or null cache is refilled from prefs on every call, so setAccount(null) makes
        // the next read reload.
        if (TextUtils.isEmpty(account)) {
            account = AccountPrefs.loadAccount();
        }

        return account;
    }

    public static void setAccount(String account) {
        AppConfig.account = account;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        AppConfig.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context) {
        // Stores the application context rather than the passed one, so the static field never
        // holds an activity.
        appContext = context.getApplicationContext();
    }
}
