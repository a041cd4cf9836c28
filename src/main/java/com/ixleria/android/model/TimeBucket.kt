package com.ixleria.android.model

import java.io.Serializable

/**
 * 时间段
 */
data class TimeBucket(
    val endTime: Long,
    val startTime: Long,
    val teacherTimes: List<Long>?
) : Serializable
