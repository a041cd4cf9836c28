/*
 * Declares the app's main server calls as one Retrofit service interface and hands out a single
 * proxy of it, built lazily. A caller fills a parameter map (and, for some calls, path values or
 * multipart parts), calls a MainApi method and subscribes to the returned Observable. Retrofit
 * then builds and sends the request and converts the body into the named response model.
 * getLiveParam instead returns a Call, which the caller executes or enqueues itself. The proxy
 * comes from NetworkManager's shared Retrofit, so base URL, converters and HTTP client are
 * whatever that instance was configured with.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.authorize.model.AppInfoResponse;
import com.ixleria.android.authorize.model.AuthorizeResponse;
import com.ixleria.android.chuguobj.model.CGBJIndexResponse;
import com.ixleria.android.chuguobj.model.CGBJWeekTaskResponse;
import com.ixleria.android.chuguobj.model.ChuGuoBJPagerResponse;
import com.ixleria.android.course.live.model.KLiveCourseResponse;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.model.CourseListResponse;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.course_xuanxiu.model.XuanXiuCourseListResponse;
import com.ixleria.android.dayi.model.MessageStateResponse;
import com.ixleria.android.dayi.model.ProblemListResponse;
import com.ixleria.android.dayi.model.QuestionDetailResponse;
import com.ixleria.android.dayi.model.SubjectListResponse;
import com.ixleria.android.fudaofuwu.changereserveinfo.model.ChangeUserInfoResponse;
import com.ixleria.android.fudaofuwu.changereserveinfo.model.CoachDetailInfoResponse;
import com.ixleria.android.fudaofuwu.changereserveinfo.model.GetUserInfoResponse;
import com.ixleria.android.fudaofuwu.model.AppointmentTutorListResponse;
import com.ixleria.android.fudaofuwu.model.CanceledDetailResponse;
import com.ixleria.android.fudaofuwu.model.ClassListResponse;
import com.ixleria.android.fudaofuwu.model.CoachFailResponse;
import com.ixleria.android.fudaofuwu.model.CoachReportResponse;
import com.ixleria.android.fudaofuwu.model.CourseNameListResponse;
import com.ixleria.android.fudaofuwu.model.CourseTimeListResponse;
import com.ixleria.android.fudaofuwu.model.RemedialRecordResponse;
import com.ixleria.android.fudaofuwu.model.ReserveInfo;
import com.ixleria.android.fudaofuwu.model.TeacherDetailResponse;
import com.ixleria.android.fudaofuwu.model.TutorRecordsListResponse;
import com.ixleria.android.fudaofuwu.reservetime.model.ReserveTimeListResponse;
import com.ixleria.android.model.CheckUpdateResponse;
import com.ixleria.android.model.ContentErrorTypeResponse;
import com.ixleria.android.model.KaoYanCourseResponse;
import com.ixleria.android.model.LastLearningResponse;
import com.ixleria.android.model.RecentlyLiveResponse;
import com.ixleria.android.model.TopHideModel;
import com.ixleria.android.model.weeklycourse.WeekTaskClickTip;
import com.ixleria.android.model.weeklycourse.WeekTaskLiveHistoryResp;
import com.ixleria.android.model.weeklycourse.WeekTaskLiveResp;
import com.ixleria.android.model.weeklycourse.WeekTaskRecordResp;
import com.ixleria.android.model.weeklycourse.WeekTaskTopTip;
import com.ixleria.android.model.xiuxue.ResumeXiuxueResponse;
import com.ixleria.android.model.xiuxue.SavedXiuxueResponse;
import com.ixleria.android.model.xiuxue.XiuxueServiceResponse;

import io.reactivex.Observable;

import java.util.List;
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

/**
 * Only static members: the cached proxy and its accessor. Callers never instantiate this class to
 * reach the endpoints.
 */
public class MainApiClient {

    /**
     * Null until the first getApi call, then reused for the life of the process.
     */
    private static MainApi api;

