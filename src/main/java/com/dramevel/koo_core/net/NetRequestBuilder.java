/*
 * Fluent builder that collects the pieces of a NetRequest. Each setter stores one value and
 * returns this builder for chaining, and build() hands everything to the NetRequest constructor.
 * Parameters use a WeakHashMap paired with a strong key set, the same scheme NetRequest uses.
 */
package com.dramevel.koo_core.net;

import android.content.Context;

import com.dramevel.koo_core.net.callback.ErrorListener;
import com.dramevel.koo_core.net.callback.FailureCallback;
import com.dramevel.koo_core.net.callback.FailureHandler;
import com.dramevel.koo_core.net.callback.SuccessListener;

import java.io.File;
import java.util.HashSet;
import java.util.WeakHashMap;

import okhttp3.RequestBody;

/**
 * 请求的建造者
 *
 */

public class NetRequestBuilder {
    private String url;
    //！ Map 无序，但是key不会重复
    private WeakHashMap<String, Object> params = new WeakHashMap<>();
    // Holds the param keys strongly so their weak entries stay in params until build.
    private final HashSet<String> paramKeys = new HashSet<>();
    private RequestBody body;

    private FailureHandler startListener;
    private SuccessListener successListener;
    private ErrorListener errorListener;
    private FailureCallback finishListener;

    private Context context;
    private File file;
    private String extraA;
    private String extraB;
    private String extraC;

    public NetRequestBuilder() {
        //! Map 无序，但是key不会重复
        this.params = new WeakHashMap<>();
    }

    public final NetRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public final  NetRequestBuilder params(String key,Object value) {
        // Adding the key to paramKeys keeps it strongly reachable, so the weak entry survives
        // until build(); a repeated key replaces the earlier value.
        this.paramKeys.add(key);
        this.params.put(key, value);
        return this;
    }

    public final NetRequestBuilder successListener(SuccessListener listener) {
        this.successListener = listener;
        return this;
    }

    public final NetRequestBuilder failureCallback(FailureCallback finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public final NetRequestBuilder errorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public final NetRequestBuilder file(File file) {
        this.file = file;
        return this;
    }

    public final NetRequestBuilder context(Context context) {
        this.context = context;
        return this;
    }

    /**
     * 构建参数
     * @return
     */
    public final NetRequest build() {
        // Values that were never set stay null, and the url is not checked here. NetRequest copies
        // the parameter entries into its own map, so later params() calls on this builder do not
        // change a request already built.
        return new NetRequest(url,params,startListener,successListener,errorListener,finishListener,body,context,file,extraA,extraB,extraC);
    }
}
