/*
 * Contract for a screen that is handed one loaded TeacherBean to display.
 */
package com.ixleria.android.vipcoach.teacherdetail.view

import com.ixleria.android.event.BaseView
import com.ixleria.android.model.TeacherBean

interface TeacherDetailView : BaseView{
    fun bindTeacher(data: TeacherBean)

}
