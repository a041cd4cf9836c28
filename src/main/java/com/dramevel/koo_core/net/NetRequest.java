/*
 * Holds one configured HTTP request and sends it asynchronously through the shared ApiService. A
 * NetRequestBuilder collects the url, parameters, listeners and file, and build() creates this
 * object. get() or postJson() then picks the HTTP method. execute() notifies the start listener,
 * maps the method to an ApiService call and enqueues it with a ResponseCallback that carries the
 * four listeners. Parameters live in a WeakHashMap whose keys are also held in paramKeys, so
 * garbage collection cannot drop an entry while the request exists.
 */
package com.dramevel.koo_core.net;

import android.content.Context;

import com.dramevel.koo_core.net.callback.ErrorListener;
import com.dramevel.koo_core.net.callback.FailureCallback;
import com.dramevel.koo_core.net.callback.FailureHandler;
import com.dramevel.koo_core.net.callback.ResponseCallback;
import com.dramevel.koo_core.net.callback.SuccessListener;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 请求参数
 *
 */

public class NetRequest {

    // Weak引用容器：
    // 当有其它强引用存在时，垃圾回收机制不会回收，当只剩下弱引用时，垃圾回收机制会回收掉
    private final WeakHashMap<String, Object> params = new WeakHashMap<>();
    // Strong references to the keys of params, so entries stay for the life of this request
    private final Set<String> paramKeys = new HashSet<>();

    // 请求的url
    private final String url;

    // 网络请求各个不同状态的监听器
    private final FailureHandler startListener;
    private final SuccessListener successListener;
    private final ErrorListener errorListener;
    private final FailureCallback finishListener;

    private RequestBody body;
    private final Context context;
    private final File file;
    private final String extraA;
    private final String extraB;
    private final String extraC;

    // 构造函数由建造者模式创建,该构造函数必须被建造者模式调用，所以设置成public
    public NetRequest(String url, Map<String,Object> params, FailureHandler startListener, SuccessListener successListener, ErrorListener errorListener, FailureCallback finishListener, RequestBody body, Context context, File file, String extraA, String extraB, String extraC){
        this.url = url;
        // Keys go into paramKeys so the weak map's entries cannot be collected; params must not be
        // null, because keySet() is called on it.
        this.paramKeys.addAll(params.keySet());
        this.params.putAll(params);
        this.startListener = startListener;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.finishListener = finishListener;
        this.body = body;
        this.context = context;
        this.file = file;
        this.extraA = extraA;
        this.extraB = extraB;
        this.extraC = extraC;
    }

    public static NetRequestBuilder builder() {
        return new NetRequestBuilder();
    }

    /**
     * startListener runs on the calling thread before the call is built; results arrive later
     * through the enqueued callback, not as a return value.
     */
    private void execute(HttpMethod method) {
        final ApiService service = RetrofitProvider.getApiService();
        Call<String> call = null;
        // 开始监听
        if (startListener != null) {
            startListener.onStart();
        }
        switch (method) {
            case GET:
                call = service.get(url,params);
                break;
            case POST:
                call = service.postForm(url,params);
                break;
            case POST_RAW:
                call = service.postBody(url,body);
                break;
            case PUT:
                call = service.putForm(url, params);
                break;
            case PUT_RAW:
                call = service.putBody(url, body);
                break;
            case DELETE:
                call = service.delete(url, params);
                break;
            case UPLOAD:
                // Needs a non-null file: the whole file becomes a multipart part named "file" that
                // carries the file's own name.
                final RequestBody requestBody = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), file);
                final MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                call = RetrofitProvider.getApiService().upload(url, body);
                break;
            default:
                break;
        }

        // A method that matches no case leaves call null, so nothing is enqueued and no result
        // listener is called.
        if (call != null) {
            call.enqueue(getRequestCallback());
        }
    }

    /**
     * A new ResponseCallback is made for each execution, wrapping the same four listeners.
     */
    private Callback<String> getRequestCallback() {
        // 创建自定义Callback，将各个不同状态的监听器传入，执行对应的回调方法
        return new ResponseCallback(startListener,successListener,errorListener,finishListener);
    }

    public final void get() {
        execute(HttpMethod.GET);
    }

    public final void postJson(){
        // Serializes the whole parameter map into a UTF-8 JSON body, overwriting any body already
        // set, then sends it with POST_RAW.
        String jsonStr = com.dramevel.koo_core.utils.json.JsonUtil.toJson(params);
        body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
        execute(HttpMethod.POST_RAW);
    }
}
