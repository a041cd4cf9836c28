package com.dramevel.snslib.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: the app id that WXEntryActivity registers with, and the hand-over of the auth
 * result (error code and auth code) from WXEntryActivity to the screen that asked for it.
 */
public class WxHelper {

    public interface AuthListener {
        void onAuthResult(int errCode, String code);
    }

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static AuthListener authListener;

    public static String getAppId() {
        return APP_ID;
    }

    public static void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    /**
     * Asks WeChat to sign in (state tells the asking screen's purpose); listener gets the one result. False when WeChat
     * took no request.
     */
    public static boolean requestAuth(Context context, String state, AuthListener listener) {
        setAuthListener((errCode, code) -> {
            setAuthListener(null);
            listener.onAuthResult(errCode, code);
        });
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        if (!WXAPIFactory.createWXAPI(context, APP_ID, false).sendReq(req)) {
            setAuthListener(null);
            return false;
        }
        return true;
    }

    public static void onAuthResult(int errCode, String code) {
        if (authListener != null) {
            authListener.onAuthResult(errCode, code);
        }
    }
}
