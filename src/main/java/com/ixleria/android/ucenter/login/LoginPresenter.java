/*
 * Runs the account login, registration and verification-code flows against AuthApi, plus an
 * interest upload through IdentityApi. All methods except requestVerifyCode first return if no
 * view is attached, then show loading. Each builds a parameter map, wraps it with
 * NetworkManager.getRequestMap, and submits the resulting Observable through requestByRxJava with
 * an anonymous BaseRequestCallback. Success handlers check the view again, because it may detach
 * while the request runs, then hide loading. Most of them go on to onLoginSuccess, which saves the
 * user, finishes the view, sends tracking events and records the last-used login details in
 * AppPreferences. Failures reach the view as a Message2 dispatch, a handleRequestError call or a
 * toast, depending on the flow.
 */
package com.ixleria.android.ucenter.login;

import android.text.TextUtils;
import android.util.Base64;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.api.AuthApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.identity.api.IdentityApi;
import com.ixleria.android.ucenter.model.Country;
import com.ixleria.android.ucenter.model.MsgModelResponse;
import com.ixleria.android.ucenter.model.UserInfo;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.download.GrowingTracker;
import com.ixleria.android.utils.download.UmengTracker;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class LoginPresenter extends SendCodePresenter {
    /**
     * Fetched once when the presenter is constructed and shared by every auth request below.
     */
    private AuthApi.AuthService2 loginApi = AuthApi.getAuthService();

    @Override
    public void loginWithCode(final String userName, final String password) {
        if (getView() == null)
            return;
        getView().showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        // The password is sent Base64-encoded, while the unencoded string is what is later passed
        // on to onLoginSuccessWithPassword.
        map.put("password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
        Observable<UserInfo> observable = loginApi.login(NetworkManager.getInstance(
                BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication())
                .requestByRxJava(observable, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object obj) {
                        UserInfo userInfo = (UserInfo) obj;
                        // Passes sendSms false, so userName is stored as the login name and the
                        // last phone number is cleared.
                        handleSuccess(userInfo);
                    }

                    public void handleSuccess(UserInfo userInfo) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        onLoginSuccessWithPassword(userInfo, userName, null,false, password);
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        // The error code goes in what and the server message in obj, and the view
                        // receives them through dispatch.
                        Message2 message = Message2.obtain(getView());
                        message.obj = e.getErrorMessage();
                        message.what = e.getErrorCode();
                        message.dispatch();
                    }

                    @Override
                    public void onRequestPre() {

                    }

                });
    }

    @Override
    public void verifyCode(final String userName, final String code, Country country) {

        if (getView() == null) {
            return;
        }

        getView().showLoading();

        Map<String, String> map = new HashMap<>();
        map.put("mobile", userName);
        // The verification code goes under the "password" key, Base64-encoded like a password.
        map.put("password",Base64.encodeToString(code.getBytes(),Base64.DEFAULT));

        // The defaults are used when country is null or its code is exactly the empty string. A
        // Country with a non-empty code has both of its own values sent, whatever its key holds.
        if (null == country || "".equals(country.getCountryCode())
                ) {
            map.put("countryCode", "86");//默认中国区号
            map.put("countryKey", "1");//默认1
        } else {
            map.put("countryCode", country.getCountryCode());
            map.put("countryKey", country.getCountryKey());
        }
        // Uses globalLogin rather than login, and sends the number under "mobile" together with
        // the country fields.
        Observable<UserInfo> observable = loginApi.globalLogin(NetworkManager.getInstance(
                BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                observable, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object obj) {
                        UserInfo userInfo = (UserInfo) obj;
                        handleSuccess(userInfo);
                    }

                    public void handleSuccess(UserInfo userInfo) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        // The original country object is passed on even when the request used the
                        // defaults. For example, a Country whose code is "" sends "86" to the
                        // server but stores "" as the last country code.
                        onLoginSuccess(userInfo, userName, country,true);
                        // The raw code is stored only after onLoginSuccess has already finished
                        // the view.
                        AppPreferences.setHaiwaiLoginPsw(code);
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        if (getView() == null) {
                            return;
                        }
                        // Unlike loginWithCode, this dispatches the error message before hiding
                        // loading.
                        Message2 message = Message2.obtain(getView());
                        message.what = e.getErrorCode();
                        message.obj = e.getErrorMessage();
                        message.dispatch();
                        getView().hideLoading();

                    }

                    @Override
                    public void onRequestPre() {

                    }
                });
    }


    public void registerWithVerifyCode(final String userName, final String verifyCode, Country country,
                                       String inviteCode,String shareLinkId) {

        if (getView() == null) {
            return;
        }

        getView().showLoading();

        Map<String, String> map = new HashMap<>();
        map.put("mobile", userName);
        // The "use" value and the country defaults match sendCode, and the verify code is sent as
        // plain text here.
        map.put("use", "5");
        map.put("verifyCode", verifyCode);
        map.put("fParam", inviteCode);
        if (null == country || "".equals(country.getCountryCode())
                ) {
            map.put("countryCode", "86");//默认中国区号
            map.put("countryKey", "1");//默认1
        } else {
            map.put("countryCode", country.getCountryCode());
            map.put("countryKey", country.getCountryKey());
        }

        // isEmpty is true for both null and "", so registerSource is sent only for a real share
        // link id.
        if (!TextUtils.isEmpty(shareLinkId)){
            map.put("registerSource",shareLinkId);
        }

        // quickLogin handles both registration and login. onLoginSuccess later tells them apart
        // through getIsLoginOrRegister.
        Observable<UserInfo> observable = loginApi.quickLogin(NetworkManager.getInstance(
                BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                observable, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object obj) {
                        UserInfo userInfo = (UserInfo) obj;
                        handleSuccess(userInfo);
                    }

                    public void handleSuccess(UserInfo userInfo) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        onLoginSuccess(userInfo, userName, country,true);
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        // Errors go to the view's shared error handler rather than a Message2, as
                        // in the sendCode flow.
                        getView().handleRequestError(e);
                    }

                    @Override
                    public void onRequestPre() {

                    }
                }
        );
    }

    @Override
    public void sendCodeToPhone(String token) {
        if (getView() == null) {
            return;
        }
        getView().showLoading();
        Map<String, String> map = new HashMap<>();
        // Only the access token is sent, with no phone or country fields.
        map.put("accessToken", token);
        Observable<UserInfo> observable = loginApi.oneClickLogin(NetworkManager.getInstance(
                BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                observable, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object obj) {
                        UserInfo userInfo = (UserInfo) obj;
                        handleSuccess(userInfo);
                    }

                    public void handleSuccess(UserInfo userInfo) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        // No phone or country is known here, so with sendSms true the login name
                        // and last phone number are both stored as "", and the country preferences
                        // are cleared.
                        onLoginSuccess(userInfo, "", null,true);
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        if (getView() == null) {
                            return;
                        }
                        // Every failure produces the same fixed toast, and the exception's code
                        // and message are dropped.
                        getView().toast("一键登录失败");
                        getView().hideLoading();
                    }

                    @Override
                    public void onRequestPre() {

                    }
                });

    }

    @Override
    public void sendCodeWithToken(final String domain, final String domainUid, final String domainName, final String token) {
        if (getView() == null) {
            return;
        }
        getView().showLoading();

        Map<String, String> map = new HashMap<>();
        // Identifies the third-party account by its domain, domain user id and access token.
        // domainName is not sent, but it is kept for the unbound branch.
        map.put("domain", domain);
        map.put("domain_uid", domainUid);
        map.put("access_token", token);
        Observable<UserInfo> observable = loginApi.thirdLogin(NetworkManager.getInstance(
                BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                observable, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object obj) {
                        UserInfo userInfo = (UserInfo) obj;
                        handleSuccess(userInfo);
                    }

                    public void handleSuccess(UserInfo userInfo) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        // A bound account logs in directly, with an empty phone and sendSms false,
                        // so the login name becomes "". An unbound account is handed back to the
                        // view with all four original arguments so it can continue the binding
                        // step.
                        if (userInfo.getUser().getIsBind()) {
                            onLoginSuccess(userInfo, "", null, false);
                        } else {
                            getView().onSendCodeDone(domain, domainUid, domainName, token);
                        }
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        getView().toast(BaseApplication.getBaseApplication().getResources().getString(R.string.login_error_sns));
                    }

                    @Override
                    public void onRequestPre() {

                    }
                });

    }

    @Override
    public void sendCode(String userName, final Country country,final int type) {

        if (getView() == null) {
            return;
        }
        getView().showLoading();

        Map<String, String> map = new HashMap<>();
        map.put("use", "5");
        map.put("mobile", userName);
        // The int type is sent as its decimal string. For example, type 2 becomes "2".
        map.put("vcodeType",""+type);
        if (null == country || "".equals(country.getCountryCode())
                ) {
            map.put("countryCode", "86");//默认中国区号
            map.put("countryKey", "1");//默认1
        } else {
            map.put("countryCode", country.getCountryCode());
            map.put("countryKey", country.getCountryKey());
        }

        Observable<MsgModelResponse> observable = loginApi.sendVerifyCode(NetworkManager.getInstance(
                BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                observable, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object obj) {
                        MsgModelResponse userInfo = (MsgModelResponse) obj;
                        handleSuccess(userInfo);
                    }

                    public void handleSuccess(MsgModelResponse response) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();


                        // This response code arrives through the success path, not onRequestError.
                        // It is converted into an IxleriaException whose message is the countdown
                        // number as text, for example a countDown of 60 gives "60". The view's
                        // error handler deals with it, and no new countdown is started.
                        if (response.getCode() == 9772){
                            getView().handleRequestError(new IxleriaException(response.getCode(),response.getObj().getCountDown()+""));
                        }else {
                            // start countdown
                            getView().restartCountdown();
                            getView().toast(BaseApplication.getBaseApplication().getResources().getString(R.string.send_code_success));
                        }

                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        getView().handleRequestError(e);
                    }

                    @Override
                    public void onRequestPre() {

                    }
                }
        );
    }

    //保存用户信息、一些跳转
    private void onLoginSuccess(UserInfo userInfo, String phone, Country country, boolean sendSms) {
        // Returns before anything is saved if the view is gone, so a user whose request completes
        // after a detach is not stored or tracked. A null userInfo is ignored the same way.
        if (getView() == null){
            return;
        }
        if (userInfo == null) {
            return;
        }

        UserManager.saveUser(userInfo.getUser());
        // The user is saved before the view finishes, and the tracking and preference writes below
        // run after finishWithSuccess returns.
        getView().finishWithSuccess();

        // A value of 1 is tracked as a login. Any other value, including 0, is tracked as a
        // registration, and both trackers get the same event name.
        if (userInfo.getUser().getIsLoginOrRegister() == 1) {
            GrowingTracker.trackEvent("landing_success");
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "landing_success");
        } else {
            GrowingTracker.trackEvent("register_success");
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "register_success");
        }

        // The two preference fields are exclusive. Code-based flows remember the phone as the last
        // phone number, while other flows remember it as the login name. Whichever field is not
        // used is reset to "".
        if (sendSms) {
            AppPreferences.setLoginName("");
            AppPreferences.setLoginLastPhoneNumber(phone);
        } else {
            AppPreferences.setLoginName(phone);
            AppPreferences.setLoginLastPhoneNumber("");
        }

        // A null country clears both stored country fields rather than leaving values from an
        // earlier login.
        if (country == null){
            AppPreferences.setLoginLastCountryCode("");
            AppPreferences.setLoginLastCountryKey("");
        }else {
            AppPreferences.setLoginLastCountryCode(country.getCountryCode());
            AppPreferences.setLoginLastCountryKey(country.getCountryKey());
        }
    }

    private void onLoginSuccessWithPassword(UserInfo userInfo, String phone, Country country, boolean sendSms,String pwd) {
        onLoginSuccess(userInfo, phone, country, sendSms);
        // The password is stored only for non-SMS logins. loginWithCode, the only caller, always
        // passes false, so its unencoded password is saved after onLoginSuccess runs.
        if (!sendSms)
            AppPreferences.setLoginPsw(pwd);
    }

    @Override
    public void requestVerifyCode(String interestIds) {
        // Unlike the other requests, this one neither checks for a view nor shows loading, so it
        // can run with no view attached.
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("interestIds", interestIds);
        // The sid comes from AppPreferences. The ids string is passed through unchanged, and
        // "login" is always the string "true".
        params.put("login", "true");
        Observable<BaseResponseMode> observable = IdentityApi.getService().saveCover(NetworkManager
                .getInstance(IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object o) {
                BaseResponseMode responseMode = (BaseResponseMode) o;
                handleSuccess(responseMode);
            }

            public void handleSuccess(BaseResponseMode baseResponseMode) {
                // Runs before the null checks, so any successful callback marks the interests as
                // uploaded, even with a null body or no view.
                AppPreferences.markInterestUploaded();
                if (baseResponseMode == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                Message2 message = Message2.obtain(getView());
                // interest ids uploaded
                message.what = 10070;
                // Only what is set, with no obj, and the message goes to the view currently
                // attached.
                message.dispatch();
            }


            @Override
            public void onRequestPre() {

            }

            // Failures are silent here. The upload is not marked and the view is not told.
            @Override
            public void onRequestError(IxleriaException e) {

            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
