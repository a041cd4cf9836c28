/*
 * Response model holding a nullable list of ClassWay entries in obj.
 */
package com.ixleria.android.model.vipcoach

import com.ixleria.android.BaseResponseMode

data class ClassWayBean(
    val obj: List<ClassWay>?
) : BaseResponseMode()
