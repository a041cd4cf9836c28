/*
 * Reads and writes download settings in a private SharedPreferences file through a lazily created
 * shared instance: the Wi-Fi-only flag, a float threshold, and the Liantong free flag and domain.
 * Every put commits at once.
 */
package com.ixleria.downLoad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置
 */

public class DownloadPreferences {

    private static DownloadPreferences instance;
    /**
     * Static and reassigned by each constructor call, so a directly built instance changes what
     * the shared instance reads and writes.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public DownloadPreferences(Context context) {
        prefs = context.getSharedPreferences("ixleria_download_pre", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static DownloadPreferences getInstance(Context context) {

        // Not synchronized; the context from the first call is used.
        if (instance == null) {
            instance = new DownloadPreferences(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its success result is dropped.
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void setOnlyWifiDownload(boolean onlyWifi) {
        putBoolean("only_wifi_can_download", onlyWifi);
    }

    public boolean isOnlyWifiDownload() {
        // Defaults to true, so downloads are Wi-Fi-only until set otherwise.
        return getBoolean("only_wifi_can_download", true);
    }

    public void setThreshold(float threshold) {
        putFloat("threshold", threshold);
    }

    public float getThreshold() {
        // Defaults to 0.5 when never set.
        return getFloat("threshold", 0.5f);
    }

    public boolean isLiantongFree() {
        return getBoolean("is_liantong_free", false);
    }

    public void setLiantongFree(boolean isFree) {
        putBoolean("is_liantong_free", isFree);
    }

    public String getLiantongDomain() {
        return getString("liantong_domain", "");
    }

    public void setLiantongDomain(String domain) {
        putString("liantong_domain", domain);
    }

}
