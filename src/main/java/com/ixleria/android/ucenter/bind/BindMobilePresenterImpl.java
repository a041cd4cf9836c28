/*
 * Sends the third-party-login verification-code request and the bind request through AuthService2
 * and NetworkManager, then reports each outcome to the attached MvpView as a Message2 passed to
 * handleMessage. The code request answers 10064 on success. It answers 10065, carrying an
 * IxleriaException, both for request errors and for a reply with code 9772, whose message then
 * holds the countdown. The bind request answers 10067 after saveLoginInfo stores the user, or
 * forwards a failure with what set to the error code. Every callback checks getView again and
 * returns early when it is null, so a late response is dropped.
 */
package com.ixleria.android.ucenter.bind;

import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.api.AuthApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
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

/**
 * Bind Presenter 的实现类
 *
 */
public class BindMobilePresenterImpl extends BindMobilePresenter {

    /**
     * Fetched once when the presenter is built and shared by both requests.
     */
    private AuthApi.AuthService2 userApi = AuthApi.getAuthService();


    /**
     * 从网络中获取验证码
     * @param mobileNumber 手机号码
     */
    @Override
    public void sendVerifyCode(String mobileNumber, Country country,int vcodeType, String domain) {
        // Without a view there is nothing to show loading on or report to, so no request is sent.
        if (null == this.getView()) {
            return;
        }
        final MvpView view = this.getView();
        view.showLoading();
        Map<String, String> params = new HashMap<String, String>();
        //参数为domain、mobile、vcodeType及区号
        params.put("domain", domain);
        params.put("mobile", mobileNumber);
        // Sent as text; for example, 2 becomes "2".
        params.put("vcodeType",""+vcodeType);
        // A null country, or one with an empty code, falls back to code 86 and key 1; this is how
        // the activity's no-country case reaches the server.
        if(country!=null&&!"".equals(country.getCountryCode())){
            params.put("countryCode",country.getCountryCode());
            params.put("countryKey",country.getCountryKey());
        }else{
            params.put("countryCode","86");
            params.put("countryKey","1");
        }
        Observable<MsgModelResponse> observables = userApi.sendThirdLoginVerifyCode(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observables, new BaseRequestCallback<MsgModelResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException e) {
                // This hideLoading pairs with the showLoading above and is skipped when the view
                // is gone.
                if (null == getView()) {
                    return;
                }
                getView().hideLoading();

                // The whole exception goes into obj so the activity can branch on getErrorCode in
                // handleApiError.
                Message2 message = Message2.obtain(getView());
                message.obj = e;
                message.what = 10065;
                getView().handleMessage(message);

            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(MsgModelResponse msgModelResponse) {
                handleSendCodeResponse(msgModelResponse);
            }

            public void handleSendCodeResponse(MsgModelResponse msgModelResponse) {
                if (null == getView()) {
                    return;
                }
                getView().hideLoading();

                Message2 message = Message2.obtain(getView());
                // 验证码短时间内已经发送
                if (msgModelResponse.getCode() == 9772) {
                    // A 9772 reply arrives through the success path and is turned into an
                    // exception whose message is the countdown as text; for example, 60 becomes
                    // "60", which the activity parses back into the seconds extra.
                    message.obj = new IxleriaException(msgModelResponse.getCode(), msgModelResponse.getObj().getCountDown() + "");
                    message.what = 10065;
                } else {
                    // Any other success code counts as sent, so the view shows a toast and then
                    // receives 10064.
                    message.what = 10064;
                    getView().toast(BaseApplication.getBaseApplication().getResources().getString(R.string.send_code_success));
                }

                getView().handleMessage(message);
            }
        });
    }


    /**
     * 绑定手机号
     *
     * @param country    绑定手机号时注册的国家
     */
    public void bindMobile(String domain, String domainUid, String domainUname, String
            accessToken, String mobile, String verifyCode, Country country,String registerSource) {
        // Uses the same view check, loading call and country fallback as sendVerifyCode;
        // registerSource is added only when it is non-empty.
        if (null == this.getView()) {
            return;
        }
        final MvpView view = this.getView();

        view.showLoading();

        Map<String, String> params = new HashMap<String, String>();
        params.put("domain", domain);
        params.put("domain_uid", domainUid);
        params.put("domain_uname", domainUname);
        params.put("access_token", accessToken);
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        if(country!=null&&!"".equals(country.getCountryCode())){
            params.put("countryCode",country.getCountryCode());
            params.put("countryKey",country.getCountryKey());
        }else{
            params.put("countryCode","86");
            params.put("countryKey","1");
        }
        if(!TextUtils.isEmpty(registerSource)){
            params.put("registerSource",registerSource);
        }

        Observable<UserInfo> observables = userApi.bindThirdParty(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observables, new BaseRequestCallback<UserInfo>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (null == getView()) {
                    return;
                }
                getView().hideLoading();
                Message2 message = Message2.obtain(getView());
                // Unlike the error path in sendVerifyCode, obj here holds only the message text,
                // and what is the raw error code.
                message.obj = e.getErrorMessage();
                message.what = e.getErrorCode();
                getView().handleMessage(message);
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(UserInfo userInfo) {
                handleBindResponse(userInfo);
            }

            public void handleBindResponse(UserInfo userInfo) {
                if (null == getView()) {
                    return;
                }

                getView().hideLoading();

                // A null body hides the loading indicator but sends no message.
                if (userInfo != null) {

                    // Passing an empty mobile, no country and notAccount false means the stored
                    // login name, last phone number, country code and country key all become empty
                    // strings.
                    saveLoginInfo(userInfo, "", null, false);

                    Message2 message = Message2.obtain(getView());
                    message.what = 10067;
                    getView().handleMessage(message);
                }
            }
        });

    }



    private void saveLoginInfo(UserInfo userInfo, String mobile, Country country, boolean notAccount) {
        if (null == getView()) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        // saveUser runs before the event tracking and the preference updates below.
        UserManager.saveUser(userInfo.getUser());

        // A getIsLoginOrRegister value of 1 records a login-success event in both trackers; any
        // other value records a register-success event.
        if(userInfo.getUser().getIsLoginOrRegister()==1){
            // 登录用户记录登录成功事件
            GrowingTracker.trackEvent("landing_success");
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "landing_success");
        }else{
            // 首次登录记录注册成功事件
            GrowingTracker.trackEvent("register_success");
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "register_success");
        }

        // notAccount decides which preference keeps the number: true saves it as the last phone
        // and clears the login name, and false does the reverse.
        if (notAccount) {
            AppPreferences.setLoginName("");
            AppPreferences.setLoginLastPhoneNumber(mobile);
        } else {
            AppPreferences.setLoginName(mobile);
            AppPreferences.setLoginLastPhoneNumber("");
        }

        if(country==null){
            AppPreferences.setLoginLastCountryCode("");
            AppPreferences.setLoginLastCountryKey("");
        }else{
            AppPreferences.setLoginLastCountryCode(country.getCountryCode());
            AppPreferences.setLoginLastCountryKey(country.getCountryKey());
        }

    }
}
