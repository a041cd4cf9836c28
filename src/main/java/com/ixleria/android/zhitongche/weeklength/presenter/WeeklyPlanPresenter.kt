/*
 * Declares the presenter contract for the weekly study plan: fetching plan data, fetching the
 * duration for a goal, and submitting a plan.
 */
package com.ixleria.android.zhitongche.weeklength.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class WeeklyPlanPresenter : BasePresenter2<MvpView>() {
    abstract fun requestStudyPlan(orderNo: String, productId: String)
    abstract fun requestStudyDuration(orderNo: String, productId: String, learningGoal:String)
    abstract fun submitStudyPlan(orderNo: String, productId: String, learningGoal:String, planEndDate:String)
}
