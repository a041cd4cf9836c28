/*
 * Response wrapper carrying an optional WeekTaskObj in obj, which may be null.
 */
package com.ixleria.android.model.weeklycourse

import com.ixleria.android.BaseResponseMode

data class WeekTaskRecordResp(val obj: WeekTaskObj?) : BaseResponseMode()