    public interface MainApi {
        //上报应用启动
        @FormUrlEncoded
        @POST("/ci/app/start")
        Observable<BaseResponseMode> reportAppStart(@FieldMap Map<String, String> params);

        // 检测版本更新
        @FormUrlEncoded
        @POST("/ci/app/latest-ver")
        Observable<CheckUpdateResponse> checkUpdate(@FieldMap Map<String, String> params);

        //授权鉴权
        @FormUrlEncoded
        @POST("/ci/oauth/authorize")
        Observable<AuthorizeResponse> authorize(@FieldMap Map<String, String> params);

        /**
         * Sits beside authorize under /ci/oauth/ but is a separate endpoint parsed into
         * AppInfoResponse. It carries only the form map, so every value the server needs must be
         * in the caller's map.
         */
        @FormUrlEncoded
        @POST("/ci/oauth/application")
        Observable<AppInfoResponse> getAppInfo(@FieldMap Map<String, String> params);

        //单节点播放进度
        @FormUrlEncoded
        @POST("/ixleria/course/singleNode/process")
        Observable<WapNodeProcessResponse> getSingleNodeProcess(@FieldMap Map<String, String> params);

        //考研
        @FormUrlEncoded
        @POST("/ixleria/kaoyan/v7/{seasonId}/{productLine}")
        Observable<KaoYanCourseResponse> getKaoYanCourse(@Path("seasonId") int seasonid, @Path("productLine") int productLine, @FieldMap Map<String, String> params);

        //考研求及
        @FormUrlEncoded
        @POST("/ixleria/kaoyan/qiuji/v3/{seasonId}/{productLine}")
        Observable<KaoYanCourseResponse> getKaoYanQiuji(@Path("seasonId") int seasonid, @Path("productLine") int productLine, @FieldMap Map<String, String> params);

        //检测目录是否折叠
        @FormUrlEncoded
        @POST("/ixleria/courseList/catalog/top/{seasonId}/{productLine}")
        Observable<TopHideModel> hideCourse(@Path("seasonId") long seasonId, @Path("productLine") long productLine, @FieldMap Map<String, String> params);

        //收起/展开课程目录
        @FormUrlEncoded
        @POST("/ixleria/courseList/catalog/hide/{seasonId}/{productLine}")
        Observable<TopHideModel> restoreCourse(@Path("seasonId") long seasonId, @Path("productLine") long productLine, @FieldMap Map<String, String> params);

        /**
         * 超时续听
         */
        @FormUrlEncoded
        @POST("/ixleria/delay/saveDelay")
        Observable<BaseResponseMode> extendCourse(@FieldMap Map<String, String> params);

        /**
         * Counterpart of hideCourse keyed by productId and orderNo instead of seasonId and
         * productLine; it posts to the "top" path and returns TopHideModel. The orderNo String is
         * encoded as a single path segment, so "A/1" is sent as A%2F1. A null orderNo makes
         * Retrofit throw IllegalArgumentException before anything is sent.
         */
        @FormUrlEncoded
        @POST("/ixleria/courseList/top/{productId}/{orderNo}")
        Observable<TopHideModel> hideCourseByOrder(@Path("productId") long productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> params);

        /**
         * Pairs with hideCourseByOrder the way restoreCourse pairs with hideCourse: same two path
         * values, but the "hide" path. For productId 1024 and orderNo "N88" the request goes to
         * /ixleria/courseList/hide/1024/N88.
         */
        @FormUrlEncoded
        @POST("/ixleria/courseList/hide/{productId}/{orderNo}")
        Observable<TopHideModel> restoreCourseByOrder(@Path("productId") long productId, @Path("orderNo") String orderNo, @FieldMap Map<String, String> params);

        //获取最近的直播
        @FormUrlEncoded
        @POST("/koolearn/today/nearestLive/v3")
        Observable<RecentlyLiveResponse> getNearestLive(@FieldMap Map<String, String> params);

        //求索问题列表
        @FormUrlEncoded
        @POST("/ixleria/dayi/question/list")
        Observable<ProblemListResponse> getProblemList(@FieldMap Map<String, String> params);

