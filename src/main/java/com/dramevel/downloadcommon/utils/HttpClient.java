/*
 * A process-wide singleton wrapping one OkHttpClient with 10 s connect and write timeouts and a 25
 * s read timeout. It offers a plain GET and a byte-range GET, each adding a User-Agent header and,
 * when a token is given, an Authorization header. It forwards API calls to an ApiClient that
 * shares the same client. All calls are enqueued, so the supplied Callback runs on OkHttp
 * dispatcher threads.
 */
package com.dramevel.downloadcommon.utils;

import com.dramevel.downloadcommon.listener.ResultCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@NBSInstrumented
public class HttpClient
{

    private OkHttpClient client;
    private ApiClient apiClient;

    public void request(String url, Map params, boolean isPost, ResultCallback callback)
    {
        // The constructor always sets apiClient, so after getInstance this check always passes.
        if (apiClient != null)
        {
            apiClient.request(url, params, isPost, callback);
        }
    }

    public void getRange(String url, String userToken, long start, long end,
                         Callback callback) throws IOException
    {
        Request request = null;
        // The token is sent as the whole Authorization header value; a null token leaves the
        // header out.
        if (userToken != null)
        {
            request = new Request.Builder()
                    .header("User-Agent", "android")
                    .header("Range", "bytes=" + start + "-" + end)
                    .url(url)
                    .header("Authorization", userToken)
                    .build();
        } else
        {
            request = new Request.Builder()
                    .header("User-Agent", "android")
                    .header("Range", "bytes=" + start + "-" + end)
                    .url(url)
                    .build();
        }
        execute(request, callback);
    }


    public void get(String url, String userToken, Callback callback) throws IOException
    {
        Request request = null;
        if (userToken != null)
        {
            request = new Request.Builder()
                    .url(url)
                    .header("Authorization", userToken)
                    .header("User-Agent", "android")
                    .build();
        } else
        {
            request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", "android")
                    .build();
        }
        execute(request, callback);
    }

    /**
     * enqueue does not throw on network problems; those reach callback.onFailure instead.
     */
    private void execute(Request request, Callback callback)
            throws IOException
    {
        client.newCall(request).enqueue(callback);
    }

    public static HttpClient getInstance()
    {
        // Double-checked locking works here because instance is volatile, so a thread that sees it
        // non-null also sees the fully built client.
        if (instance == null)
        {
            synchronized (HttpClient.class)
            {
                if (instance == null)
                {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    private static volatile HttpClient instance;

    private HttpClient()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS);

        // builder is declared as OkHttpClient.Builder, so the instanceof test holds and the client
        // comes from the instrumentation helper's builderInit.
        client = !(builder instanceof OkHttpClient.Builder) ? builder.build()
                : NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) builder);

        // ApiClient reuses this client, so both share its connection pool and timeouts.
        apiClient = new ApiClient(client);
    }
}
