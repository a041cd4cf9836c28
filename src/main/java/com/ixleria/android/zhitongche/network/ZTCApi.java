/*
 * Declares form-encoded POST endpoints for schedules, weekly learning goals, weekly tasks, the
 * home page, live and recorded weekly courses and class services, each returned as an RxJava
 * Observable. getService asks the shared NetworkManager's Retrofit instance to create a ZTCService
 * implementation on each call, so callers either use it per request or keep the result. Values
 * marked @Path fill the matching braces in the URL, and each map passed as @FieldMap is sent as
 * form fields in the body.
 */
package com.ixleria.android.zhitongche.network;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.weeklycourse.HistoryWeeklyCourseResponse;
import com.ixleria.android.model.weeklycourse.WeeklyCourseResponse;
import com.ixleria.android.model.weeklycourse.WeeklyStudyDurResponse;
import com.ixleria.android.model.weeklycourse.WeeklyStudyPlanResponse;
import com.ixleria.android.zhitongche.model.ZTCClassServeResponse;
import com.ixleria.android.zhitongche.model.ZTCHomeData;
import com.ixleria.android.zhitongche.model.ZTCHomeExpressData;
import com.ixleria.android.zhitongche.model.ZTCHomePagerDataResponse;
import com.ixleria.android.zhitongche.model.ZTCLiveCourseResponse;
import com.ixleria.android.zhitongche.model.ZTCLuBoCourseResponse;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class ZTCApi {

    public static ZTCService getService() {
        return NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRetrofit().create(ZTCService.class);
    }

    /**
     * Retrofit reads the annotations on this interface to build each request when a method is
     * called.
     */
    public interface ZTCService {

        /**
         * Path ids are strings here. With productId "12" and orderNo "A1", the request goes to
         * /ixleria/ztc/schedule/month/12/A1/info. Paths starting with a slash resolve from the
         * host root of the base URL.
         */
        @POST("/ixleria/ztc/schedule/month/{productId}/{orderNo}/info")
        @FormUrlEncoded
        Observable<ZTCHomeData> getMonthSchedule(@Path("productId") String productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> parameters);

        /**
         * Same path layout as the month schedule but ending in /data, with a different response
         * type.
         */
        @POST("/ixleria/ztc/schedule/week/{productId}/{orderNo}/data")
        @FormUrlEncoded
        Observable<ZTCHomePagerDataResponse> getWeekSchedule(@Path("productId") String productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> parameters);

        /**
         * The three learning-goal endpoints take no path values, so every input travels in the
         * form map.
         */
        @POST("/ixleria/week/learning_goal/submit")
        @FormUrlEncoded
        Observable<BaseResponseMode> submitLearningGoal(@FieldMap Map<String, String> parameters);

        @POST("/ixleria/week/learning_goal/data")
        @FormUrlEncoded
        Observable<WeeklyStudyPlanResponse> getLearningGoalData(@FieldMap Map<String, String> parameters);

        @POST("/ixleria/week/learning_goal/range")
        @FormUrlEncoded
        Observable<WeeklyStudyDurResponse> getLearningGoalRange(@FieldMap Map<String, String> parameters);

        /**
         * 获取某个课程的当前周的信息
         *
         * @param productId  课程的productId
         * @param orderNo    用户拥有课程的订单号
         */
        @POST("/ixleria/common/week/{productId}/{orderNo}/task-view")
        @FormUrlEncoded
        Observable<WeeklyCourseResponse> getWeekTaskView(@Path("productId") long productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> parameters);

        /**
         * 获取某个课程的所有历史周课程信息
         *
         * @param productId 课程的productId
         * @param orderNo   用户拥有课程的订单号
         */
        @FormUrlEncoded
        @POST("/ixleria/common/history/week/{productId}/{orderNo}")
        Observable<HistoryWeeklyCourseResponse> getHistoryWeekCourse(
                @Path("productId") long productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> parameters);

        /**
         * 直通车首页接口
         */
        @POST("/ixleria/kaoyan/index/v2/{productId}/{orderNo}")
        @FormUrlEncoded
        Observable<ZTCHomeExpressData> getIndexData(@Path("productId") String productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> parameters);

        /**
         * 某个用户产品下的直播课程列表接口
         */
        @FormUrlEncoded
        @POST("/ixleria/directTrain/week/live/{productId}/{orderNo}/{subjectId}")
        Observable<ZTCLiveCourseResponse> getLiveCourse(@Path("productId") long productId, @Path("orderNo") String orderNo, @Path("subjectId") long subjectId, @FieldMap Map<String, String> parameters);

        /**
         * Recorded counterpart of getLiveCourse. It takes the same three path values, with
         * "course" in place of "live", and a long productId of 12 is written as 12 in the path.
         */
        @FormUrlEncoded
        @POST("/ixleria/directTrain/week/course/{productId}/{orderNo}/{subjectId}")
        Observable<ZTCLuBoCourseResponse> getLuBoWeekCourse(@Path("productId") long productId, @Path("orderNo") String orderNo, @Path("subjectId") long subjectId, @FieldMap Map<String, String> parameters);

        /**
         * Unlike the schedule calls, productId is a long here and is converted to its decimal text
         * in the path.
         */
        @FormUrlEncoded
        @POST("/ixleria/kaoyan/ztc/{productId}/{orderNo}/services/v5")
        Observable<ZTCClassServeResponse> getClassServices(@Path("productId") long productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> parameters);
    }
}
