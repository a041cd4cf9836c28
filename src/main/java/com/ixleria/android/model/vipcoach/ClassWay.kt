/*
 * Immutable class way entry with all four fields nullable.
 */
package com.ixleria.android.model.vipcoach

data class ClassWay(
    val `code`: Int?,
    val courseLiveWay: Boolean?,
    val extendInfo: String?,
    val name: String?
)
