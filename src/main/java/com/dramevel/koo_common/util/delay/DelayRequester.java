/*
 * Sends timing pings through one shared OkHttpClient with 3-second connect, read and write
 * timeouts and no retry on connection failure. Each ping is an asynchronous POST of a plain-text
 * body to the given URL with caching disabled, and its outcome goes only to the caller's Callback.
 */
package com.dramevel.koo_common.util.delay;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求器
 */
@NBSInstrumented
class DelayRequester {
    private static DelayRequester instance;
    private OkHttpClient client;
    public static DelayRequester getInstance() {
        if (instance == null) {
            synchronized(DelayRequester.class) {
                if (instance == null) {
                    instance = new DelayRequester();
                }
            }
        }
        return instance;
    }
    private DelayRequester() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(3000L, TimeUnit.MILLISECONDS)
                .readTimeout(3000L, TimeUnit.MILLISECONDS)
                .writeTimeout(3000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false);
        // The builder is always an OkHttpClient.Builder, so the client is built through the
        // instrumentation's builderInit rather than builder.build().
        client = !(builder instanceof OkHttpClient.Builder) ? builder.build()
                : NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) builder);
    }

    /**
     * 发起ping请求
     * @param url 域名
     * @param paramsString 字符串类型的请求参数
     * @param callback 回调
     */
    public void sendPing(String url, String paramsString, Callback callback) {
        MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");
        // url must be a complete http or https URL; Request.Builder throws
        // IllegalArgumentException otherwise.
        Request request = new Request.Builder()
                .url(url)
                .cacheControl(new CacheControl.Builder()
                        .noCache().noStore().build())
                .header("User-Agent", "android")
                .post(RequestBody.create(MEDIA_TYPE_TEXT, paramsString))
                .build();
        try {
            enqueue(request, callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * okhttp enqueue 请求
     * @param request 请求体
     * @param callback 回调
     * @throws IOException 异常
     */
    private void enqueue(Request request, Callback callback) throws IOException {
        // enqueue returns at once, and OkHttp calls the callback on its own dispatcher threads.
        client.newCall(request).enqueue(callback);
    }
}