        //求索问题详情
        @FormUrlEncoded
        @POST("/ixleria/dayi/question/{questionId}/detail/v1")
        Observable<QuestionDetailResponse> getQuestionDetail(@Path("questionId") String questionId, @FieldMap Map<String, String> params);

        //求索删除问题
        @FormUrlEncoded
        @POST("/ixleria/dayi/question/{questionId}/del")
        Observable<BaseResponseMode> deleteQuestion(@Path("questionId") String questionId, @FieldMap Map<String, String> params);

        //求索问题保存一
        @FormUrlEncoded
        @POST("/ixleria/dayi/question/save")
        Observable<BaseResponseMode> submitQuestion(@FieldMap Map<String, String> params);

        //求索问题保存二
        @Multipart
        @POST("/ixleria/dayi/question/save")
        Observable<BaseResponseMode> submitQuestionWithImages(@Part List<MultipartBody.Part> parts);

        //求索追问
        @Multipart
        @POST("/ixleria/dayi/question/save/askAgain")
        Observable<BaseResponseMode> uploadQuestionImages(@Part List<MultipartBody.Part> parts);

        //求索老师评分
        @FormUrlEncoded
        @POST("/ixleria/dayi/question/teacher/score")
        Observable<BaseResponseMode> submitComment(@FieldMap Map<String, String> params);

        //求索科目列表
        @FormUrlEncoded
        @POST("/ixleria/dayi/question/subject/list")
        Observable<SubjectListResponse> getSubjectList(@FieldMap Map<String, String> params);

        //求索未读消息数
        @FormUrlEncoded
        @POST("/ixleria/dayi/question/product/unread/num")
        Observable<MessageStateResponse> getMessageState(@FieldMap Map<String, String> params);

        //标记问题已读
        @FormUrlEncoded
        @POST("/ixleria/dayi/question/{questionId}/read")
        Observable<BaseResponseMode> markQuestionRead(@Path("questionId") long questionId, @FieldMap Map<String, String> params);

        //最近学习的节点
        @FormUrlEncoded
        @POST("/ixleria/course/last/learning/node")
        Observable<LastLearningResponse> getLastLearning(@FieldMap Map<String, String> params);

        //查询直播参数（同步调用）
        @FormUrlEncoded
        @POST("/product/queryLiveParams")
        Call<LiveParam> getLiveParam(@FieldMap Map<String, String> params);


        //获取修学基本信息
        @FormUrlEncoded
        @POST("/ixleria/dropout/detail")
        Observable<XiuxueServiceResponse> getDropoutDetail(@FieldMap Map<String, String> params);

        //保存办理的修学
        @FormUrlEncoded
        @POST("/ixleria/dropout/save")
        Observable<SavedXiuxueResponse> saveDropout(@FieldMap Map<String, String> params);

        //修学复修
        @FormUrlEncoded
        @POST("/ixleria/dropout/resume")
        Observable<ResumeXiuxueResponse> resumeDropout(@FieldMap Map<String, String> params);

        /**
         * accountId is a long path segment, so 90001 is sent as /ixleria/oldClass/live/90001. The
         * form map supplies any further values.
         */
        @FormUrlEncoded
        @POST("/ixleria/oldClass/live/{accountId}")
        Observable<KLiveCourseResponse> getOldClassLive(@Path("accountId") long accountId, @FieldMap Map<String, String> params);

        /**
         * Same path variable and the same KLiveCourseResponse type as getOldClassLive. Only the
         * path differs (liveWithService), so the choice between the two lies with the caller.
         */
        @FormUrlEncoded
        @POST("/ixleria/oldClass/liveWithService/{accountId}")
        Observable<KLiveCourseResponse> getOldClassLiveWithService(@Path("accountId") long accountId, @FieldMap Map<String, String> params);

