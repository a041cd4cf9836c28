/*
 * Callbacks the binding presenter makes to its screen after a refresh, a binding load, or a
 * password-required error.
 */
package com.ixleria.android.home.my.snsbind;

import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.SnsBindInfo;

public interface SnsBindView extends MvpView {

    public void onUserInfoRefreshed();

    public void showBindInfo(SnsBindInfo snsBindInfo);

    public void showNeedPassword();
}
