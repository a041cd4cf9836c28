/*
 * Uploads recorded audio files to the endpoint configured as voiceupload. create fixes the upload
 * URL at construction from p, sep and exp, turning a null sep or exp into an empty string.
 * uploadLoad posts the file as an audio/mp3 body through OkHttp with a 50-second write timeout. It
 * then hands the listener a URL built from the response's bucket and path, together with the
 * caller's time and recordId. uploadLoad1 sends the file through NetRequest instead and only logs
 * the result.
 */
package com.dramevel.koo_main.recordaudio;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dramevel.koo_core.net.NetRequest;
import com.dramevel.koo_core.net.callback.ErrorListener;
import com.dramevel.koo_core.net.callback.FailureCallback;
import com.dramevel.koo_core.net.callback.SuccessListener;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.FileNotFoundException;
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
public class RecordAudioHandler  {
    private final Context context;
    /**
     * Set once in the constructor; both upload methods post to this same URL.
     */
    private String url = "";
    private final String p;
    private final String sep;
    private final String exp;

    public static RecordAudioHandler create(Context context, String p, String sep, String exp){
        return new RecordAudioHandler(context, p, sep, exp);
    }

    private RecordAudioHandler(Context context, String p, String sep, String exp) {
        this.p = p;
        if (sep == null){
            this.sep = "";
        }else {
            this.sep = sep;
        }

        if (exp == null){
            this.exp = "";
        }else {
            this.exp = exp;
        }
        this.context = context;
        // sep is appended directly after p with no separator of its own. Example: p "42", sep null
        // and exp "7" give prefix + "/upload?p=42&exp=7".
        url = GK.getConfiguration(ConfigType.voiceupload.name()) + "/upload?p=" + this.p + ""+this.sep+"&exp=" +this.exp;
    }

    public void uploadLoad1(String filePath) throws Exception {
        File file = new File(filePath);
        // uploadLoad1 checks that the file exists and throws before any request is built.
        if (!file.exists()) {

            throw new FileNotFoundException("");
        }
        // The outcome only reaches the debug log; callers get no success or failure signal from
        // this method.
        NetRequest.builder().url(url).file(file)
                .successListener(new SuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        KLog.debug("" + response);
                    }
                })
                .errorListener(new ErrorListener() {
                    @Override
                    public void onError(int code, String msg) {
                        KLog.debug("" + code + " " + msg);
                    }
                })
                .failureCallback(new FailureCallback() {
                    @Override
                    public void onFailure() {
                        KLog.debug("");
                    }
                })
                .build()
                .postJson();
    }


    /**
     * Returns at once; the result arrives later through OkHttp's enqueue callback, with recordId
     * passed back so callers can match results to concurrent uploads.
     */
    public <T>void uploadLoad(final String filePath, final long time, final String recordId, final OnRecordAudioHandlerListener listener){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The instanceof test holds for this non-null builder, so the client always comes from
        // NBSOkHttp3Instrumentation.builderInit.
        OkHttpClient client = !(builder instanceof OkHttpClient.Builder)? builder.build(): NBSOkHttp3Instrumentation.builderInit(( OkHttpClient.Builder ) builder);

        File file = new File(filePath);
        final MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("audio/mp3");

        // The content type is fixed to audio/mp3 whatever the file holds, and the file is read
        // when the request body is written.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();


        // newBuilder keeps the first client's settings and adds a 50-second write timeout; the
        // call runs on a second client built from that builder.
        OkHttpClient.Builder builder1 = client.newBuilder()
                .writeTimeout(50, TimeUnit.SECONDS);
        (!(builder1 instanceof OkHttpClient.Builder)? builder1.build(): NBSOkHttp3Instrumentation.builderInit(( OkHttpClient.Builder ) builder1)).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.debug("onFailure" + e.getMessage());
                if (listener != null) {
                    listener.onError(recordId, e);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // There are three outcomes: a non-2xx HTTP reply gives onError with "error
                // code=N", a 2xx reply whose status is not 200 gives onError with "status=N", and
                // status 200 gives onSuccess.
                if (response.isSuccessful()) {

                    String result = response.body().string();
                    KLog.debug("" + response);
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getInteger("status");
                    if (code == 200) {
                        String path = jsonObject.getString("path");
                        String bucket = jsonObject.getString("bucket");

                        String finalUrl = "http://" + bucket + path;
                        if (listener != null) {
                            listener.onSuccess(finalUrl, time, recordId);
                        }
                    } else if (listener != null) {
                        listener.onError(recordId, new Exception("status=" + code));
                    }
                }else{
                    KLog.debug("" + response.code());
                    if (listener != null) {
                        listener.onError(recordId, new Exception("error code=" + response.code()));
                    }
                }
            }
        });

    }


    /**
     * onSuccess echoes back the time and recordId that were passed to uploadLoad.
     */
    public interface OnRecordAudioHandlerListener{
        void onSuccess(String result, long time, String recordId);
        void onError(String recordId, Exception e);
    }
}
