/*
 * Base for presenters that load account data into an MvpView.
 */
package com.ixleria.android.home.my.myaccount

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class AccountPresenter : BasePresenter2<MvpView>(){
    abstract fun loadAccounts()
}
