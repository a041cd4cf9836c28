/*
 * Starts the messaging SDK once at app start, pointing it at the app's own server and logging in
 * automatically when a saved account and token exist. imIsLogin reports the SDK's live status.
 */
package com.ixleria.android.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixleria.android.im.session.extension.CustomAttachParser;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.ucenter.global.AccountPrefs;
import com.ixleria.android.ucenter.global.AppConfig;
import com.ixleria.android.utils.ServerConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * 云信初始化：IM 服务地址取自 ServerConfig，已保存帐号时自动登录
 */
public class InitIManager {

    /**
     * The LBS address is the ServerConfig server with "/nim/lbs" appended. If either the saved
     * account or the token is empty, info is null and the SDK starts logged out. The
     * custom-attachment parser is registered after init, so custom messages decode from then on.
     * The UI account is set before login starts.
     */
    public static void ImInit(Context context) {
        AppConfig.init(context);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.lbs = ServerConfig.getServer() + "/nim/lbs";
        String account = AccountPrefs.loadAccount();
        String token = AccountPrefs.loadToken();
        LoginInfo info = TextUtils.isEmpty(account) || TextUtils.isEmpty(token) ? null : new LoginInfo(account, token);
        NIMClient.init(context, info, options);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        if (info != null) {
            NimUIKit.setAccount(account);
            NIMClient.getService(AuthService.class).login(info);
        }
    }

    /**
     * True only when the status is exactly LOGINED; statuses such as connecting or logging in
     * count as not logged in.
     */
    public static boolean imIsLogin() {
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }
}
