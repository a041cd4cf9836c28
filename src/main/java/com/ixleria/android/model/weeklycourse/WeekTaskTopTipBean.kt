/*
 * Plain holder pairing an optional notice text with a required incomplete flag.
 */
package com.ixleria.android.model.weeklycourse

data class WeekTaskTopTipBean(
        var notice: String?,
        var incompleteMark: Boolean
)
