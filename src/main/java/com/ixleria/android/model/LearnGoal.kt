/*
 * Response wrapper whose obj carries an optional GoalResualt learning-goal result.
 */
package com.ixleria.android.model

import com.ixleria.android.BaseResponseMode

data class LearnGoal(val obj: GoalResualt?) : BaseResponseMode()
