/*
 * Adds minutes to millisecond timestamps, e.g. addMinutes(0, 2) gives 120000, and returns a fixed
 * "zh" language code.
 */
package cn.galsalor.classinsdk.classroom.util

import java.util.Date

object TimeUtils2 {
    fun addMinutes(timestamp: Long, minutes: Long): Long {
        val date = Date(timestamp)
        return date.time + minutes * 60 * 1000
    }

    fun getLanguage(): String {
        return "zh"
    }
}
