package com.ixleria.downLoad;

/**
 * Holds the login session id that file downloads send as their cookie.
 */
public class DownloadManager2 {
    private static final DownloadManager2 instance = new DownloadManager2();
    private String sid;

    public static DownloadManager2 getInstance() {
        return instance;
    }

    public void init(String sid) {
        this.sid = sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCookie() {
        return sid == null ? null : "sid=" + sid;
    }
}