        /**
         * Parsed into ContentErrorTypeResponse from the /ixleria/course/problem/ prefix.
         * submitVideoProblem posts to the sibling /problem/save path of the same prefix.
         */
        @FormUrlEncoded
        @POST("/ixleria/course/problem/type")
        Observable<ContentErrorTypeResponse> getContentErrorTypes(@FieldMap Map<String, String> params);

        /**
         * Multipart rather than form-encoded: each list element is sent as one part in order, so
         * field values and files must all be built by the caller as MultipartBody.Part. An empty
         * list leaves OkHttp's MultipartBody.Builder with no parts, and it throws
         * IllegalStateException when the request is built.
         */
        @Multipart
        @POST("/ixleria/course/problem/save")
        Observable<BaseResponseMode> submitVideoProblem(@Part List<MultipartBody.Part> parts);


        //修学复修（返回基础结果）
        @FormUrlEncoded
        @POST("/ixleria/dropout/resume")
        Observable<BaseResponseMode> resumeDropoutRecord(@FieldMap Map<String, String> params);

        /**
         * 个性化学习周课表的接口
         */
        //修身-周课表
        @FormUrlEncoded
        @POST("/ixleria/common/week/{productId}/{orderNo}/{subjectId}/live-course")
        Observable<WeekTaskRecordResp> getWeekRecordCourse(@Path("productId") long productId,
                                                @Path("orderNo") String orderNo,
                                                @Path("subjectId") long subjectId,
                                                @FieldMap Map<String, String> params);

        /**
         * Takes the same three path values and returns the same WeekTaskRecordResp as
         * getWeekRecordCourse; only the final path segment differs. For example, productId 7,
         * orderNo "A1" and subjectId 3 go to /ixleria/common/week/7/A1/3/lesson-course/v2.
         */
        @FormUrlEncoded
        @POST("/ixleria/common/week/{productId}/{orderNo}/{subjectId}/lesson-course/v2")
        Observable<WeekTaskRecordResp> getWeekLessonCourse(@Path("productId") long productId,
                                                  @Path("orderNo") String orderNo,
                                                  @Path("subjectId") long subjectId,
                                                  @FieldMap Map<String, String> params);

        /**
         * First of three incomplete-live calls keyed by the same productId/orderNo/subjectId
         * triple under /ixleria/common/live/incomplete/. Each call has its own response type, so
         * callers must pass the same triple to list, mark and toast for the same item set.
         */
        @FormUrlEncoded
        @POST("/ixleria/common/live/incomplete/list/{productId}/{orderNo}/{subjectId}")
        Observable<WeekTaskLiveHistoryResp> getIncompleteLiveList(@Path("productId") long productId,
                                                         @Path("orderNo") String orderNo,
                                                         @Path("subjectId") long subjectId,
                                                         @FieldMap Map<String, String> params);

        /**
         * Posts to the "mark" path for the given triple and parses the reply as WeekTaskTopTip,
         * not the history type returned by getIncompleteLiveList.
         */
        @FormUrlEncoded
        @POST("/ixleria/common/live/incomplete/mark/{productId}/{orderNo}/{subjectId}")
        Observable<WeekTaskTopTip> markIncompleteLive(@Path("productId") long productId,
                                             @Path("orderNo") String orderNo,
                                             @Path("subjectId") long subjectId,
                                             @FieldMap Map<String, String> params);

        /**
         * Same triple again, posting to the "toast" path. The reply is parsed as WeekTaskClickTip.
         */
        @FormUrlEncoded
        @POST("/ixleria/common/live/incomplete/toast/{productId}/{orderNo}/{subjectId}")
        Observable<WeekTaskClickTip> getIncompleteLiveToast(@Path("productId") long productId,
                                                   @Path("orderNo") String orderNo,
                                                   @Path("subjectId") long subjectId,
                                                   @FieldMap Map<String, String> params);

        /**
         * Uses the /ixleria/directTrain/ prefix rather than /ixleria/common/ but keeps the
         * productId/orderNo/subjectId path order. The reply is parsed into WeekTaskLiveResp.
         */
        @FormUrlEncoded
        @POST("/ixleria/directTrain/week/live/{productId}/{orderNo}/{subjectId}")
        Observable<WeekTaskLiveResp> getDirectTrainWeekLive(@Path("productId") long productId,
                                                   @Path("orderNo") String orderNo,
                                                   @Path("subjectId") long subjectId,
                                                   @FieldMap Map<String, String> params);

