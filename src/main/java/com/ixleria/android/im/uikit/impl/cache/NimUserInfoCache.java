/*
 * Looks up IM user profiles through the SDK's UserService, either from what the SDK already has
 * locally or by asking the server. The one shared instance holds no data of its own, so every call
 * goes straight to the service. The one-account remote lookup wraps the account in a list, sends
 * it through the list form, and turns the list result back into one user.
 */
package com.ixleria.android.im.uikit.impl.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;

/**
 * 用户资料：SDK 本地已有的直接取，否则向服务器获取
 */
public class NimUserInfoCache {
    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static final NimUserInfoCache instance = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    public NimUserInfo getUserInfo(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    public void getUserInfoFromRemote(String account, final RequestCallback<NimUserInfo> callback) {
        getUserInfoFromRemote(Collections.singletonList(account), new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                // The request has already been sent at this point, so with no callback its result
                // is just dropped.
                if (callback == null) {
                    return;
                }
                // The exception is checked before the code, so a call that ended in an exception
                // never reaches onFailed or onSuccess.
                if (exception != null) {
                    callback.onException(exception);
                } else if (code != 200) {
                    callback.onFailed(code);
                } else {
                    // An empty result list gives onSuccess(null) rather than a failure, so callers
                    // must handle a null user.
                    callback.onSuccess(users.isEmpty() ? null : users.get(0));
                }
            }
        });
    }

    public void getUserInfoFromRemote(List<String> accounts, RequestCallback<List<NimUserInfo>> callback) {
        // Without a callback the fetch is still started; no one is told when it ends.
        if (callback == null) {
            NIMClient.getService(UserService.class).fetchUserInfo(accounts);
        } else {
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(callback);
        }
    }
}
