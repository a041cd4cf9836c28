/*
 * Fixes BasePresenter2's view type to MvpView for the identity presenters.
 */
package com.ixleria.android.identity.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class BaseIdentityPresenter extends BasePresenter2<MvpView> {
}
