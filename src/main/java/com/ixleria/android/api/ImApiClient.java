/*
 * Exposes the IM module's server calls through one Retrofit proxy, which getApi builds from
 * NetworkManager's shared Retrofit on first use and keeps in a static field. Every ImApi method
 * posts a form-encoded map and returns a cold Observable, so a request is sent only when the
 * Observable is subscribed. Callers therefore get the proxy, build the parameter map, call a
 * method and subscribe.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.im.expand.homework.model.ExamHomeworkDetailResponse;
import com.ixleria.android.im.expand.homework.model.HomeworkDetailResponse;
import com.ixleria.android.im.expand.homework.model.ImHomeworkListModel;
import com.ixleria.android.im.expand.notice.model.ImTeamNoticeListResponse;
import com.ixleria.android.im.expand.notice.model.ImUnreadTeamNoticeResponse;
import com.ixleria.android.im.expand.notify.model.ImCustomNotifyResponse;
import com.ixleria.android.im.expand.studymaterial.model.DownLoadCountResponse;
import com.ixleria.android.im.expand.teaminfo.model.TeamInfoResponse;
import com.ixleria.android.im.uikit.business.recent.model.LastMessageResponseModel;
import com.ixleria.android.ucenter.model.ImAccountAndTokenMode;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Im模块的接口。
 */
public class ImApiClient {

    /**
     * The proxy is built only while the field is null; later calls return the cached instance. It
     * stays bound to the Retrofit that existed at that first call.
     * BaseApplication.getBaseApplication() must return the application by then.
     */
    public static ImApi getApi() {
        if (api == null) {
            api = NetworkManager.getInstance(BaseApplication.getBaseApplication())
                    .getRetrofit().create(ImApi.class);
        }
        return api;
    }

    /**
     * Null until the first getApi call; nothing in this class resets it.
     */
    private static ImApi api;

    /**
     * Each path starts with "/", so Retrofit resolves it from the base URL's host root. Both the
     * /ci/ and the /im/ paths therefore reach the host configured on NetworkManager's Retrofit.
     */
    public interface ImApi {

        /**
         * 获取iM账号和token
         */
        @FormUrlEncoded
        @POST("/ci/user/imInfo")
        Observable<ImAccountAndTokenMode> getImAccountAndToken(@FieldMap Map<String, String> params);

        /**
         * 标记团队公告为已读
         */
        @FormUrlEncoded
        @POST("/im/team/notice/read")
        Observable<BaseResponseMode> setTeamNoticeRead(@FieldMap Map<String, String> params);

        /**
         * 获取团队未读公告
         */
        @FormUrlEncoded
        @POST("/im/team/unRead/notice")
        Observable<ImUnreadTeamNoticeResponse> getUnreadTeamNotice(@FieldMap Map<String, String> params);

        /**
         * 获取团队通知列表
         */
        @FormUrlEncoded
        @POST("/im/team/notices")
        Observable<ImTeamNoticeListResponse> getTeamNoticeList(@FieldMap Map<String, String> params);

        /**
         * 获取团队详情
         */
        @FormUrlEncoded
        @POST("/im/team/details")
        Observable<TeamInfoResponse> getTeamDetails(@FieldMap Map<String, String> params);

        /**
         * Sends no file content and receives none. The reply is converted into a
         * DownLoadCountResponse model rather than streamed, so file bytes have to come through
         * another call such as FileDownloadApi.
         */
        @FormUrlEncoded
        @POST("/im/team/file/download")
        Observable<DownLoadCountResponse> updateDownloadCount(@FieldMap Map<String, String> params);

        //获取自定义通知消息
        @FormUrlEncoded
        @POST("/im/v1/attachMessages")
        Observable<ImCustomNotifyResponse> getImCustomNotifys(@FieldMap Map<String, String> params);

        //获取团队作业列表
        @FormUrlEncoded
        @POST("/im/team/student/homeworks/v1")
        Observable<ImHomeworkListModel> getTeamHomeworkList(@FieldMap Map<String, String> params);

        //获取会话的最新消息
        @FormUrlEncoded
        @POST("/ci/unRead/message/v4")
        Observable<LastMessageResponseModel> getLastMessages(@FieldMap Map<String, String> params);

        //文本作业提交
        @FormUrlEncoded
        @POST("/im/team/submitHomework")
        Observable<BaseResponseMode> submitHomework(@FieldMap Map<String, String> params);

        //作业详情
        @FormUrlEncoded
        @POST("/im/team/homework/detail")
        Observable<HomeworkDetailResponse> getHomeworkDetail(@FieldMap Map<String, String> params);

        /**
         * This is separate from getHomeworkDetail: it uses its own path under /im/team/student/
         * and parses into ExamHomeworkDetailResponse.
         */
        @FormUrlEncoded
        @POST("/im/team/student/exam-homework-detail")
        Observable<ExamHomeworkDetailResponse> getExamHomeworkDetail(@FieldMap Map<String, String> params);

        //更新访问状态
        @FormUrlEncoded
        @POST("/im/visit/user/update-status")
        Observable<BaseResponseMode> sendReturnVisitMessage(@FieldMap Map<String, String> params);
    }
}
