/*
 * Declares the presenter contract for the change-password screen: one operation that takes the old
 * password.
 */
package com.ixleria.android.home.my.changepwd

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class ChangePasswordPresenter : BasePresenter2<MvpView>() {
	abstract fun changePassword(oldPwd: String)
}
