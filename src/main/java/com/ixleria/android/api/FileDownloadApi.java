/*
 * Retrofit GET for any given URL, returning the raw body unbuffered because of @Streaming.
 */
package com.ixleria.android.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadApi {

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
