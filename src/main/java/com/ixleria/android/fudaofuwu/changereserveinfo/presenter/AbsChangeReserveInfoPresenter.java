/*
 * Presenter contract for this screen: fetch the stored phone, QQ and Skype, and submit changes to
 * them.
 */
package com.ixleria.android.fudaofuwu.changereserveinfo.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class AbsChangeReserveInfoPresenter extends BasePresenter2<MvpView> {
	public abstract void changeUserInfo(String QQ, String Phone, String skype);
	public abstract void getUserInfo();
}
