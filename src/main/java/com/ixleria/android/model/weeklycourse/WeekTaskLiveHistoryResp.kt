/*
 * Wraps a WeekTaskLiveHistoryBean as obj in a BaseResponseMode response.
 */
package com.ixleria.android.model.weeklycourse

import com.ixleria.android.BaseResponseMode

data class WeekTaskLiveHistoryResp(
    var obj: WeekTaskLiveHistoryBean
) : BaseResponseMode()
