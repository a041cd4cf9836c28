/*
 * Static JSON-over-HTTP helper built on one shared OkHttp client. initClient must run before any
 * post, because enqueue uses the client directly. Requests are sent asynchronously, and results
 * reach an optional callback on OkHttp's worker thread.
 */
package com.dramevel.koo_common.reporting;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@NBSInstrumented
public class JsonHttpClient {
    private static OkHttpClient client;

    // Creates the shared client once.
    public static void initClient() {
        if (client != null) {
            return;
        }
        // Connect and read time out after 10 seconds, writes after 25.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(25L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS);
        // The builder is always an OkHttpClient.Builder, so the client is built through
        // NBSOkHttp3Instrumentation.builderInit.
        client = !(builder instanceof OkHttpClient.Builder) ? builder.build()
                : NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) builder);
    }

    public static void postJson(String url, String json,
                                final ResponseCallback callback) {
        // Null or empty JSON is dropped silently; the callback is never invoked for it.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Request request = buildRequest(url, json);
        enqueue(callback, request);
    }

    public static void postBody(String url, RequestBody body,
                                final ResponseCallback callback) {
        if (body == null) {
            return;
        }
        Request request = new Request.Builder().url(url).post(body).build();
        enqueue(callback, request);
    }

    /**
     * On network failure, the callback gets code -1 and the exception. On any HTTP response, error
     * statuses included, it gets the body text as a success.
     */
    private static void enqueue(final ResponseCallback callback,
                                Request request) {
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(-1, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                if (callback != null) {
                    callback.onSuccess(response.body().string());
                }
            }
        });
    }

    private static Request buildRequest(String url, String json) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);

        Request request = new Request.Builder().url(url).post(requestBody)
                .build();
        return request;
    }
}
