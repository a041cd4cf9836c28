/*
 * BaseResponseMode response whose nullable obj carries at most one Achieve.
 */
package com.ixleria.android.home.my.study.bean

import com.ixleria.android.BaseResponseMode

data class StudyAchieveBean (

        val obj : Achieve?

) : BaseResponseMode()
