/*
 * Declares the contract for loading a course with its services by product and order number.
 */
package com.ixleria.android.vipcoach.homevipcoach.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class VipCoachPresenter:BasePresenter2<MvpView>() {
    abstract fun loadCourseWithServices(productId:Long?,orderNo:String?)
}
