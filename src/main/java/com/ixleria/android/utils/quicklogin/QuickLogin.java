/*
 * Runs the carrier one-tap login flow through one shared instance. Callers use the chained setters
 * to supply an activity, a secret key and a QuickLoginCallback, plus optional page configs and
 * logging, and then call login. login checks those fields, creates a token listener, registers the
 * key and checks that the network supports the flow. It then installs a click listener and the
 * page configs and requests a token. The listener parses each result JSON into a TokenRet and
 * posts the outcome to the callback on the activity's UI thread, and quitLogin closes the page.
 */
package com.ixleria.android.utils.quicklogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * 一键登录
 *
 */
public class QuickLogin {
    /**
     * Assigned in each login call from PhoneNumberAuthHelper.getInstance and null until the first
     * login, which is why quitLogin and the failure branches check it.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * The shared instance keeps this after setActivity until it is replaced. It is also used to
     * post the token results and the environment error onto the UI thread.
     */
    private Activity activity;
    private String secretKey;                           // 认证的密钥
    /**
     * Written just before onTokenReceived is posted, so the callback receives the newest token.
     */
    private String token;                               // 返回的token
    private AuthUIConfig uiConfig;                      // 配置授权页面
    private AuthRegisterXmlConfig xmlConfig;            // 自定义授权页面
    private boolean loggerEnabled;                     // 日志开关
    private QuickLoginCallback callback;               // 登录验证回调

    private QuickLogin() {
    }

    public static QuickLogin getInstance() {
        return QuickLoginHolder.instance;
    }


    public void login() {
        // The activity, key and callback are checked in that order. A missing one only logs an
        // error and returns, so setup mistakes never reach the callback.
        if (activity == null) {
            Log.e("KQuickLogin", "KQucikLogin 初始化失败，请先设置 Activity");
            return;
        }

        if (secretKey == null || "".equals(secretKey)) {
            Log.e("KQuickLogin", "KQucikLogin 初始化失败，secretKey 值不能为空");
            return;
        }

        if (callback == null) {
            Log.e("KQuickLogin", "KQucikLogin 初始化失败，请先设置 mQuickListener");
            return;
        }


        TokenResultListener mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String s) {
                // If parsing fails, tokenRet stays null and the event is dropped without notifying
                // the callback.
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(s, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet == null) {
                    return;
                }
                // 以下返回码不做处理
                if (tokenRet.getCode().equals("700000")) {
                } else if (tokenRet.getCode().equals("700001")) {
                } else if (tokenRet.getCode().equals("700003")) {
                } else if (tokenRet.getCode().equals("700002")) {
                } else if (tokenRet.getCode().equals("700004")) {
                } else { // 获取token失败
                    // Any code other than the five ignored ones above is reported through
                    // onVerifyFailed with the raw JSON. The loading indicator is then hidden and
                    // the page closed.
                    activity.runOnUiThread(() -> notifyLoginFailure(s));
                    if (authHelper != null) {
                        authHelper.hideLoginLoading();
                        authHelper.quitLoginPage();
                    }
                }
            }

            @Override
            public void onTokenSuccess(String s) {
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(s, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet == null) {
                    return;
                }
                // 600000 stores the token and reports success. 600001 calls onFallback without
                // closing the page here. Every other code reports onVerifyFailed with the raw JSON
                // and closes the page.
                switch (tokenRet.getCode()) {
                    case "600000": // 获取Token成功
                        token = tokenRet.getToken();
                        activity.runOnUiThread(() -> notifyTokenReady());
                        break;
                    case "600001":
                        activity.runOnUiThread(() -> notifyFallback());
                        break;
                    default:
                        activity.runOnUiThread(() -> notifyLoginError(s));
                        if (authHelper != null) {
                            authHelper.hideLoginLoading();
                            authHelper.quitLoginPage();
                        }
                        break;
                }
            }

            private void notifyTokenReady() {
                callback.onTokenReceived(token);
            }

            private void notifyFallback() {
                callback.onFallback();
            }

            private void notifyLoginError(String s) {
                callback.onVerifyFailed(s);
            }

            private void notifyLoginFailure(String s) {
                callback.onVerifyFailed(s);
            }
        };

        // The token listener is bound when the helper is obtained, and the key is registered
        // before checkEnvAvailable and getLoginToken run.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, mTokenResultListener);
        authHelper.setAuthSDKInfo(this.secretKey);

        // When the environment check fails, onError receives a fixed message and no click
        // listener, config or token request is set up.
        if (!authHelper.checkEnvAvailable()) {
            activity.runOnUiThread(() -> notifyUnsupported());
            return;
        }

        //设置其他事件的回调
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                //在这里处理点击事件，所有控件的点击回调都在这
                //通过判断code值，判断接口事件
                if (code.equals("700003")) { // 协议状态监听
                    // isChecked may be absent; null is reported as false, so onCheckChanged
                    // receives a plain boolean.
                    Boolean isChecked = (Boolean) jsonObj.get("isChecked");       // 获取checkBox选中状态
                    callback.onCheckChanged(isChecked == null ? false : isChecked);
                }
                // Every click code is logged, not only the agreement toggle.
                Log.d("authSDK", "OnUIControlClick:code=" + code + ", jsonObj=" + (jsonObj == null ? "" : jsonObj.toJSONString()));
            }
        });
        authHelper.setLoggerEnable(loggerEnabled);
        // Configs are applied after the logger switch and before getLoginToken, so the page opens
        // with them in place.
        applyAuthConfig();
        // 3000 is the timeout value handed to the SDK for this token request.
        authHelper.getLoginToken(activity, 3000);
    }


    private void notifyUnsupported() {
        callback.onError("当前网络不支持[一键登录]，请检测蜂窝网络后重试");
    }

    private void applyAuthConfig() {
        if (authHelper != null) {
            // Earlier registrations are removed first so that repeated login calls do not stack
            // custom views.
            authHelper.removeAuthRegisterXmlConfig();
            authHelper.removeAuthRegisterViewConfig();
            authHelper.addAuthRegisterXmlConfig(xmlConfig);
        }
        // uiConfig is optional; when it is null, setAuthUIConfig is not called.
        if (uiConfig != null) {
            authHelper.setAuthUIConfig(uiConfig);
        }
    }

    /**
     * Does nothing until login has created the helper.
     */
    public void quitLogin() {
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
    }

    /**
     * 设置xml
     */
    public QuickLogin setXmlConfig(AuthRegisterXmlConfig xmlConfig) {
        this.xmlConfig = xmlConfig;
        return this;
    }

    /**
     * 设置UI
     */
    public QuickLogin setUiConfig(AuthUIConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    /**
     * 设置 Activity
     */
    public QuickLogin setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 设置密钥
     */
    public QuickLogin setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;

    }

    /**
     * 设置log
     */
    public QuickLogin setLoggerEnable(boolean loggerEnabled) {
        this.loggerEnabled = loggerEnabled;
        return this;
    }

    public QuickLogin setCallback(QuickLoginCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialisation makes it a single instance.
     */
    private static class QuickLoginHolder {
        private static final QuickLogin instance = new QuickLogin();
    }
}
