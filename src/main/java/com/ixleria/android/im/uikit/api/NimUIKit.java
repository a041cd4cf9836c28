/*
 * Entry point for the UI kit. The account, providers and change observables come straight from
 * NimUIKitImpl, while the session and contact-selector methods open the activities directly.
 * setAccount is called by the login code in this app before the UI reads the current account.
 */
package com.ixleria.android.im.uikit.api;

import android.app.Activity;
import android.content.Context;

import com.ixleria.android.im.uikit.api.model.user.IUserInfoProvider;
import com.ixleria.android.im.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.ixleria.android.im.uikit.business.session.activity.P2PMessageActivity;
import com.ixleria.android.im.uikit.business.session.activity.TeamMessageActivity;
import com.ixleria.android.im.uikit.impl.NimUIKitImpl;
import com.ixleria.android.im.uikit.impl.provider.DefaultTeamProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 云信 UI 组件的入口：当前帐号、用户与群资料、打开会话
 */
public class NimUIKit {

    public static String getAccount() {
        return NimUIKitImpl.getAccount();
    }

    /**
     * Called by IMMainManager after a successful login and by InitIManager before auto-login
     * starts.
     */
    public static void setAccount(String account) {
        NimUIKitImpl.setAccount(account);
    }

    public static DefaultTeamProvider getTeamProvider() {
        return NimUIKitImpl.getTeamProvider();
    }

    public static IUserInfoProvider<NimUserInfo> getUserInfoProvider() {
        return NimUIKitImpl.getUserInfoProvider();
    }

    /**
     * Opens a one-to-one chat with the given account.
     */
    public static void startP2PSession(Context context, String account) {
        P2PMessageActivity.start(context, account);
    }

    public static void startTeamSession(Context context, String tid) {
        TeamMessageActivity.start(context, tid);
    }

    /**
     * The context is cast to Activity because the selector returns its result through
     * startActivityForResult; any other context throws ClassCastException.
     */
    public static void startContactSelector(Context context, ContactSelectActivity.Option option, int requestCode) {
        ContactSelectActivity.startActivityForResult((Activity) context, option, requestCode);
    }

    /**
     * The three observable getters pass through NimUIKitImpl's instances unchanged, so listeners
     * registered here are the same ones NimUIKitImpl uses.
     */
    public static NimUIKitImpl.UserInfoObservable getUserInfoObservable() {
        return NimUIKitImpl.getUserInfoObservable();
    }

    public static NimUIKitImpl.TeamChangedObservable getTeamChangedObservable() {
        return NimUIKitImpl.getTeamChangedObservable();
    }

    public static NimUIKitImpl.ContactChangedObservable getContactChangedObservable() {
        return NimUIKitImpl.getContactChangedObservable();
    }
}
