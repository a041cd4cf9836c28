/*
 * Response model whose obj carries a mutable java.util.ArrayList of course plan entries.
 */
package com.ixleria.android.model.chuguoxb

import com.ixleria.android.BaseResponseMode

import java.util.ArrayList

data class CoursePlanObj(val obj: ArrayList<CoursePlanResponse>): BaseResponseMode()
