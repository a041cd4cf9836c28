package com.ixleria.android.webview.model;

/**
 * A page address an H5 page asks the app to open.
 */
public class UrlParam {
    private String url;

    public String getUrl() {
        return url;
    }
}