        //选修课列表
        @FormUrlEncoded
        @POST("/ixleria/option/course/v2/{productId}/{orderNo}")
        Observable<XuanXiuCourseListResponse> getXuanXiuCourseList(@Path("productId") long productId,
                                                          @Path("orderNo") String orderNo,
                                                          @FieldMap Map<String, String> params);

        //获取老师详情
        @FormUrlEncoded
        @POST("/ixleria/teacher/{teacherId}/detail")
        Observable<TeacherDetailResponse> getTeacherDetail(@Path("teacherId") long teacherId,
                                                  @FieldMap Map<String, String> params);

        //获取课程信息
        @FormUrlEncoded
        @POST("/koolearn/courseList/v15")
        Observable<CourseListResponse> getCourseList(@FieldMap Map<String, String> params);

        //出国修身-获取首页信息
        @FormUrlEncoded
        @POST(" /ixleria/chuguo/{orderNo}/{productId}/index/v3")
        Observable<CGBJIndexResponse> getCGBJIndexData(@Path("productId") long productId, @Path("orderNo") String orderNo,
                                            @FieldMap Map<String, String> params);

        //出国修身-获取周任务信息
        @FormUrlEncoded
        @POST("/ixleria/chuguo/week/{productId}/{orderNo}")
        Observable<ChuGuoBJPagerResponse> getCGBJPagerData(@Path("productId") long productId,
                                                    @Path("orderNo") String orderNo,
                                                    @FieldMap Map<String, String> params);

        //出国修身-获取周任务详细信息
        @FormUrlEncoded
        @POST("/ixleria/chuguo/course/{productId}/{orderNo}/{week}")
        Observable<CGBJWeekTaskResponse> getWeekTaskData(@Path("productId") long productId,
                                                  @Path("orderNo") String orderNo,
                                                  @Path("week") int week,
                                                  @FieldMap Map<String, String> params);

        /**
         * 教练获取数据接口
         */
        //获取学员助教列表信息
        @FormUrlEncoded
        @POST("/ixleria/coach/student/service/list")
        Observable<AppointmentTutorListResponse> getAppointmentTutorList(@FieldMap Map<String, String> params);

        //获取用户信息
        @FormUrlEncoded
        @POST("/ixleria/coach/user/info")
        Observable<GetUserInfoResponse> getReserveUserInfo(@FieldMap Map<String, String> params);

        /*
         * 修改用户信息
         */
        @FormUrlEncoded
        @POST("/ixleria/coach/update/user/info")
        Observable<ChangeUserInfoResponse> changeReserveUserInfo(@FieldMap Map<String, String> params);

        //学习记录列表

        @FormUrlEncoded
        @POST("/ixleria/coach/student/reserve/list/v1")
        Observable<TutorRecordsListResponse> getTutorRecordList(@FieldMap Map<String, String> params);

        //获取可预约时间列表
        @FormUrlEncoded
        @POST("/ixleria/coach/student/toReserve")
        Observable<ReserveTimeListResponse> fetchReserveTimeList(@FieldMap Map<String, String> params);

        //获取预约的助教信息

        @FormUrlEncoded
        @POST("/ixleria/coach/student/reserve/info/v1")
        Observable<ReserveInfo> getReserveInfo(@FieldMap Map<String, String> params);

        //提交预约信息

        @FormUrlEncoded
        @POST("/ixleria/coach/student/save/reserve")
        Observable<BaseResponseMode> submitReserve(@FieldMap Map<String, String> params);

        /**
         * One of the coach endpoints that take only a form map. Each reads its inputs from the
         * caller's parameters, so missing keys are not detected until the server responds.
         */
        @FormUrlEncoded
        @POST("/ixleria/coach/student/class/list/v1")
        Observable<ClassListResponse> getClassList(@FieldMap Map<String, String> params);

