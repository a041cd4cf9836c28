/*
 * Exposes one shared Retrofit client for account and profile calls, created through a holder class
 * whose static field the JVM initializes once, on first access by getUserApi. Every endpoint
 * except one is a form-encoded POST returning an RxJava Observable; the server-address lookup is a
 * GET returning a plain Call.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.home.my.study.bean.StudyAchieveBean;
import com.ixleria.android.home.my.study.bean.StudyLengthData;
import com.ixleria.android.model.MyAccount;
import com.ixleria.android.model.ObjResponse;
import com.ixleria.android.model.SnsBindInfo;
import com.ixleria.android.ucenter.model.MenuListBean;
import com.ixleria.android.ucenter.model.SetExamBean;
import com.ixleria.android.ucenter.model.StudyLengthBean;
import com.ixleria.android.ucenter.model.UserInfoBean;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class UserApiProvider {

    /**
     * 获取用户相关接口
     */
    public static UserApi getUserApi() {
        // Every call returns the same instance; only the first call triggers the holder's class
        // initialization.
        return UserApiHolder.service;
    }

    private static class UserApiHolder {
        /**
         * Built once with BaseApplication's context. If creation throws, the holder class stays
         * unusable for the rest of the process.
         */
        private static final UserApi service = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRetrofit().create(UserApi.class);
    }

    public interface UserApi{

        @FormUrlEncoded
        @POST("/ci/user_info/v2")
        Observable<UserInfoBean> getUserInfo(@FieldMap Map<String, String> data);

        /**
         * Returns a Call rather than an Observable, so nothing is sent until the caller runs
         * execute() or enqueue(). appId goes into the query string as app_id, and a null appId
         * leaves that parameter out.
         */
        @GET("/common/viewIP")
        Call<ObjResponse> getServerObj(@Query("app_id") String appId);

        @FormUrlEncoded
        @POST("/ci/my_menu/v1")
        Observable<MenuListBean> getMyMenu(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/user/study/data")
        Observable<StudyLengthBean> getStudyLength(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/user/learning_goal/data")
        Observable<StudyLengthData> getLearningGoalData(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/user/learning_goal/set")
        Observable<StudyLengthData> setLearningGoal(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/user/learning_goal/achievement")
        Observable<StudyAchieveBean> getStudyAchieve(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("/ixleria/user/setexam")
        Observable<SetExamBean> setExam(@FieldMap Map<String, String> data);

        /**
         * Unlike the other paths, this one has no leading slash, so Retrofit resolves it against
         * the base URL's path instead of the host root. With a base URL ending in /api/, for
         * example, it posts to /api/ci/user/update/v1.
         */
        @FormUrlEncoded
        @POST("ci/user/update/v1")
        Observable<BaseResponseMode> updateUserInfo(@FieldMap Map<String, String> data);

        /**
         * The bind-info and unbind paths sit directly under /tpconn/, while bindThirdParty posts
         * under /ci/tpconn/, so the three third-party calls do not share one prefix.
         */
        @FormUrlEncoded
        @POST("/tpconn/allBindInfo")
        Observable<SnsBindInfo> getSnsBindInfo(@FieldMap Map<String,String> data);

        @FormUrlEncoded
        @POST("/ci/tpconn/bindThird")
        Observable<BaseResponseMode> bindThirdParty(@FieldMap Map<String,String> data);

        @FormUrlEncoded
        @POST("/tpconn/unbindThird")
        Observable<BaseResponseMode> unbindThirdParty(@FieldMap Map<String,String> data);

        @FormUrlEncoded
        @POST("/ci/user/verify_pwd/v1")
        Observable<BaseResponseMode> verifyPassword(@FieldMap Map<String,String> data);

        @FormUrlEncoded
        @POST("/ci/user/updateBindMobile/v1")
        Observable<BaseResponseMode> updateBindMobile(@FieldMap Map<String,String> data);

        @FormUrlEncoded
        @POST("/ci/send_vcode/v1")
        Observable<BaseResponseMode> sendVerifyCode(@FieldMap Map<String,String> data);

        @FormUrlEncoded
        @POST("/ixleria/account/v1")
        Observable<MyAccount> getAccount(@FieldMap Map<String,String> data);

        /**
         * Only sends the request; nothing in this interface clears local state afterwards, so that
         * is left to the subscriber.
         */
        @FormUrlEncoded
        @POST("/ci/logout")
        Observable<BaseResponseMode> logout(@FieldMap Map<String,String> data);
    }
}
