/*
 * Declares the authentication endpoints as a Retrofit interface and hands out one shared proxy for
 * them. Each method posts its map as URL-encoded form fields to a root-relative path and emits the
 * parsed body. Login, registration, third-party binding and password or mobile changes return a
 * UserInfo, while sending and checking verification codes return a MsgModelResponse. The proxy
 * comes from the Retrofit instance that NetworkManager holds for the base application, so base URL
 * and converters come from there.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.ucenter.model.MsgModelResponse;
import com.ixleria.android.ucenter.model.UserInfo;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AuthApi {
    
    /**
     * 认证相关接口
     */
    public interface AuthService2 {
        
        /**
         * Like every method below, this returns a cold Observable: no request is sent until it is
         * subscribed, and each new subscription sends the request again.
         */
        @FormUrlEncoded
        @POST("/ci/quick_login")
        Observable<UserInfo> quickLogin(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/send_vcode/v1")
        Observable<MsgModelResponse> sendVerifyCode(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/thirdLogin/send_vcode/v1")
        Observable<MsgModelResponse> sendThirdLoginVerifyCode(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/login")
        Observable<UserInfo> login(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/one-click/login")
        Observable<UserInfo> oneClickLogin(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/login/global")
        Observable<UserInfo> globalLogin(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/tpconn/thirdLogin/v1")
        Observable<UserInfo> thirdLogin(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/tpconn/thirdLogin/bindThird/v1")
        Observable<UserInfo> bindThirdParty(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/quick_register")
        Observable<UserInfo> quickRegister(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/user/basemobile/v2")
        Observable<UserInfo> updateBaseMobile(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/verify_code")
        Observable<MsgModelResponse> checkVerifyCode(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ci/user/basechange_pwd/v3")
        Observable<UserInfo> changePassword(@FieldMap Map<String, String> params);
    }
    
    /**
     * Returns the same proxy on every call; the first call loads the holder class and so builds
     * it.
     */
    public static AuthService2 getAuthService() {
        return AuthServiceHolder.instance;
    }
    
    /**
     * Initialization-on-demand holder: the JVM runs this class's static initializer once, on first
     * access, and guards it against concurrent first calls, so no explicit locking is needed.
     */
    private static class AuthServiceHolder {
        private static final AuthService2 instance =
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRetrofit().create(AuthService2.class);
    }
}
