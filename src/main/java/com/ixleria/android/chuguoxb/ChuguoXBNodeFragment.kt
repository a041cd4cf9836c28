/*
 * Pins the general-course node list fragment to product type 13 through getProductType.
 * newInstance attaches the caller's bundle as its arguments.
 */
package com.ixleria.android.chuguoxb

import android.os.Bundle

import com.ixleria.android.course.generalcourse.ui.GeneralCourseNodeFragment

/**
 * 通用版课程的nodelist页面
 */

class ChuguoXBNodeFragment : GeneralCourseNodeFragment() {


    companion object{
        fun newInstance(arg: Bundle?): ChuguoXBNodeFragment{
            val mInstance = ChuguoXBNodeFragment()
            mInstance.arguments = arg
            return mInstance
        }
    }
    /**
     * The base fragment reads this value, so it must match the owning activity's course type.
     */
    override fun getProductType(): Int {
        return 13
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
