package com.ixleria.android.chuguoxb

import com.ixleria.android.R
import com.ixleria.android.course.GeneralCourseNodeActivity

/**
 * 出国小班课程的nodelist页面: the general node screen with the small-class node fragment.
 */
class ChuguoXBCourseNodeActivity : GeneralCourseNodeActivity() {

    override fun initFragment() {
        fragment = ChuguoXBNodeFragment.newInstance(intent.extras)
        supportFragmentManager.beginTransaction().replace(R.id.fl_bottom, fragment).commit()
    }
}
