/*
 * Serializable study summary with completion count, goal text, plan flag and unit label, plus an
 * optional per-weekday item list.
 */
package com.ixleria.android.home.my.study.bean

import java.io.Serializable
import java.util.ArrayList

data class Statistics (

        val complete: Int ,

        // 目标时长
        val goal: String ,

        val isPlaned: Boolean ,

        // 时间单位描述
        val timeUnitDesc: String ,

        val items: ArrayList<StatisticsItem>?

) : Serializable
