/*
 * Wraps a WeekTaskClickTipBean as obj in a BaseResponseMode response.
 */
package com.ixleria.android.model.weeklycourse

import com.ixleria.android.BaseResponseMode

data class WeekTaskClickTip(
    var obj: WeekTaskClickTipBean
) : BaseResponseMode()
