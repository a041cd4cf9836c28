/*
 * Adds, on top of MvpView, callbacks for a failed or successful info update.
 */
package com.ixleria.android.home.my.myinfo

import com.ixleria.android.event.MvpView

interface MyInfoView : MvpView {

    fun onUpdateFailed()

    fun finishWithResult()
}
