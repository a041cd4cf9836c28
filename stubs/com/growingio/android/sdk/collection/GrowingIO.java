// Stand-in for the GrowingIO analytics SDK (not served): SDK entry; start and event tracking do nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

import org.json.JSONObject;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }

    public static GrowingIO getInstance() { return INSTANCE; }

    public void clearUserId() { }

    public void track(String event) { }

    public void track(String event, JSONObject variables) { }
}
