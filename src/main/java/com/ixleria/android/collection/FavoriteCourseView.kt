/*
 * Screen callbacks for favourite courses: show nothing, show a list, or refresh with a list that
 * may be null.
 */
package com.ixleria.android.collection

import com.ixleria.android.collection.model.FavoriteCourseBean
import com.ixleria.android.event.MvpView

interface FavoriteCourseView : MvpView {
    /** 无数据 */
    fun showNoData()

    fun showCourses(courseList: List<FavoriteCourseBean>)

    fun refreshCourses(courseList: List<FavoriteCourseBean>?)
}
