package com.ixleria.android.vipcoach.selectteacher.view

import com.ixleria.android.event.MvpView
import com.ixleria.android.model.TeacherBean

/**
 * ================================================
 *  MvpView 老师选择
 */
interface SelectTeacherView : MvpView {
    // 展示老师列表
    fun showTeachers(teachers: MutableList<TeacherBean>?)
}
