/*
 * Serializable value holder with two Int fields and an untyped chapter list.
 */
package com.ixleria.android.zhitongche.weektaskdetail

import java.io.Serializable

class WeekTaskBean(
        val hasLesson: Int,
        val suggest: Int,
        val chapter: List<Any>?
) : Serializable
