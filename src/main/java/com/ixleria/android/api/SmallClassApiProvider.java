/*
 * Provides a lazily created Retrofit client for two small-class schedule lookups, each a
 * form-encoded POST whose body is the caller's map.
 */
package com.ixleria.android.api;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.model.chuguoxb.CoursePlanObj;
import com.ixleria.android.model.chuguoxb.CourseScheduleResponse;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SmallClassApiProvider {

    /**
     * Stays null until the first getSmallClassApi call assigns it; that method is its only writer.
     */
    private static SmallClassApi service;

    /**
     * Builds the client on the first call, using IxleriaApp's instance as the network manager's
     * context, and returns the stored reference from then on. If creation throws, service stays
     * null, so the next call tries again.
     */
    public static SmallClassApi getSmallClassApi() {
        if (null == service) {
            service = NetworkManager.getInstance(IxleriaApp.getInstance()).getRetrofit().create(SmallClassApi.class);
        }
        return service;
    }

    public interface SmallClassApi{

        /**
         * 1vn课程列表
         */
        @FormUrlEncoded
        @POST("/koolearn/smallClass/1vn/class/list")
        Observable<CourseScheduleResponse> getCourseSchedule(@FieldMap Map<String, String> data);

        /**
         * 1v1课程列表
         */
        @FormUrlEncoded
        @POST("/koolearn/smallClass/1v1/class/list")
        Observable<CoursePlanObj> getCoursePlan(@FieldMap Map<String, String> data);

    }
}
