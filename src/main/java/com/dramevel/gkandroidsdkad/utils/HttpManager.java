package com.dramevel.gkandroidsdkad.utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.r;

public class HttpManager {
    private OkHttpClient client;
    public static int TYPE_POST = 1;
    public static int TYPE_GET = 2;
    private static HttpManager instance;


    public void send(int type, String url, Map<String, String> params, Callback callback) {
        Request httpRequest = null;
        if (type == TYPE_GET) {
            httpRequest = new Request.Builder().a(url).b();
        } else if (type == TYPE_POST) {
            r requestBody = new r.a().a("", "").a();
            httpRequest = new Request.Builder().a(url).a(requestBody).b();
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
        builder.a(10, TimeUnit.SECONDS);
        builder.c(10, TimeUnit.SECONDS);
        builder.b(25, TimeUnit.SECONDS);

        client = builder
                .c();
    }


}
