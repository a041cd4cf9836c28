package com.ixleria.android.utils;

import android.net.Uri;

/**
 * Every base URL and host of the app, built from one setting: the server address
 * (scheme://host:port). It is read from the system property "ixleria.server" and defaults to
 * http://127.0.0.1:8080; the start and the tests call setServer before the app starts.
 */
public class ServerConfig {

    private static final ServerConfig instance = new ServerConfig();

    private static String server;

    /** Page that logs the user into a web page: the signed parameters are appended. */
    public static String localLoginUrl;

    /** HLS playlist address of a lesson video: the signed query is appended. */
    public static String videoM3u8Url;

    static {
        setServer(System.getProperty("ixleria.server", "http://127.0.0.1:8080"));
    }

    public static ServerConfig getInstance() {
        return instance;
    }

    /**
     * Points every URL of the app at the given server, e.g. "http://127.0.0.1:8080".
     */
    public static void setServer(String address) {
        server = address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
        localLoginUrl = server + "/ci/local_login?";
        videoM3u8Url = server + "/video/m3u8";
    }

    public static String getServer() {
        return server;
    }

    /** Whether the url is on the app's own server, the one host whose pages the web bridges answer and whose requests carry the sid. */
    public static boolean isOwnHost(String url) {
        return url != null && Uri.parse(server).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public String getAppId() {
        return "20001";
    }

    public String getAppSecret() {
        return "ixleria-local-secret";
    }

    public String getSignKey() {
        return getAppSecret();
    }

    public String getBaseUrl() {
        return server + "/";
    }

    public String getUploadUrl() {
        return server + "/";
    }

    public String getOrderUrl() {
        return server + "/h5/order";
    }

    public String getTradeUrl() {
        return server + "/h5/trade";
    }

    public String getFreeDataUrl() {
        return server + "/h5/free_data";
    }
}
