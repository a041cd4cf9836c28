package com.ixleria.android.webview;

/**
 * The web page of a live lesson's management (fromType 1), in its own activity so that it can
 * stand beside an ordinary WebViewActivity.
 */
public class ManageLiveWebViewActivity extends WebViewActivity {
}
