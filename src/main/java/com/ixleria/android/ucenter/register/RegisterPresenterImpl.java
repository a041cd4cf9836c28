/*
 * Implements the two registration network calls: sending an SMS verification code, and submitting
 * phone, code and optional country to the quick-register endpoint. Each method builds a parameter
 * map, passes it through NetworkManager.getRequestMap, and runs the resulting Observable with
 * requestByRxJava and a callback. The callbacks check getView() again before touching the view and
 * hide the loading indicator shown at the start. Server errors go to
 * BaseApplication.dealWithException unless a specific code is handled here.
 */
package com.ixleria.android.ucenter.register;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.R;
import com.ixleria.android.api.AuthApi;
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

public class RegisterPresenterImpl extends RegisterPresenter {

    /**
     * Obtained once in the constructor and reused for both calls.
     */
    private AuthApi.AuthService2 apiService;

    public RegisterPresenterImpl() {
        apiService = AuthApi.getAuthService();
    }

    @Override
    public void register(final String phone, String smsCode, final Country country, String fParam) {
        // With no attached view, nothing is sent and no loading indicator is shown.
        if (getView() == null) return;

        getView().showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // "use" is "4" in both the SMS and the register requests.
        params.put("use", "4");
        params.put("verifyCode", smsCode);
        params.put("fParam", fParam);
        // Unlike requestSmsCode, no 86/1 default is added here. Without a country the keys are
        // left out, and a country with an empty code is sent as it is.
        if(country!=null){
            params.put("countryCode", country.getCountryCode());
            params.put("countryKey", country.getCountryKey());
        }
        Observable<UserInfo> observable = apiService.quickRegister(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object object) {
                handleRegisterResponse((UserInfo)object);
            }

            @Override
            public void onRequestError(IxleriaException error) {
                if (getView() == null) return;
                getView().hideLoading();
                BaseApplication.dealWithException(error);
            }

            @Override
            public void onRequestComplete() {

            }

            // The user is saved before onRegisterSuccess, which finishes the screen. The
            // preferences below are written after that and do not depend on the view.
            void handleRegisterResponse(UserInfo response) {
                if (getView() == null) return;
                getView().hideLoading();
                UserManager.saveUser(response.getUser());
                RegisterPresenterImpl.this.getView().onRegisterSuccess();

                // Records this phone as the last login and clears the stored login name. Country
                // code and key are blanked when no country was chosen, so older values are not
                // kept.
                AppPreferences.setLoginName("");
                AppPreferences.setLoginLastPhoneNumber(phone);
                if(country==null){
                    AppPreferences.setLoginLastCountryCode("");
                    AppPreferences.setLoginLastCountryKey("");
                }else{
                    AppPreferences.setLoginLastCountryCode(country.getCountryCode());
                    AppPreferences.setLoginLastCountryKey(country.getCountryKey());
                }
            }

        });
    }

    @Override
    public void requestSmsCode(String phone, Country country) {
        if (getView() == null) return;

        getView().showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("use", "4");
        params.put("mobile", phone);

        // without a chosen country the default code 86 / key 1 is sent
        if(country!=null && !"".equals(country.getCountryCode())){
            params.put("countryCode", country.getCountryCode());
            params.put("countryKey", country.getCountryKey());
        }else{
            params.put("countryCode", "86");
            params.put("countryKey", "1");
        }

        Observable<MsgModelResponse> observable = apiService.sendVerifyCode(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object object) {
                handleSendCodeResponse((MsgModelResponse) object);

            }

            @Override
            public void onRequestError(IxleriaException error) {
                if (getView() == null) return;
                getView().hideLoading();
                // Error code 9716 gets its own toast instead of the generic handling.
                if (error.getErrorCode()==9716) {
                    getView().toast(BaseApplication.getBaseApplication().getResources().
                            getString(R.string.send_code_phone_register));
                }  else
                    BaseApplication.dealWithException(error);
            }

            @Override
            public void onRequestComplete() {

            }

            void handleSendCodeResponse(MsgModelResponse response) {
                if (getView() == null) return;
                getView().hideLoading();

                // code 9772 in a successful response is reported as an error
                if(response.getCode()==9772){
                    BaseApplication.dealWithException(new IxleriaException(response.getCode(), response.getMessage()));
                }else{
                    // The countdown starts only on an accepted send; request errors and response
                    // code 9772 never reach it.
                    getView().startCountDown();
                    getView().toast(BaseApplication.getBaseApplication().getResources().getString(R.string.send_code_success));
                }
            }

        });
    }
}
