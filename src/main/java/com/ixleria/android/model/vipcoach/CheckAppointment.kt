/*
 * Response model wrapping a nullable Boolean obj; null is distinct from false.
 */
package com.ixleria.android.model.vipcoach

import com.ixleria.android.BaseResponseMode

data class CheckAppointment(
    var obj:Boolean?
):BaseResponseMode()
