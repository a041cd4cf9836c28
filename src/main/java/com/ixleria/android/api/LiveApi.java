/*
 * Declares the live-course and daily-learning endpoints as a Retrofit interface and serves one
 * lazily built proxy for them. The course-list methods share one response type and differ only in
 * path, so a caller picks the endpoint by course kind. The caller fills the {productId}/{orderNo}
 * or {productId}/{productLine} segments from its arguments, and the map travels as form fields.
 * The calendar and daily-learning methods take only the form map. The proxy comes from the
 * Retrofit instance NetworkManager keeps for the base application.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.course.live.model.LiveCourseResponse;
import com.ixleria.android.model.DailyLearnCourseResponse;
import com.ixleria.android.model.DailyMonthLearnStatusResponse;
import com.ixleria.android.model.DailyWeeklyLearnStatusResponse;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class LiveApi {
    
    /**
     * 直播相关接口
     */
    public interface LiveService {
        
        @FormUrlEncoded
        @POST("/ixleria/live/v8/{productId}/{orderNo}")
        Observable<LiveCourseResponse> getLiveCourses(@Path("productId") long productId,
                                          @Path("orderNo") String orderNo,
                                          @FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/kaoyan/live/v1/{productId}/{orderNo}")
        Observable<LiveCourseResponse> getKaoyanLiveCourses(@Path("productId") long productId,
                                                @Path("orderNo") String orderNo,
                                                @FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/tongyong/live/v10/{productId}/{orderNo}")
        Observable<LiveCourseResponse> getGeneralLiveCourses(@Path("productId") long productId,
                                                 @Path("orderNo") String orderNo,
                                                 @FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/service/live/v1/{productId}/{orderNo}")
        Observable<LiveCourseResponse> getServiceLiveCourses(@Path("productId") long productId,
                                                 @Path("orderNo") String orderNo,
                                                 @FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/option/live/v2/{productId}/{orderNo}")
        Observable<LiveCourseResponse> getOptionLiveCourses(@Path("productId") long productId,
                                                @Path("orderNo") String orderNo,
                                                @FieldMap Map<String, String> params);
        
        /**
         * Unlike the sibling paths, this one carries no version segment; the rest of the call
         * shape matches them.
         */
        @FormUrlEncoded
        @POST("/ixleria/directTrain/live/{productId}/{orderNo}")
        Observable<LiveCourseResponse> getDirectTrainLiveCourses(@Path("productId") long productId,
                                                     @Path("orderNo") String orderNo,
                                                     @FieldMap Map<String, String> params);
        
        /**
         * Takes no path arguments; everything the server needs travels in the form map.
         */
        @FormUrlEncoded
        @POST("/ixleria/my/live/calendar/v2")
        Observable<LiveCalendarResponse> getLiveCalendar(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/catalog/service/liveqj/v1/{productId}/{productLine}")
        Observable<LiveCourseResponse> getLiveQjCourses(@Path("productId") long productId,
                                            @Path("productLine") int productLine,
                                            @FieldMap Map<String, String> params);
        
        /**
         * Here the first segment is a season id rather than a product id, and both path values are
         * ints rather than a long and a String.
         */
        @FormUrlEncoded
        @POST("/ixleria/catalog/service/liveqj/member/v1/{seasonId}/{productLine}")
        Observable<LiveCourseResponse> getMemberCourses(@Path("seasonId") int seasonId,
                                            @Path("productLine") int productLine,
                                            @FieldMap Map<String, String> params);
        
        /**
         * The three learning-task endpoints below each return a different response type, so they
         * cannot share a handler written for LiveCourseResponse.
         */
        @FormUrlEncoded
        @POST("/ixleria/learning-task/course/task-list")
        Observable<DailyLearnCourseResponse> getDailyLearnCourses(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/learning-task/calendar/learning-state")
        Observable<DailyMonthLearnStatusResponse> getDailyMonthLearnStatus(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/learning-task/weeks/learning-state")
        Observable<DailyWeeklyLearnStatusResponse> getDailyWeeklyLearnStatus(@FieldMap Map<String, String> params);
    }
    
    /**
     * Returns the holder's proxy; the holder and its proxy are initialized only on the first call,
     * and the JVM's class-initialization rules make that thread-safe.
     */
    public static LiveService getLiveService() {
        return LiveApi.LiveServiceHolder.instance;
    }
    
    /**
     * Kept private so the proxy is reachable only through getLiveService, which is what keeps its
     * creation lazy.
     */
    private static class LiveServiceHolder {
        private static final LiveService instance =
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRetrofit().create(LiveService.class);
    }
}
