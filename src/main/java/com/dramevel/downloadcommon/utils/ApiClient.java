/*
 * Sends asynchronous HTTP requests through a shared OkHttpClient and passes the raw response body
 * text, or the I/O failure, to a ResultCallback. request chooses between two paths. POST turns the
 * parameter map into a JSON body with PathUtils.toJsonString. GET appends the map to the URL query
 * string. Both paths enqueue the call, so the callback runs on an OkHttp worker thread rather than
 * on the caller's thread, and every request carries the User-Agent header "android".
 */
package com.dramevel.downloadcommon.utils;

import com.dramevel.downloadcommon.listener.ResultCallback;
import com.dramevel.downloadcommon.module.ErrorCode2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient
{
    private OkHttpClient client;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public ApiClient(OkHttpClient client)
    {
        this.client = client;
    }

    /**
     * isPost true sends a JSON POST and false sends a GET. The raw Map is later treated as String
     * keys and values, and a null map is accepted and treated as empty.
     */
    public void request(String url, Map map, boolean isPost, ResultCallback callback)
    {
        if (isPost)
        {
            postJson(url, map, callback);
        } else
        {
            get(url, map, callback);
        }
    }

    private void postJson(String url, Map params, ResultCallback callback)
    {
        sendJsonPost(url, params, callback);
    }

    private void get(String url, Map params, ResultCallback callback)
    {
        sendGet(url, params, callback);
    }

    private void sendJsonPost(String url, Map<String, String> params, final ResultCallback callback)
    {
        Request request = buildJsonRequest(url, params);
        // enqueue returns at once; the outcome arrives later through one of the two overrides
        // below.
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                if (callback != null)
                {
                    // Only transport-level failures such as a connect error, timeout or cancel
                    // come here, reported as REQUEST_ERROR with the exception; HTTP error statuses
                    // go to onResponse.
                    callback.onError(ErrorCode2.REQUEST_ERROR, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if(callback != null)
                {
                    // The body is read as text whatever the status code, so a 404 or 500 page
                    // still reaches onResult; string() reads the whole body and closes it.
                    callback.onResult(response.body().string());
                }
            }
        });
    }

    private Request buildJsonRequest(String url, Map<String, String> params)
    {
        if (params == null)
        {
            // A null or empty map makes toJsonString return "", so the POST is sent with an empty
            // body under the JSON content type.
            params = new HashMap<>();
        }
        String json = PathUtils.toJsonString(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return new Request.Builder()
                .url(url)
                .header("User-Agent", "android")
                .post(requestBody)
                .build();
    }

    private void sendGet(String url, Map<String, String> params, final ResultCallback callback)
    {
        Request request = buildGetRequest(url, params);
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                if (callback != null)
                {
                    callback.onError(ErrorCode2.REQUEST_ERROR, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if (callback != null)
                {
                    callback.onResult(response.body().string());
                }
            }
        });
    }

    private Request buildGetRequest(String url, Map<String, String> params)
    {
        if (params == null)
        {
            params = new HashMap<String, String>();
        }
        if (params != null && params.size() != 0)
        {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            // A URL that already has a query gets every entry with a leading "&", so "a?x=1" plus
            // {y=2} gives "a?x=1&y=2". Otherwise "?" is added if missing and only the first entry
            // skips the "&", so "a" plus {y=2, z=3} gives "a?y=2&z=3". Entries follow map
            // iteration order and are inserted as given.
            if (url.contains("?") && url.contains("="))
            {
                for (Map.Entry<String, String> item : entrySet)
                {
                    url += "&" + item.getKey() + "=" + item.getValue();
                }
            } else
            {
                if (!url.endsWith("?"))
                {
                    url += "?";
                }
                boolean isFirst = true;
                for (Map.Entry<String, String> item : entrySet)
                {
                    if (isFirst)
                    {
                        url += item.getKey() + "=" + item.getValue();
                        isFirst = false;
                    } else
                    {
                        url += "&" + item.getKey() + "=" + item.getValue();
                    }
                }
            }
        }

        return new Request.Builder()
                .url(url)
                .header("User-Agent", "android")
                .build();
    }
}
