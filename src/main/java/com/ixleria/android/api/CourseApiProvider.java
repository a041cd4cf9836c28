/*
 * Exposes one shared Retrofit-generated client for course-related server calls. The nested
 * interface declares every endpoint, and getCourseApi hands out a single instance that is built
 * from the app's network manager the first time the holder class is touched. Every call is a
 * form-encoded POST whose body is the caller's string map and whose path segments are filled from
 * typed arguments by name, so the order of arguments in a signature never decides the order of
 * segments. Each call returns an RxJava Observable parsed into its response model, and callers own
 * threading and subscription.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.live.model.LiveEeoVodParam;
import com.ixleria.android.course.live.model.LiveEvaluateResponse;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.model.LearningRecordResponse;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.model.ItemLockedStatusResponse;
import com.ixleria.android.model.ShowNPSBean;
import com.ixleria.android.model.UnlockChainResponse;
import com.ixleria.android.model.vipcoach.EEOVodPlayBackResponse;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class CourseApiProvider {

    /**
     * Returns the same instance on every call. Reading CourseApiHolder.service here triggers the
     * holder's class initialization, so the Retrofit proxy is not built until the first caller
     * asks for it.
     */
    public static CourseApi getCourseApi() {
        return CourseApiHolder.service;
    }

    private static class CourseApiHolder {
        /**
         * The JVM runs this initializer once, on first access, and serializes class
         * initialization, so concurrent first callers all see one instance without explicit
         * locking. If the network manager or Retrofit setup throws here, the holder class fails to
         * initialize and every later access fails as well.
         */
        private static final CourseApi service = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRetrofit().create(CourseApi.class);
    }

    public interface CourseApi {

        /**
         * For example, getCourseDetail(12, "A1", data) posts data as a form to
         * /ixleria/kaoyan/course/v5/12/A1.
         */
        @FormUrlEncoded
        @POST("/ixleria/kaoyan/course/v5/{productId}/{orderNo}")
        Observable<GeneralCourseResponse> getCourseDetail(@Path("productId") long productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/option/{courseId}")
        Observable<BaseResponseMode> submitOption(@Path("courseId") long optionId, @FieldMap Map<String, String> data);

        /**
         * The services endpoints put orderNo before productId in the URL, the reverse of the
         * course endpoints, so getCommonServices("A1", 12, data) posts to
         * /ixleria/common/services/v7/A1/12.
         */
        @FormUrlEncoded
        @POST("/ixleria/common/services/v7/{orderNo}/{productId}")
        Observable<CommonServicesResponse> getCommonServices(@Path("orderNo") String orderNo, @Path("productId") long productId, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/option/schedule/process")
        Observable<LearningRecordResponse> getLearningRecord(@FieldMap Map<String, String> data);

        /**
         * The form map comes first in the signature but is still sent as the body. The three path
         * values fill the URL in template order, so productId 12, orderNo "A1" and nodeId 7 give
         * /ixleria/course/restraint/12/A1/7.
         */
        @FormUrlEncoded
        @POST("/ixleria/course/restraint/{productId}/{orderNo}/{nodeId}")
        Observable<ItemLockedStatusResponse> checkContentLocked(@FieldMap Map<String, String> data, @Path("productId") long productId, @Path("orderNo") String orderNo, @Path("nodeId") long nodeId);

        @FormUrlEncoded
        @POST("/ixleria/tongyong/course/v13/{productId}/{orderNo}")
        Observable<GeneralCourseResponse> getGeneralCourse(@Path("productId") long productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/option/schedule/v2/{courseId}")
        Observable<GeneralCourseResponse> getScheduleV2(@Path("courseId") long courseId, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/kaoyan/ztc/services/v6/{orderNo}/{productId}")
        Observable<CommonServicesResponse> getZtcServices(@Path("orderNo") String orderNo, @Path("productId") long productId, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/course/schedule/process/v1")
        Observable<LearningRecordResponse> getLearningRecordByCourse(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/directTrain/course/v3/{productId}/{orderNo}")
        Observable<GeneralCourseResponse> getDirectTrainCourse(@Path("productId") long productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/live/teacher/evaluate/{productId}")
        Observable<LiveEvaluateResponse> evaluateTeacher(@Path("productId") long productId, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/smallClass/services/v4/{orderNo}/{productId}")
        Observable<CommonServicesResponse> getSmallClassServices(@Path("orderNo") String orderNo, @Path("productId") long productId, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/service/add/user/live/record")
        Observable<BaseResponseMode> addLiveRecord(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/smallClass/course/v2/{productId}/{orderNo}")
        Observable<GeneralCourseResponse> getSmallClassCourse(@Path("productId") long productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/kaoyan/services/v7/{orderNo}/{productId}")
        Observable<CommonServicesResponse> getKaoyanServices(@Path("orderNo") String orderNo, @Path("productId") long productId, @FieldMap Map<String, String> data);

        /**
         * This endpoint and the two that follow all parse into LiveParam and differ only in the
         * path they post to, so the caller picks the server route by choosing the method.
         */
        @FormUrlEncoded
        @POST("/product/queryLiveParams")
        Observable<LiveParam> getProductLiveParams(@FieldMap Map<String, String> data);

        /**
         * Parameters are declared orderNo first, but the template puts productId first, so
         * getUnlockChain("A1", 12, data) posts to /ixleria/course/unlockchain/12/A1.
         */
        @FormUrlEncoded
        @POST("/ixleria/course/unlockchain/{productId}/{orderNo}")
        Observable<UnlockChainResponse> getUnlockChain(@Path("orderNo") String orderNo, @Path("productId") long productId, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/queryLiveParams")
        Observable<LiveParam> getLiveParams(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/koolearn/liveapi/coach/queryLiveParams/v1")
        Observable<LiveParam> getCoachLiveParams(@FieldMap Map<String, String> data);

        /**
         * The two EEO playback lookups parse into different models: LiveEeoVodParam here and
         * EEOVodPlayBackResponse for getVipEeoVodLiveParams. Their results are therefore not
         * interchangeable.
         */
        @FormUrlEncoded
        @POST("/ixleria/liveapi/coach/queryEeoVodLiveParams")
        Observable<LiveEeoVodParam> getCoachEeoVodLiveParams(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/liveapi/live_vod_param")
        Observable<EEOVodPlayBackResponse> getVipEeoVodLiveParams(@FieldMap Map<String, String> data);

        /**
         * nps 问卷弹框接口
         */
        @FormUrlEncoded
        @POST("/ixleria/course/pop/nps")
        Observable<ShowNPSBean> getNps(@FieldMap Map<String, String> data);

        /**
         * nps 问题评价提交
         */
        @FormUrlEncoded
        @POST("/ixleria/course/save/nps/commentary")
        Observable<BaseResponseMode> commitFeedback(@FieldMap Map<String, String> data);

        /**
         * 授课教师评价提交
         */
        @FormUrlEncoded
        @POST("/ixleria/live/teacher/evaluate/submit")
        Observable<BaseResponseMode> submitTeacherEvaluation(@FieldMap Map<String, String> data);

        /**
         * 单节点学习状态查询
         */
        @FormUrlEncoded
        @POST("/ixleria/course/singleNode/process")
        Observable<WapNodeProcessResponse> getSingleNodeProcess(@FieldMap Map<String, String> data);

        /**
         * 保存最后学习的节点
         */
        @FormUrlEncoded
        @POST("/ixleria/course/save/last/learning/node")
        Observable<BaseResponseMode> saveLastLearningNode(@FieldMap Map<String, String> data);

        /**
         * 标记节点为推荐学习
         */
        @FormUrlEncoded
        @POST("/ixleria/course/node/recommend")
        Observable<BaseResponseMode> markRecommend(@FieldMap Map<String, String> data);
    }
}
