// Stand-in for the Tingyun APM probe API (not served): instrumented WebViewClient base, a plain WebViewClient here.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
