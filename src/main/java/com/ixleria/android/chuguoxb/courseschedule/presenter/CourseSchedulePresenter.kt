/*
 * Declares the abstract presenter base for the course schedule screen, bound to MvpView.
 */
package com.ixleria.android.chuguoxb.courseschedule.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class CourseSchedulePresenter : BasePresenter2<MvpView>()
