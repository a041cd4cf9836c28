package com.dramevel.snslib.wechat;

/**
 * WeChat sign-in: the app id that WXEntryActivity registers with, and the hand-over of the auth
 * result (error code and auth code) from WXEntryActivity to the screen that asked for it.
 */
public class WxHelper {

    public interface AuthListener {
        void onAuthResult(int errCode, String code);
    }

    private static String appId = "";
    private static AuthListener authListener;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    public static void onAuthResult(int errCode, String code) {
        if (authListener != null) {
            authListener.onAuthResult(errCode, code);
        }
    }
}
