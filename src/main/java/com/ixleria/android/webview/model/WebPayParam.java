package com.ixleria.android.webview.model;

/**
 * The verify string an H5 page hands over to start a WeChat payment.
 */
public class WebPayParam {
    private String code;

    public String getCode() {
        return code;
    }
}
