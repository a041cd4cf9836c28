/*
 * Wraps one shared OkHttpClient and sends asynchronous GET or form-encoded POST requests, built
 * from a URL and a string map, to the caller's OkHttp callback. getInstance creates the single
 * instance on first use, and its private constructor sets the client timeouts. send only builds
 * the request and enqueues it, so it returns at once and the callback later reports the outcome.
 */
package com.dramevel.gkandroidsdkad.utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;

public class HttpManager {
    private OkHttpClient client;
    public static int TYPE_POST = 1;
    public static int TYPE_GET = 2;
    private static HttpManager instance;


    /**
     * For GET, each map entry becomes an encoded query parameter, and a null map sends the bare
     * URL. For POST, the map is iterated without a null check, so callers must pass a non-null
     * map.
     */
    public void send(int type, String url, Map<String, String> params, Callback callback) {
        Request httpRequest = null;
        if (type == TYPE_GET) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            httpRequest = new Request.Builder().url(query.build()).build();
        } else if (type == TYPE_POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            FormBody requestBody = form.build();
            httpRequest = new Request.Builder().url(url).post(requestBody).build();
        }
       client.newCall(httpRequest).enqueue(callback);
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    private HttpManager() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(25, TimeUnit.SECONDS);

        client = builder
                .build();
    }


}
