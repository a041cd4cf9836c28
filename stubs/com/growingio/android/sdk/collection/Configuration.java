// Stand-in for the GrowingIO analytics SDK (not served): start-up settings, kept and not used.
package com.growingio.android.sdk.collection;

import com.growingio.android.sdk.deeplink.DeeplinkCallback;

public class Configuration {
    public Configuration trackAllFragments() { return this; }

    public Configuration setChannel(String channel) { return this; }

    public Configuration setDeeplinkCallback(DeeplinkCallback callback) { return this; }
}
