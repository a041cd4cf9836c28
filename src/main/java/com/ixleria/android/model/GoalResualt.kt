/*
 * Serializable learning-goal result: completion flag, study time and its unit.
 */
package com.ixleria.android.model

import java.io.Serializable

data class GoalResualt(val isDone: Boolean, val studyTime: String,
                       val timeUnit: Int,
                       val timeUnitText: String
) : Serializable
