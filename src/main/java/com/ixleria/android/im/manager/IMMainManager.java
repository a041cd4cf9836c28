/*
 * Holds the messages-tab fragment in a static field so that a successful login or a message event
 * elsewhere can refresh the recent-contact list. loginIM logs in asynchronously and, on success,
 * records the account before refreshing. Both refresh paths do nothing while no fragment is
 * registered.
 */
package com.ixleria.android.im.manager;

import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.business.recent.RecentContactsFragment;
import com.ixleria.android.ucenter.global.AppConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 消息页的 IM 管理：登录云信，刷新主页上的会话列表
 */
public class IMMainManager {
    /**
     * Null until setRecentContactsFragment runs; it stays set after that, so clearing it by
     * passing null is up to the caller.
     */
    private static RecentContactsFragment recentContactsFragment;

    /** The messages tab of the main page registers its fragment here. */
    public static void setRecentContactsFragment(RecentContactsFragment fragment) {
        recentContactsFragment = fragment;
    }

    /**
     * The callback ignores every code except 200, so a failed login leaves the stored account and
     * the list unchanged, with no error surfaced.
     */
    public static void loginIM(final String account, String token) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                .setCallback(new RequestCallbackWrapper<LoginInfo>() {
                    @Override
                    public void onResult(int code, LoginInfo result, Throwable exception) {
                        if (code != 200) {
                            return;
                        }
                        // The account is stored in AppConfig and NimUIKit before the refresh, so
                        // the list is redrawn under the new account.
                        AppConfig.setAccount(account);
                        NimUIKit.setAccount(account);
                        if (recentContactsFragment != null) {
                            recentContactsFragment.refreshRecentContacts();
                        }
                    }
                });
    }

    /**
     * Forwards the recent id and tag unchanged; the call is dropped when no fragment is
     * registered.
     */
    public static void refreshRecentConnects(String recentId, long tag) {
        if (recentContactsFragment != null) {
            recentContactsFragment.refreshMessagesByRecentId(recentId, tag);
        }
    }
}
