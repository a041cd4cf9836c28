/*
 * Plain immutable holder of study-time, exam and ranking values with no logic of its own;
 * implementing Serializable lets it go through Java object serialization.
 */
package com.ixleria.android.home.my.study.bean

import java.io.Serializable

/**
 * Only statistics and userStudyGoal may be null; every other property must be supplied.
 */
data class StudyLength(val catchphrase: String, val displayExamDays: Boolean, val examDays: Int, val examTime: Long, val isCompleteToday: Boolean, val loginDays: Int, val periodStudyTime: String, val periodStudyTimeDesc: String,
                       val rankingText: String, val statistics: Statistics?, val studyTime: String, val studyTimeDesc: String, val title: String, val totalStudyTime: Int, val totalStudyTimeDesc: String, val userStudyGoal: StudyGoal?) : Serializable
