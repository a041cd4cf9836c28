/*
 * Declares the settings screen's presenter contract, bound to an MvpView: loading a user's
 * downloads against given items, and checking for app updates.
 */
package com.ixleria.android.home.my.setting;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

import java.util.List;

public abstract class SettingPresenter extends BasePresenter2<MvpView> {
    public abstract void loadDownloads(String userId, List<Object> data);

    public abstract void checkUpdate(String token, int appId, boolean showError);

    public abstract void checkUpdateSilently(String token, int userId);
}
