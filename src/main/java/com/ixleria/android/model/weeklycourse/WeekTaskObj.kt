/*
 * Serializable weekly task payload with a nullable url map, courses and hours text, plus a
 * required done flag.
 */
package com.ixleria.android.model.weeklycourse

import java.io.Serializable

data class WeekTaskObj(
        val leafNodeUrlDefs: HashMap<String, String>?,
        val courses: List<SectionRecord>?,
        val classHoursDesc: String?,
        val isDone: Boolean
) : Serializable
