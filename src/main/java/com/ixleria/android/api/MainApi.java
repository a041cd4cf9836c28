/*
 * Gathers the app's general endpoints into one Retrofit interface with a lazily created proxy:
 * startup parameters, video keys and hosts, surveys, schedules, payment parameters, evaluations,
 * speech scoring, feedback, sharing, adverts, favorites and calendar sync. Most methods post a
 * form map and emit the parsed body as an Observable. Some also bind path segments, the two
 * speech-scoring methods send a multipart file with query parameters, and getTimeStamp returns a
 * plain Call. The proxy is built on first use from the Retrofit instance NetworkManager holds for
 * the base application and then kept in a static field.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.RequestState;
import com.ixleria.android.daylycourse.model.DaylyCourseModel;
import com.ixleria.android.daylycourse.model.ModifyExamTimeModel;
import com.ixleria.android.im.expand.studymaterial.model.LearnMaterialListResponse;
import com.ixleria.android.kouyu.model.SentResponse;
import com.ixleria.android.kouyu.spoken.model.WordResponse;
import com.ixleria.android.model.AdAdvertModel;
import com.ixleria.android.model.BinsResponse;
import com.ixleria.android.model.ExerciseModel;
import com.ixleria.android.model.InitParam;
import com.ixleria.android.model.IsEvaluationApp;
import com.ixleria.android.model.IsWatchShareCourse;
import com.ixleria.android.model.LearnGoal;
import com.ixleria.android.model.LianTong;
import com.ixleria.android.model.ObjResponse;
import com.ixleria.android.model.RefundTuitionModel;
import com.ixleria.android.model.ResponseTimeStamp;
import com.ixleria.android.model.ShareTimes;
import com.ixleria.android.model.StartPage;
import com.ixleria.android.model.SurveyModel;
import com.ixleria.android.model.SyncSysCalendarResponse;
import com.ixleria.android.model.TestBean;
import com.ixleria.android.model.UnReadFeedBackResponse;
import com.ixleria.android.model.player.CourseEvaluationModel;
import com.ixleria.android.netease.DoMain;
import com.ixleria.android.player.model.FavoriteOperateBean;
import com.ixleria.android.player.model.FavoriteStateBean;
import com.ixleria.android.player.model.SiteList;
import com.ixleria.android.ucenter.model.WxPayParams;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class MainApi {
    
    /**
     * 主应用相关接口
     */
    public interface MainService {
        
        /**
         * The leading slash makes Retrofit resolve this path against the root of the base URL's
         * host, dropping any path the base URL itself carries; the same holds for every path in
         * this interface.
         */
        @FormUrlEncoded
        @POST("/ci/init/v8")
        Observable<InitParam> getInitParams(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/start-page/v1")
        Observable<StartPage> getStartPage(@FieldMap Map<String, String> params);
        
        /**
         * Both video calls below post under /class/video, apart from the /ixleria and /ci groups
         * but on the same base host.
         */
        @FormUrlEncoded
        @POST("/class/video/get/hls/plus/key/v1")
        Observable<BinsResponse> getBinsInfo(@FieldMap Map<String, String> params);
    
        @FormUrlEncoded
        @POST("/class/video/get/host/v1")
        Observable<SiteList> getSiteList(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/activity/get-activity")
        Observable<RefundTuitionModel> getRefundTuition(@FieldMap Map<String, String> params);
        
        /**
         * The long productId is written as its decimal string and orderNo is URL-encoded, so
         * productId 42 and orderNo "A1" yield /ixleria/survey/42/A1.
         */
        @FormUrlEncoded
        @POST("/ixleria/survey/{productId}/{orderNo}")
        Observable<SurveyModel> getSurvey(@Path("productId") long productId,
                                 @Path("orderNo") String orderNo,
                                 @FieldMap Map<String, String> params);
        
        /**
         * Three path values fill the template here; the int surveyId is written as plain decimal
         * digits after orderNo.
         */
        @FormUrlEncoded
        @POST("/ixleria/close/survey/{productId}/{orderNo}/{surveyId}")
        Observable<BaseResponseMode> postSurvey(@Path("productId") long productId,
                                     @Path("orderNo") String orderNo,
                                     @Path("surveyId") int surveyId,
                                     @FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/chuguo/schedule/{productId}/{orderNo}/v1")
        Observable<DaylyCourseModel> getDaylyCourse(@Path("productId") long productId,
                                                  @Path("orderNo") String orderNo,
                                                  @FieldMap Map<String, String> params);
        
        /**
         * The template lists orderNo before productId while the parameters list productId first;
         * Retrofit binds by annotation name, not by position, so the URL still reads
         * /ixleria/chuguo/modifyExamTime/{orderNo}/{productId}.
         */
        @FormUrlEncoded
        @POST("/ixleria/chuguo/modifyExamTime/{orderNo}/{productId}")
        Observable<ModifyExamTimeModel> modifyExamTime(@Path("productId") long productId,
                                             @Path("orderNo") String orderNo,
                                             @FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/verify/weixin_pay")
        Observable<WxPayParams> getWxPayParams(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/course/teacher/evaluate/{productId}")
        Observable<CourseEvaluationModel> getCourseEvaluation(@Path("productId") long productId,
                                                      @FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/course/teacher/evaluate/submit")
        Observable<CourseEvaluationModel> submitTeacherEvaluation(@FieldMap Map<String, String> params);
        
        /**
         * The result is wrapped in the generic RequestState rather than a dedicated response
         * class, and the converter reads the full parameterized type from this declaration.
         */
        @FormUrlEncoded
        @POST("/ixleria/ky/my-test/list")
        Observable<RequestState<TestBean>> getTestData(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/ky/my-test/no-remind")
        Observable<BaseResponseMode> doNotRemind(@FieldMap Map<String, String> params);
        
        @Multipart
        @POST("/ixleria/phonetic/words/eval")
        Observable<WordResponse> evaluateWord(@QueryMap Map<String, String> queryParams, @Part MultipartBody.Part part);
        
        @Multipart
        @POST("/ixleria/phonetic/sentence/eval")
        Observable<SentResponse> evaluateSentence(@QueryMap Map<String, String> queryParams, @Part MultipartBody.Part part);
        
        /**
         * Returns a Call instead of an Observable, so the caller must run it with execute() on the
         * current thread or enqueue() for a callback; a Call runs only once, and clone() gives a
         * fresh one.
         */
        @FormUrlEncoded
        @POST("/common/get/time")
        Call<ResponseTimeStamp> getTimeStamp(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/uploadCache")
        Observable<BaseResponseMode> uploadCache(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/feedback/collect")
        Observable<BaseResponseMode> reportFeedback(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/network/check/domains")
        Observable<DoMain> getNetDiagnoseDomains(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/friends/share/isWatch")
        Observable<IsWatchShareCourse> isWatchShareCourse(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/app/review/check/pop")
        Observable<IsEvaluationApp> checkEvaluationPop(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/app/review/choose")
        Observable<BaseResponseMode> chooseEvaluation(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/friends/share/times")
        Observable<ShareTimes> getShareTimes(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/ixleria/video/mark_exam/list")
        Observable<ExerciseModel> getExerciseList(@FieldMap Map<String, String> params);

        /**
         * Posts under /product rather than /ixleria or /ci, yet goes through the same Retrofit
         * instance and host as the rest.
         */
        @FormUrlEncoded
        @POST("/product/syncLessonLogs")
        Observable<BaseResponseMode> uploadPlayRecord(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/unRead/feedbackReply/v1")
        Observable<UnReadFeedBackResponse> getUnreadFeedbackReply(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/freeflow/video/domain")
        Observable<LianTong> getLianTongDomain(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/im/team/get_files")
        Observable<LearnMaterialListResponse> getTeamFiles(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/im/attachMessage/read")
        Observable<BaseResponseMode> markAttachMessageRead(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/check/pop/advert")
        Observable<AdAdvertModel> checkPopAdvert(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/report/advert/log")
        Observable<BaseResponseMode> reportAdvertLog(@FieldMap Map<String, String> params);
        
        /**
         * Returns the loosely typed ObjResponse rather than a dedicated model.
         */
        @FormUrlEncoded
        @POST("/ixleria/message/send/wx/template")
        Observable<ObjResponse> sendWxTemplate(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/favorites/status")
        Observable<FavoriteStateBean> getFavoriteStatus(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/favorites/operate")
        Observable<FavoriteOperateBean> operateFavorite(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/user/learning_goal/validate")
        Observable<LearnGoal> validateLearningGoal(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/sync/system/live/calendar")
        Observable<SyncSysCalendarResponse> getSyncSysCalendar(@FieldMap Map<String, String> params);
    }
    
    /**
     * Cached proxy; null until the first getService call, then reused.
     */
    private static MainService service;
    
    /**
     * Builds the proxy only while the field is still null and returns the stored field on later
     * calls, so callers share one proxy and its Retrofit settings.
     */
    public static MainService getService() {
        if (service == null) {
            service = NetworkManager.getInstance(BaseApplication.getBaseApplication())
                    .getRetrofit().create(MainService.class);
        }
        return service;
    }
}
