// Stand-in for the carrier one-click sign-in SDK's PhoneNumberAuthHelper (com.mobile.auth.gatewayauth, not served).
// The carrier's gateway cannot be reached from here, so a token request fails through the token listener
// (code 600011, "get token failed"). The environment counts as usable when the active network is mobile data.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;

public class PhoneNumberAuthHelper {
    private final Context context;
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public void setAuthSDKInfo(String secretKey) {
    }

    public boolean checkEnvAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        JSONObject result = new JSONObject();
        result.put("code", "600011");
        result.put("msg", "carrier gateway unavailable");
        listener.onTokenFailed(result.toJSONString());
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
