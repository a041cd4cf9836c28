/*
 * Adapts NimUserInfoCache to the IUserInfoProvider interface for NimUserInfo. The synchronous
 * lookups read only the cache and, on a miss, start a remote fetch with no callback, so they
 * return null for that account. The asynchronous lookups always go to the remote fetch and turn
 * its result code into SimpleCallback's success flag.
 */
package com.ixleria.android.im.uikit.impl.provider;

import com.ixleria.android.im.uikit.api.model.SimpleCallback;
import com.ixleria.android.im.uikit.api.model.user.IUserInfoProvider;
import com.ixleria.android.im.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息提供者
 */

public class DefaultUserInfoProvider implements IUserInfoProvider<NimUserInfo> {
    /**
     * 获取用户信息，缓存中没有时从服务器拉取
     *
     * @param account 用户帐号
     * @return NimUserInfo
     */
    @Override
    public NimUserInfo getUserInfo(String account) {
        NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        // On a cache miss the method still returns null right away; the remote request is fired
        // without a callback, so its result never reaches this caller.
        if (nimUserInfo == null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
        }
        return nimUserInfo;
    }

    @Override
    public List<NimUserInfo> getUserInfo(List<String> accounts) {
        // Accounts with no cached entry are skipped, so the returned list can be shorter than the
        // input and its indexes need not line up with the accounts; each miss starts its own
        // remote request.
        List<NimUserInfo> users = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo user = getUserInfo(account);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * 从服务器获取用户信息
     *
     * @param account  用户帐号
     * @param callback 回调
     */
    @Override
    public void getUserInfoAsync(final String account, final SimpleCallback<NimUserInfo> callback) {
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallbackWrapper<NimUserInfo>() {
            @Override
            public void onResult(int code, NimUserInfo result, Throwable exception) {
                // Success means exactly code 200. The result and code are passed on unchanged even
                // on failure, and the exception is dropped; with a null callback the fetch still
                // runs but nobody hears the outcome.
                if (callback != null) {
                    callback.onResult(code == 200, result, code);
                }
            }
        });
    }

    @Override
    public void getUserInfoAsync(List<String> accounts, final SimpleCallback<List<NimUserInfo>> callback) {
        NimUserInfoCache.getInstance().getUserInfoFromRemote(accounts, new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                if (callback != null) {
                    callback.onResult(code == 200, users, code);
                }
            }
        });
    }
}
