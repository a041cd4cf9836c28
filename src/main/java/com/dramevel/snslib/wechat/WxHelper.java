package com.dramevel.snslib.wechat;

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

    public static void onAuthResult(int errCode, String code) {
        if (authListener != null) {
            authListener.onAuthResult(errCode, code);
        }
    }
}
