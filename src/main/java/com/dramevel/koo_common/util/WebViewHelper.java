/*
 * Changes just two WebSettings flags on the WebView passed in and leaves every other setting as it
 * was.
 */
package com.dramevel.koo_common.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {
    public static void configure(WebView webView) {
        // Enable JavaScript and disable saving password
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
    }
}
