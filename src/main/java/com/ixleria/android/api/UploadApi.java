/*
 * Declares upload endpoints and builds their proxy against the upload base URL from ServerConfig
 * instead of the default Retrofit base. The endpoints are progress and timing reports for video
 * and live playback, plus multipart homework, image and general file uploads. Form methods send a
 * field map, while upload methods put their parameters in the query string and the file in a
 * single part.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.im.expand.homework.model.UploadModel;
import com.ixleria.android.player.model.UploadProgressResponse;
import com.ixleria.android.utils.ServerConfig;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public class UploadApi {
    
    /**
     * 上传相关接口
     */
    public interface UploadService {
        
        /**
         * The two progress methods return UploadProgressResponse, while the live-session reports
         * below return only the base response.
         */
        @FormUrlEncoded
        @POST("/upload/video_process/v1")
        Observable<UploadProgressResponse> uploadVideoProgress(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/upload/live_vod_process/v1")
        Observable<UploadProgressResponse> uploadLiveProgress(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/upload/live_process")
        Observable<BaseResponseMode> uploadLiveingProgress(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/upload/live_time_stat")
        Observable<BaseResponseMode> uploadLiveingPeriodTime(@FieldMap Map<String, String> params);
        
        @Multipart
        @POST("/upload/im/homework/picture")
        Observable<UploadModel> uploadImage(@QueryMap Map<String, String> queryParams, @Part MultipartBody.Part file);
        
        @Multipart
        @POST("/upload/im/homework/file")
        Observable<UploadModel> uploadHomeworkFile(@QueryMap Map<String, String> queryParams, @Part MultipartBody.Part file);
        
        @Multipart
        @POST("/upload/file")
        Observable<UploadModel> uploadFile(@QueryMap Map<String, String> queryParams, @Part MultipartBody.Part file);
    }
    
    private static UploadService service;
    
    /**
     * The upload URL is read once, on the first call; because the proxy is reused whenever the
     * field is non-null, later changes in ServerConfig do not reach it.
     */
    public static UploadService getService() {
        if (service == null) {
            service = NetworkManager.getInstance(BaseApplication.getBaseApplication())
                    .getRetrofit(ServerConfig.getInstance().getUploadUrl()).create(UploadService.class);
        }
        return service;
    }
}
