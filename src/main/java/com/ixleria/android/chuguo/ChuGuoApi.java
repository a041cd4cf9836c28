/*
 * Holds one lazily built Retrofit client for the course, progress, recommendation and VIP coaching
 * endpoints. Callers get it through getService(), which creates it from NetworkManager's shared
 * Retrofit on first use and returns the same object afterwards. Every endpoint is a form-encoded
 * POST whose @FieldMap entries become form fields and whose @Path arguments fill the URL; each
 * returns an RxJava Observable that the caller subscribes to.
 */
package com.ixleria.android.chuguo;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.chuguo.model.ChuGuoIsRecommendEntity;
import com.ixleria.android.chuguo.model.ChuGuoProcessResponse;
import com.ixleria.android.chuguo.model.RecordListResponse;
import com.ixleria.android.chuguo.model.VipCoachCourseResponse;
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.model.PendingCoachResponse;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class ChuGuoApi {

    /**
     * Null until the first getService() call; after that the static reference is reused for as
     * long as the class stays loaded.
     */
    private static ChuGuoService service;

    public static ChuGuoService getService(){

        if (service == null){
            service = NetworkManager.getInstance(BaseApplication
                    .getBaseApplication()).getRetrofit().
                    create(ChuGuoService.class);
        }

        return service;

    }

    /**
     * Path order differs between endpoints: loadCourse puts productId before orderNo in the URL,
     * while loadCommonServices puts orderNo first, so each method's argument order must match its
     * own template. ChuGuoPresenterImpl passes maps built by NetworkManager.getRequestMap.
     */
    public interface ChuGuoService{

        /**
         * 获取出国课程列表
         */
        @FormUrlEncoded
        @POST("/ixleria/chuguo/course/v12/{productId}/{orderNo}")
        Observable<ChuGuoCourseResponse> loadCourse(@Path("productId") long productId, @Path("orderNo") String orderNo,
                                                @FieldMap Map<String, String> map);

        /**
         * 获取相关服务列表
         */
        @FormUrlEncoded
        @POST(" /ixleria/chuguo/services/v5/{orderNo}/{productId}")
        Observable<CommonServicesResponse> loadCommonServices(@Path("orderNo") String orderNo, @Path("productId") long productId,
                                                            @FieldMap Map<String, String> serviceListMap);
        /**
         * 获取路径节点进度
         */
        @FormUrlEncoded
        @POST("/ixleria/chuguo/pathNode/process")
        Observable<ChuGuoProcessResponse> loadProcessNode(@FieldMap Map<String, String> map);


        /**
         * 从服务器获取推荐课程信息
         */
        @FormUrlEncoded
        @POST("/ixleria/chuguo/recommend")
        Observable<ChuGuoIsRecommendEntity> getRecommend(@FieldMap Map<String, String> requestParams);

        /**
         * 提交推荐课程ID
         */
        @FormUrlEncoded
        @POST("/ixleria/chuguo/updateRecommend")
        Observable<ChuGuoIsRecommendEntity> updateRecommend(@FieldMap Map<String, String> requestParams);

        /**
         * VIP辅导服务列表
         */
        @FormUrlEncoded
        @POST("/ixleria/coach/vip/service/list")
        Observable<VipCoachCourseResponse> getVipCoachList(@FieldMap Map<String, String> requestParams);

        /**
         * 课程服务记录列表
         */
        @FormUrlEncoded
        @POST("/ixleria/coach/vip/service/record/list/v1")
        Observable<RecordListResponse> getRecordList(@FieldMap Map<String, String> requestParams);


        /**
         * 待处理的VIP辅导
         */
        @FormUrlEncoded
        @POST("/ixleria/coach/vip/pending")
        Observable<PendingCoachResponse> getPendingCoach(@FieldMap Map<String, String> requestParams);
    }
}
