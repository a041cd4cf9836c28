// Stand-in for the GrowingIO analytics SDK (not served): callback for deep-link parameters.
package com.growingio.android.sdk.deeplink;

import java.util.Map;

public interface DeeplinkCallback {
    void onReceive(Map<String, String> params, int code, long clipboardContentTimestamp);
}
