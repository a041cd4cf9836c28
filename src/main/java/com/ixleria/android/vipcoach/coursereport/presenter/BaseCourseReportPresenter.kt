/*
 * Declares the course report loading call that presenters bound to an MvpView must implement.
 */
package com.ixleria.android.vipcoach.coursereport.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class BaseCourseReportPresenter : BasePresenter2<MvpView>() {
    abstract fun loadCourseReport(productId: Long?, orderNo: String?)
}
