/*
 * Serializable medal record with its author, catchphrase, description and icon text, plus a
 * rangeB–rangeE interval given in a numeric time unit with that unit's description.
 */
package com.ixleria.android.home.my.study.bean

import java.io.Serializable

data class Achieve (

        // 作者
        val author: String ,

        // 激励语
        val catchphrase: String ,

        // 奖章描述
        val description: String ,

        // 奖章icon
        val icon: String ,

        // 设定区间低点
        val rangeB: Int ,

        // 设定区间高点
        val rangeE: Int ,

        // 学习时长时间单位
        val timeUnit: Int,

        // 时间单位描述
        val timeUnitDesc: String

) : Serializable
