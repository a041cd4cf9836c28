/*
 * View contract for listing class ways and showing the outcome of an appointment confirmation.
 */
package com.ixleria.android.vipcoach.comfirm

import com.ixleria.android.event.MvpView
import com.ixleria.android.model.vipcoach.ClassWay

interface ConfirmView:MvpView {
    fun showClassWayList(classWayList: List<ClassWay>?)
    fun showConfirmResult(isSucess: Boolean, msg: String)
}
