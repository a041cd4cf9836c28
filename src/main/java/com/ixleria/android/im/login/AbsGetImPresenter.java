/*
 * Abstract presenter over a plain MvpView that declares a single IM login operation.
 */
package com.ixleria.android.im.login;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class AbsGetImPresenter extends BasePresenter2<MvpView> {
    public abstract void loginIM();
}
