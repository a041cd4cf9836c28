/*
 * Serializable reservation slot with start and end times and optional time buckets.
 */
package com.ixleria.android.model

import java.io.Serializable

data class ReservationTime(
    val choiceNum: String,
    val timeBucket: List<TimeBucket>?,
    val reservationEndTime: String,
    val reservationStartTime: String
) : Serializable
