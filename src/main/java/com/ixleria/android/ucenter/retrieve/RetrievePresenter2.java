/*
 * Sends the phone-based password flows to the server: sending and checking SMS verify codes,
 * resetting a forgotten password by code, and changing the password of a logged-in user. Each
 * public method returns at once when no view is attached. Otherwise it shows loading, fills a
 * parameter map and falls back to countryCode "86" and countryKey "1" when the country is null or
 * has an empty code. It then wraps the map with getRequestMap and passes the AuthService2
 * Observable to requestByRxJava with an anonymous BaseRequestCallback. Each callback checks the
 * view again, hides loading and reports the outcome. The reset and change paths also write login
 * data to AppPreferences.
 */
package com.ixleria.android.ucenter.retrieve;

import android.text.TextUtils;
import android.util.Base64;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.R;
import com.ixleria.android.api.AuthApi;
import com.ixleria.android.model.User;
import com.ixleria.android.ucenter.model.Country;
import com.ixleria.android.ucenter.model.MsgModelResponse;
import com.ixleria.android.ucenter.model.UserInfo;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.UserManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 重置密码的Presenter
 */

public class RetrievePresenter2 extends RetrievePresenter {

    /**
     * Set once in the constructor and shared by every request method below.
     */
    private AuthApi.AuthService2 api;

    public RetrievePresenter2() {
        api = AuthApi.getAuthService();
    }

    /**
     * 重置密码--找回密码和修改密码
     */
    @Override
    public void resetPassword(final String mobile, String smsCode, String password2, final Country area) {
        // With no view nothing is sent and no callback will run, so the caller gets no result at
        // all.
        if (getView() == null) return;
        getView().showLoading();

        Map<String, String> para = new HashMap<>();
        para.put("mobile", mobile);
        para.put("verify_code", smsCode);
        // The parameter is overwritten with its Base64 form; Base64.DEFAULT output ends in a
        // newline, which becomes part of the sent value.
        password2 = Base64.encodeToString(password2.getBytes(), Base64.DEFAULT);
        para.put("password", password2);

        // The area is ignored unless its code is non-empty; for example, an area with code "" and
        // key "44" is sent as "86" and "1".
        if (area == null || "".equals(area.getCountryCode())) {
            para.put("countryCode", "86");
            para.put("countryKey", "1");
        } else {
            para.put("countryCode", area.getCountryCode());
            para.put("countryKey", area.getCountryKey());
        }

        // The response is typed as UserInfo here, and requestSuccess relies on that when it casts.
        Observable<UserInfo> observable = api.updateBaseMobile(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(para));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object o) {
                handleUserInfo((UserInfo) o);
            }

            // The userInfo body is not read. Preferences are written only while a view is still
            // attached, because of the early return, and onSuccess is called before they are
            // saved.
            public void handleUserInfo(UserInfo userInfo) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().onSuccess();

                AppPreferences.setLoginName("");
                AppPreferences.setLoginLastPhoneNumber(mobile);

