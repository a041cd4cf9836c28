/*
 * Holds a study summary: the exam countdown, the check-in day count, and the accumulated study
 * time with its text. Because it is Serializable, it can travel in a Bundle or an Intent extra.
 */
package com.ixleria.android.ucenter.model

import java.io.Serializable

data class StudyLength(
        /**
         * 是否显示距离考试天数
         */
        var displayExamDays: Boolean,
        /**
         * 距离考试的时间
         */
        var examTime: Long,
        /**
         * 距离考试x天
         */
        var examDays: Int,
        /**
         * 目前累计打卡多少天
         */
        var studyDays: Int,
        /**
         * 累计学习多少时间
         */
        var studyTime: String,
        /**
         * 累计学习时间描述
         */
        var studyTimeDesc: String



) : Serializable
