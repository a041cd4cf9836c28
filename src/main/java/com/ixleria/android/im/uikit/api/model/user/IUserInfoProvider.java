/*
 * Looks up user info of type T by account, for one account or many, either directly or through a
 * SimpleCallback.
 */
package com.ixleria.android.im.uikit.api.model.user;

import com.ixleria.android.im.uikit.api.model.SimpleCallback;

import java.util.List;

public interface IUserInfoProvider<T> {
    T getUserInfo(String account);

    List<T> getUserInfo(List<String> accounts);

    void getUserInfoAsync(String account, SimpleCallback<T> callback);

    void getUserInfoAsync(List<String> accounts, SimpleCallback<List<T>> callback);
}