                // This differs from the request fallback. A null area stores empty strings, while
                // an area with an empty code stores that empty code and its own key rather than
                // "86" and "1".
                if (area == null) {
                    AppPreferences.setLoginLastCountryCode("");
                    AppPreferences.setLoginLastCountryKey("");
                } else {
                    AppPreferences.setLoginLastCountryCode(area.getCountryCode());
                    AppPreferences.setLoginLastCountryKey(area.getCountryKey());
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().onRequestError(e);
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * 发送验证码
     */
    @Override
    public void sendCode(String mobile, Country country, int codeType) {
        // Delegates with use "1", the same value checkVerifyCode passes.
        this.sendVerifyCodeForUse(mobile, country, codeType, "1");
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCodeForUse(String mobile, Country country, int codeType, String use) {

        if (getView() == null) return;
        getView().showLoading();

        // The raw Map type accepts any values. codeType is turned into text by concatenation, so 2
        // becomes "2".
        Map map = new HashMap<String, String>();
        map.put("use", use);
        map.put("mobile", mobile);
        map.put("vcodeType", "" + codeType);

        if (country == null || "".equals(country.getCountryCode())) {
            map.put("countryCode", "86");
            map.put("countryKey", "1");
        } else {
            map.put("countryCode", country.getCountryCode());
            map.put("countryKey", country.getCountryKey());
        }

        Observable<MsgModelResponse> observable = api.sendVerifyCode(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(Object o) {
                handleResponse((MsgModelResponse) o);
            }

            public void handleResponse(final MsgModelResponse response) {
                if (getView() == null) return;
                getView().hideLoading();

                // Even though the request succeeded, this code is reported through the error path.
                // The countdown from response.getObj() becomes the exception message, so getObj()
                // must be non-null when this code arrives.
                if (response.getCode() == 9772) {//倒计时异常
                    getView().onRequestError(new IxleriaException(response.getCode(), "" + response.getObj().getCountDown()));
                } else {
                    // Any other code counts as sent, so the view restarts its countdown and shows
                    // the success toast.
                    getView().restartCountdown();
                    getView().toast(BaseApplication.getBaseApplication().getResources().getString(R.string.send_code_success));
                }
            }

            @Override
            public void onRequestError(IxleriaException error) {
                if (getView() == null) return;
                getView().hideLoading();
                // A null error still hides loading but is not passed to the view.
                if (error == null) return;
                getView().onRequestError(error);
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * 校验验证码
     */
    public void checkVerifyCode(String mobile, String verifyCode, Country country) {
        // Uses the same use value "1" as sendCode, so a check matches a code sent by sendCode.
        this.checkVerifyCodeForUse(mobile, verifyCode, country, "1");
    }


    /**
     * 校验验证码
     */
    public void checkVerifyCodeForUse(String mobile, String verifyCode, Country country, String use) {

        if (getView() == null) return;
        getView().showLoading();

        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // Key names are per request: this call uses "verifyCode", while resetPassword uses
        // "verify_code".
        map.put("verifyCode", verifyCode);
        map.put("use", use);

        if (country == null || "".equals(country.getCountryCode())) {
            map.put("countryCode", "86");
            map.put("countryKey", "1");
        } else {
            map.put("countryCode", country.getCountryCode());
            map.put("countryKey", country.getCountryKey());
        }

        Observable<MsgModelResponse> observable = api.checkVerifyCode(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object o) {
                handleResponse((MsgModelResponse) o);
            }

            public void handleResponse(final MsgModelResponse response) {
                if (getView() == null) return;
                getView().hideLoading();

                if (response.getCode() == 9772) {//倒计时异常
                    getView().onRequestError(new IxleriaException(response.getCode(), "" + response.getObj().getCountDown()));
                } else {
                    // On success the view gets hideLoading2 after hideLoading, not onSuccess.
                    getView().hideLoading2();
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().onRequestError(e);
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * 修改密码，s是登录用户的手机号，pwd是字符串，验证码verifyCode--刚刚获取的验证码，countryCode--当前国家code，countryKey--当前国家key
     */
    @Override
    public void changePassword(String s, String verifyCode, String password2, final Country area) {
        if (getView() == null) return;
        getView().showLoading();
        Map<String, String> para = new HashMap<>();
        // The session id from preferences is sent on every change request, whether or not a mobile
        // is given.
        para.put("sid", AppPreferences.getSid());
        // Keeps the plain text, which is saved as the login password once the server accepts the
        // change.
        final String passwordTemp = password2;
        password2 = Base64.encodeToString(password2.getBytes(), Base64.DEFAULT);
        para.put("pwd", password2);


        // With a null or empty s, the request carries only sid and pwd, and verifyCode and area
        // are not sent.
        if (!TextUtils.isEmpty(s)) {
            para.put("mobile", s);
            para.put("verifyCode", verifyCode);

            if (area == null || "".equals(area.getCountryCode())) {
                para.put("countryCode", "86");
                para.put("countryKey", "1");
            } else {
                para.put("countryCode", area.getCountryCode());
                para.put("countryKey", area.getCountryKey());
            }
        }

        Observable<UserInfo> observable = api.changePassword(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(para));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object o) {
                handleUserInfo((UserInfo) o);
            }

            public void handleUserInfo(final UserInfo userInfo) {
                if (getView() == null) return;
                getView().hideLoading();

                // The plain password is saved first; the stored sid is replaced only when the
                // response includes a user.
                AppPreferences.setLoginPsw(passwordTemp);
                if (userInfo.getUser() != null)
                    AppPreferences.setSid(userInfo.getUser().getSid());

                // The returned sid is copied into the current user before that object goes to
                // UserManager.updateUser; if either user is null, the sid on it stays as it was.
                User user = UserManager.getCurrentUser();
                if (user != null && userInfo.getUser() != null)
                    user.setSid(userInfo.getUser().getSid());

                UserManager.updateUser(user);

                // The view is told last, after all stored state has been updated.
                getView().onSuccess();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().onRequestError(e);
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
