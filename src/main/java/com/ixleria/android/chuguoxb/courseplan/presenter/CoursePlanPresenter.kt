/*
 * Declares the presenter contract for loading a course plan, tied to an MvpView through
 * BasePresenter2.
 */
package com.ixleria.android.chuguoxb.courseplan.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class CoursePlanPresenter : BasePresenter2<MvpView>() {

    /**
     * 加载进度安排信息
     */
    abstract fun loadCoursePlan(orderNo : String, productId: String)

}
