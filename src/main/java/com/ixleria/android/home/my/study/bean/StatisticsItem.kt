/*
 * Serializable per-weekday entry pairing a weekday number and label with a float percent.
 */
package com.ixleria.android.home.my.study.bean

import java.io.Serializable

data class StatisticsItem (

        // 百分比
        val percent: Float ,

        // 周
        val weekday: Int ,

        // 周描述
        val weekdayDesc: String

) : Serializable
