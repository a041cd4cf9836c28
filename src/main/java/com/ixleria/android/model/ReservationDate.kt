/*
 * One selectable date with its time slots and a nullable lesson flag.
 */
package com.ixleria.android.model

data class ReservationDate(
    val choiceDate: Long,
    var reservationTimeList: List<ReservationTime>?,
    var hasLesson: Boolean?
)
