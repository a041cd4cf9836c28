package com.dramevel.koo_common.InterNetListening;

/**
 * Network changes: Wi-Fi, mobile data, disconnected.
 */
public interface NetWorkStateListener {
    void onMobileNetwork();

    void onDisconnect();

    void onWifiNetwork();
}
