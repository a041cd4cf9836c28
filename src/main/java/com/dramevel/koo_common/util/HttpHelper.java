/*
 * Holds one process-wide OkHttp client with 10 s connect and write timeouts and a 25 s read
 * timeout, and offers a JSON POST, a plain GET and a GET with an optional Authorization header.
 * Every request carries the User-Agent "android" and is enqueued, so each method returns at once
 * and the caller's Callback later gets the response or failure on OkHttp's threads.
 */
package com.dramevel.koo_common.util;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@NBSInstrumented
public class HttpHelper {
    private OkHttpClient client;
    private static HttpHelper instance;

    public void postJson(String url, String strJson, Callback callback) {
        final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(JSON, strJson);
        Request request = new Request
                .Builder()
                .post(body)
                .url(url)
                .header("User-Agent", "android")
                .build();
        try {
            execute(request, callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void get(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "android")
                .build();
        try {
            execute(request, callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getWithAuth(String url, String auth, Callback callback) throws IOException {
        Request request;
        // A null auth sends the request without an Authorization header.
        if (auth != null) {
            request = new Request.Builder().url(url).header("Authorization", auth).header("User-Agent", "android").build();
        } else {
            request = new Request.Builder().url(url).header("User-Agent", "android").build();
        }

        execute(request, callback);
    }

    private void execute(Request request, Callback callback) throws IOException {
            // enqueue does not block; the outcome reaches callback asynchronously.
            client.newCall(request).enqueue(callback);
    }

    public static HttpHelper getInstance() {
        // The lock is taken only while instance is null, and the second check stops two threads
        // that passed the first check from both creating a client.
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null)
                    instance = new HttpHelper();
            }
        }
        return instance;
    }

    private HttpHelper() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(25, TimeUnit.SECONDS);

        // builder is always an OkHttpClient.Builder here, so the client comes from the
        // instrumentation's builderInit with the timeouts set above.
        client = builder instanceof OkHttpClient.Builder ? NBSOkHttp3Instrumentation.builderInit(builder) : builder.build();
    }

}
