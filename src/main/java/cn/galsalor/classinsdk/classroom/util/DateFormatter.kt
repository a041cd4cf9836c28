/*
 * Turns dates, epoch-second strings and durations into display text. formatDate compares a date
 * with the current local calendar and picks a pattern from the year, month and day differences,
 * with labels localized from string resources. A single SimpleDateFormat and the text fields are
 * shared state: each formatDate call overwrites the fields and applies a new pattern to the
 * formatter.
 */
package cn.galsalor.classinsdk.classroom.util

import android.content.Context

import cn.galsalor.classinsdk.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateFormatter {
    private val formatter = SimpleDateFormat()

    // Formats
    private const val monthDayPattern = "M月d日"
    private const val weekdayPattern = "E"
    private var timePattern = "HH:mm"
    private var yesterdayText = "昨天"
    private const val dayBeforeYesterdayText = "前天"
    private var slashDatePattern = "M/d"
    private var slashYearDatePattern = "yy/M/d"
    private const val fullDatePattern = "yyyy年M月d日"
    private var ymdText = "yyyy-MM-dd"
    private var mdText = "MM-dd"
    private const val yearMonthPattern = "yyyy年M月"

    fun formatDate(context: Context, date: Date?, hours: Boolean): String {
        var result = ""
        // Reloaded from resources on each call, so the defaults above only hold until the first
        // call.
        ymdText = context.getString(R.string.formate_only_ymd);
        mdText = context.getString(R.string.formate_only_md);
        yesterdayText = context.getString(R.string.formate_yesterday);
        if (date != null) {
            val now = Calendar.getInstance()
            val nowYear = now[Calendar.YEAR]
            val nowMonth = now[Calendar.MONTH]
            val nowDay = now[Calendar.DAY_OF_MONTH]
            val msgCalendar = Calendar.getInstance()
            msgCalendar.time = date
            val msgYear = msgCalendar[Calendar.YEAR]
            val msgMonth = msgCalendar[Calendar.MONTH]
            val msgDay = msgCalendar[Calendar.DAY_OF_MONTH]
            if (nowYear != msgYear || nowMonth != msgMonth) {
                // A different year gives the year-month-day form; the same year with a different
                // month gives month-day. Either one gets the time appended when hours is true.
                if (nowYear != msgYear) formatter.applyPattern(if (hours) "${ymdText} ${timePattern}" else ymdText) else formatter.applyPattern(
                    if (hours) "${mdText} ${timePattern}" else mdText
                )
                result = formatter.format(date)
            } else if (nowDay == msgDay) {
                formatter.applyPattern(timePattern)
                result = formatter.format(date)
            } else if (nowDay == msgDay + 1) {
                if (hours) {
                    formatter.applyPattern(timePattern)
                    result = yesterdayText + " " + formatter.format(date)
                } else {
                    result = yesterdayText
                }
            } else if (nowDay < msgDay + 6) {
                result = getWeekdayName(msgCalendar[Calendar.DAY_OF_WEEK], context)
                if (hours) {
                    // The leading space separates the time from the weekday name it is appended
                    // to.
                    formatter.applyPattern(" $timePattern")
                    result += formatter.format(date)
                }
            } else {
                formatter.applyPattern(if (hours) "${mdText} ${timePattern}" else mdText)
                result = formatter.format(date)
            }
        }
        return result
    }

    /**
     * Null, empty or the literal "null" give an empty string; any other input is read as a count
     * of seconds.
     */
    fun formatTimestamp(timestampStr: String?, format: String?): String {
        if (timestampStr != null && timestampStr.isNotEmpty() && timestampStr != "null") {
            val dateFormat: String =
                if (format == null || format.isEmpty()) "yyyy-MM-dd HH:mm:ss" else format
            val sdf = SimpleDateFormat(dateFormat)
            // Appending "000" multiplies the seconds by 1000, e.g. "60" becomes 60000 ms; a
            // non-numeric string throws NumberFormatException here.
            val timestamp = (timestampStr + "000").toLong()
            val date = Date(timestamp)
            return sdf.format(date)
        } else {
            return ""
        }
    }

    /**
     * Type 1 divides by 60 and truncates, e.g. 150 gives 2; any other type returns -1.
     */
    fun durationMinutes(duration: Int, serializeType: Byte): Int {
        if (serializeType.toInt() == 1) {
            return duration / 60
        } else {
            return -1
        }
    }

    /**
     * Takes a Calendar DAY_OF_WEEK constant; any other value gives an empty string.
     */
    fun getWeekdayName(dayOfWeek: Int, context: Context): String {
        when (dayOfWeek) {
            Calendar.SUNDAY -> {
                return context.getString(R.string.week_sunday)
            }

            Calendar.MONDAY -> {
                return context.getString(R.string.week_monday)
            }

            Calendar.TUESDAY -> {
                return context.getString(R.string.week_tuesday)
            }

            Calendar.WEDNESDAY -> {
                return context.getString(R.string.week_wednesday)
            }

            Calendar.THURSDAY -> {
                return context.getString(R.string.week_thursday)
            }

            Calendar.FRIDAY -> {
                return context.getString(R.string.week_friday)
            }

            Calendar.SATURDAY -> {
                return context.getString(R.string.week_saturday)
            }

            else -> {
                return ""
            }
        }
    }
}
