/*
 * Builds Chinese display strings for message times and calendar days by comparing them with the
 * current date in the default time zone; sameDay matches year and day of year.
 */
package com.ixleria.android.im.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息与日期的显示时间
 */
public class TimeUtil {

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Today: "HH:mm"; yesterday: "昨天 HH:mm"; this year: "M月d日"; else "yyyy年M月d日" (with the time when abbreviate is false). */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        // Days are compared by calendar fields, so messages at 23:59 and 00:01 fall on different
        // days though only two minutes apart.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(milliseconds));
        if (sameDay(now, then)) {
            return time;
        }
        Calendar yesterday = Calendar.getInstance();
        // Calendar rolls the year back across January 1, so a message from December 31 shows as
        // yesterday on January 1.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String date;
        if (sameDay(yesterday, then)) {
            date = "昨天";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            date = new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(milliseconds));
        } else {
            date = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date(milliseconds));
        }
        // abbreviate drops the time only for older dates; today's entries always show just HH:mm.
        return abbreviate ? date : date + " " + time;
    }

    /** "今天" / "明天" / "M月d日" for a "yyyy-MM-dd" day. */
    public static String getDescOfDate(String day) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day);
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            Calendar c = Calendar.getInstance();
            if (sameDay(c, then)) {
                return "今天";
            }
            // Tomorrow is today plus one day; past days and later dates fall through to month and
            // day, without a year.
            c.add(Calendar.DAY_OF_YEAR, 1);
            if (sameDay(c, then)) {
                return "明天";
            }
            return new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        } catch (java.text.ParseException e) {
            // Unparseable input is returned as given.
            return day;
        }
    }
}
