/*
 * Response wrapper whose obj holds an optional list of ReservationDate entries.
 */
package com.ixleria.android.model

import com.ixleria.android.BaseResponseMode

data class SelectDateBean(val obj: List<ReservationDate>?) : BaseResponseMode()
