/*
 * Sends a form POST to the kooapi URL held in the shared configuration and reports the result
 * through OnDataRequestListener. init must run before reqCourseData, because connectUrl uses the
 * client that init builds. The OkHttp callback sorts each response: a transport or non-2xx failure
 * gives onError(-1, …), a nonzero JSON "code" gives onError(code, message), and otherwise
 * onSuccess receives the "data" object as JSON text. These callbacks arrive on OkHttp's dispatcher
 * thread, not the caller's thread.
 */
package com.dramevel.koo_main.api;

import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONObject;

@NBSInstrumented
public class DataRequest {
    /**
     * onError receives -1 for transport, HTTP-status and parse failures, and the server's own
     * "code" value for rejections the server reports.
     */
    public interface OnDataRequestListener {
        void onSuccess(String resp);

        void onError(int errcode, String errmsg);
    }

    /**
     * Stays null until init runs.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * Call to initialize
     */
    public void init() {
        // Connect, write and read each allow up to 20 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        // builder is a non-null OkHttpClient.Builder, so the client is built through
        // NBSOkHttp3Instrumentation.builderInit.
        mOkHttpClient = !(builder instanceof OkHttpClient.Builder) ? builder.build() : NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) builder);
    }

    public void reqCourseData(String gradeId, String userId, String classId, final OnDataRequestListener listener) {
        // GK.getConfiguration(String) reads the map without the CONFIG_READY check, so the value
        // is null if LoadConfig has not stored kooapi yet.
        String api = (String) GK.getConfiguration(ConfigType.kooapi.name());
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("roomId", classId);
        data.put("cmd", "getLiveRecommend");
        // gradeId is sent under the key "sep" and classId under "roomId", matching the field names
        // connectUrl copies.
        data.put("sep", gradeId);
        connectUrl(api, data, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads and consumes the body, so the text can be read only once.
                    String body = response.body().string();
                    try {
                        JSONObject json = NBSJSONObjectInstrumentation.init(body);
                        // getInt throws when "code" is missing or not numeric, and the catch below
                        // turns that into onError(-1, …).
                        Integer error = json.getInt("code");
                        if (error != 0) {
                            String msg = json.getString("message");
                            listener.onError(error, msg);
                            return;
                        }
                        JSONObject data = json.getJSONObject("data");
                        // getJSONObject either returns a JSONObject or throws, so the text comes
                        // from NBSJSONObjectInstrumentation.toString.
                        String V = !(data instanceof JSONObject) ? data.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) data);
                        listener.onSuccess(V);
                    } catch (Exception e) {
                        listener.onError(-1, e.getMessage());
                    }
                } else {
                    // Closes the unread body so the connection is released before the error is
                    // reported.
                    response.body().close();
                    listener.onError(-1, "error");
                }
            }
        });
    }

    /**
     * Reads only the userId, roomId, sep and cmd entries. Any other key in postParams is not sent.
     */
    private void connectUrl(String url, Map<String, String> postParams, Callback callback) {
        FormBody body = new FormBody.Builder()
                .add("userId", postParams.get("userId"))
                .add("roomId", postParams.get("roomId"))
                .add("sep", postParams.get("sep"))
                .add("cmd", postParams.get("cmd"))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue returns at once, and the callback runs later on OkHttp's thread.
        mOkHttpClient.newCall(request).enqueue(callback);
    }

}
