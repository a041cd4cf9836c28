package com.dramevel.koo_core.net;

import java.util.WeakHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Every method returns Call<String>, so callers parse the response text themselves.
 */
public interface ApiService {

    /**
     * Get请求
     *
     * @param url    请求的url
     * @param params 请求的queryParams
     * @return 返回String的Call
     */
    @Headers("User-Agent: android")
    @GET
    Call<String> get(@Url String url, @QueryMap WeakHashMap<String, Object> params);

    /**
     * Post表单请求
     *
     * @param url    请求的url
     * @param params 请求的formParams
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<String> postForm(@Url String url, @FieldMap WeakHashMap<String, Object> params);

    /**
     * postJSON数据
     *
     * @param url 请求的url
     * @param body 请求的body
     * @return
     */
    @POST
    Call<String> postBody(@Url String url, @Body RequestBody body);

    /**
     * Put请求
     *
     * @param url    请求的url
     * @param params 请求的formParams
     * @return
     */
    @FormUrlEncoded
    @PUT
    Call<String> putForm(@Url String url, @FieldMap WeakHashMap<String, Object> params);

    /**
     * putJSON数据
     *
     * @param url 请求的url
     * @param body 请求的body
     * @return
     */
    @PUT
    Call<String> putBody(@Url String url, @Body RequestBody body);

    /**
     * Delete请求
     *
     * @param url    请求的url
     * @param params 请求的queryParams
     * @return
     */
    @DELETE
    Call<String> delete(@Url String url, @QueryMap WeakHashMap<String, Object> params);

    /**
     * Multipart / Post 上传文件
     *
     * @param url  请求的url
     * @param body 文件的MultipartBody.Part
     * @return
     */
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part MultipartBody.Part body);
}
