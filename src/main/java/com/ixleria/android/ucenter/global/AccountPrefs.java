/*
 * Saves and loads the account name and token in one private SharedPreferences file, keyed by name
 * plus the current user id from AppPreferences. Reads return null for an absent key. Every access
 * goes through getPrefs, which needs AppConfig.init to have stored a context first.
 */
package com.ixleria.android.ucenter.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixleria.android.utils.AppPreferences;

/**
 * 功能：获取本地账号SharedPreferences文件
 */
public class AccountPrefs {

    public static void saveAccount(String account) {
        // With user id 42 the key is account42, so each user id reads and writes its own entry.
        putPref("account"+AppPreferences.getUserId(), account);
    }

    public static String loadAccount() {
        return getPref("account"+AppPreferences.getUserId());
    }

    public static void saveToken(String token) {
        putPref("token"+AppPreferences.getUserId(), token);
    }

    public static String loadToken() {
        return getPref("token"+AppPreferences.getUserId());
    }

    private static void putPref(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static String getPref(String key) {
        return getPrefs().getString(key, null);
    }

    public static void clearAccount() {
        // Removes the plain key as well as the per-user one, each in its own committed edit.
        getPrefs().edit().remove("account").commit();
        getPrefs().edit().remove("account"+AppPreferences.getUserId()).commit();
    }

    public static void clearToken() {
        getPrefs().edit().remove("token").commit();
        getPrefs().edit().remove("token"+AppPreferences.getUserId()).commit();
    }

    static SharedPreferences getPrefs() {
        return AppConfig.getAppContext().getSharedPreferences("com.ixleria.android.cg", Context.MODE_PRIVATE);
    }
}
