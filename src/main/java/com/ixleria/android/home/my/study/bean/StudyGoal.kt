/*
 * Serializable study goal holding the goal study time and notice status as integers.
 */
package com.ixleria.android.home.my.study.bean

import java.io.Serializable

data class StudyGoal (

        val goalStudyTime :Int ,

        val noticeStatus : Int

) : Serializable