        //获取失败原因

        @FormUrlEncoded
        @POST("/ixleria/coach/student/failure/reason")
        Observable<CoachFailResponse> getCoachFailReason(@FieldMap Map<String, String> params);

        //获取预约课程时长

        @FormUrlEncoded
        @POST("/ixleria/coach/student/course/class/times")
        Observable<CourseTimeListResponse> getCourseTimeList(@FieldMap Map<String, String> params);

        //获取预约课信息

        @FormUrlEncoded
        @POST("/ixleria/coach/student/course/list")
        Observable<CourseNameListResponse> getCourseNameList(@FieldMap Map<String, String> params);

        //提交补课信息

        @FormUrlEncoded
        @POST("/ixleria/coach/student/save/makeup/lesson")
        Observable<BaseResponseMode> applyMakeUp(@FieldMap Map<String, String> params);

        //获取教练报告记录

        @FormUrlEncoded
        @POST("/ixleria/coach/student/report/record")
        Observable<CoachReportResponse> getCoachReport(@FieldMap Map<String, String> params);

        //获取补课信息

        @FormUrlEncoded
        @POST("/ixleria/coach/student/makeup/lesson/list")
        Observable<RemedialRecordResponse> getRemedialRecordList(@FieldMap Map<String, String> params);

        //取消补课信息

        @FormUrlEncoded
        @POST("/ixleria/coach/student/cancel/makeup/lesson")
        Observable<BaseResponseMode> cancelMakeUp(@FieldMap Map<String, String> params);

        //检验是否可以取消预约

        @FormUrlEncoded
        @POST("/ixleria/coach/student/check/cancel/{lessonRecordId}/reserve")
        Observable<BaseResponseMode> confirmCancelReserve(@Path("lessonRecordId") long lessonRecordId, @FieldMap Map<String, String> params);

        //获取取消预约详情

        @FormUrlEncoded
        @POST("/ixleria/coach/student/cancel/detail")
        Observable<CanceledDetailResponse> getCanceledDetail(@FieldMap Map<String, String> params);

        //请求取消预约

        @FormUrlEncoded
        @POST("/ixleria/coach/student/cancel/{lessonRecordId}/reserve")
        Observable<BaseResponseMode> cancelReserve(@Path("lessonRecordId") long id, @FieldMap Map<String, String> params);

        //获取预约课程的历史记录信息

        @FormUrlEncoded
        @POST("/ixleria/coach/student/reserve/{lessonRecordId}/detail")
        Observable<CoachDetailInfoResponse> getCoachDetailInfo(@Path("lessonRecordId") long id, @FieldMap Map<String, String> params);

        //获取预约详情
        @FormUrlEncoded
        @POST("/ixleria/coach/student/reserve/0/detail")
        Observable<CoachDetailInfoResponse> getNewCoachDetailInfo(@FieldMap Map<String, String> params);
    }


    /**
     * Returns the shared proxy, creating it on first use, so IxleriaApp.getInstance() must
     * already be set by then. Every path here starts with "/", so Retrofit resolves it from the
     * host root and drops any path the base URL has. For example, with a base path of /api/,
     * "/ci/app/start" is sent to /ci/app/start, not /api/ci/app/start.
     */
    public static MainApi getApi() {
        // Retrofit.create only builds a dynamic proxy. Each method's annotations are parsed on its
        // first invocation and then cached by Retrofit, so an invalid declaration surfaces when
        // that method is first called, not here.
        if (api == null) {
            // Uses IxleriaApp.getInstance() as NetworkManager's context, while the favorites and
            // IM clients pass BaseApplication.getBaseApplication().
            api = NetworkManager.getInstance(IxleriaApp.getInstance()).getRetrofit().create(MainApi.class);
        }
        // Returns the cached proxy, which stays tied to the Retrofit that existed at first
        // creation; later changes to NetworkManager's Retrofit are not picked up by it.
        return api;
    }
}
