// Stand-in for the Tingyun APM probe API (not served): do-nothing X5 WebView JS-monitor hooks.
package com.networkbench.agent.impl.instrumentation;

import com.tencent.smtt.sdk.WebView;

public class NBSWebChromeX5Client {
    public static void addWebViewBridge(WebView webView) { }

    public static void initJSMonitorX5(WebView webView, int progress) { }
}
