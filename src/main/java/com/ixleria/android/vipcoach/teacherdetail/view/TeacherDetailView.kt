package com.ixleria.android.vipcoach.teacherdetail.view

import com.ixleria.android.event.BaseView

/**
 * Adds no members of its own, so implementers only need what BaseView requires.
 */
interface TeacherDetailView : BaseView{

}
