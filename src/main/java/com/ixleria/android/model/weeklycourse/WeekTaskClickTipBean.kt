/*
 * Holds a nullable notice text and an isToast flag.
 */
package com.ixleria.android.model.weeklycourse

data class WeekTaskClickTipBean(
    var notice: String?,
    var isToast: Boolean
)
