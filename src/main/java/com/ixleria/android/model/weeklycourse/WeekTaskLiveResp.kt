/*
 * Response wrapper whose obj holds a mutable list of LiveBeanChild items.
 */
package com.ixleria.android.model.weeklycourse

import com.ixleria.android.BaseResponseMode

data class WeekTaskLiveResp(var obj: MutableList<LiveBeanChild>) : BaseResponseMode()
