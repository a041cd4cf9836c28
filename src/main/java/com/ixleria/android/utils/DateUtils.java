/*
 * Stateless helpers that format epoch milliseconds with SimpleDateFormat patterns in Locale.CHINA
 * and the default time zone. They also parse "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" text, and
 * compare days by snapping both times to midnight. Many methods are thin aliases that route to one
 * formatter, so changing a base pattern changes every alias. String overloads take epoch
 * milliseconds as decimal text and throw NumberFormatException on anything else.
 */
package com.ixleria.android.utils;

import com.ixleria.android.view.calendar.model.CalendarDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show them. Times are epoch milliseconds unless a method says
 * otherwise; text uses the device's time zone.
 */
public class DateUtils {

    public static final String isoDateFormat = "yyyy-MM-dd";
    private static final String DATE_TIME_SECONDS = "yyyy-MM-dd HH:mm:ss";
    /**
     * One day in milliseconds, used for day offsets and whole-day division.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * A new SimpleDateFormat on each call, so callers on different threads never share one.
     */
    public static String formatWithPattern(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Returns null on unparseable text; the callers below turn that null into a fallback value.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "2020-03-08".
     */
    public static String formatIsoDate(long time) {
        return formatWithPattern(isoDateFormat, time);
    }

    public static String formatDate(long time) {
        return formatIsoDate(time);
    }

    /**
     * "2020-03-08 09:05".
     */
    public static String formatDateTime(long time) {
        return formatWithPattern("yyyy-MM-dd HH:mm", time);
    }

    /**
     * "09:05".
     */
    public static String formatTime(long time) {
        return formatWithPattern("HH:mm", time);
    }

    /**
     * "03-08 09:05".
     */
    public static String formatMonthDayTime(long time) {
        return formatWithPattern("MM-dd HH:mm", time);
    }

    /**
     * "2020.03.08".
     */
    public static String formatDotDate(long time) {
        return formatWithPattern("yyyy.MM.dd", time);
    }

    /**
     * "2020.03.08-2020.03.14".
     */
    public static String formatDotDateRange(long start, long end) {
        return formatDotDate(start) + "-" + formatDotDate(end);
    }

    public static String formatDotDateRange(String start, String end) {
        // "1583625600000" parses fine; text such as "2020-03-08" throws NumberFormatException
        // here.
        return formatDotDateRange(Long.parseLong(start), Long.parseLong(end));
    }

    /**
     * "2020年03月08日".
     */
    public static String formatChineseDate(long time) {
        return formatWithPattern("yyyy年MM月dd日", time);
    }

    /**
     * "03月08日".
     */
    public static String formatChineseMonthDay(long time) {
        return formatWithPattern("MM月dd日", time);
    }

    public static String formatChineseMonthDay(String time) {
        return formatChineseMonthDay(Long.parseLong(time));
    }

    /**
     * A "yyyy-MM-dd" date as "03月08日".
     */
    public static String formatChineseDay(String isoDate) {
        Date date = parseDate(isoDate, isoDateFormat);
        // Text that does not parse as "yyyy-MM-dd" is returned unchanged.
        return date == null ? isoDate : formatChineseMonthDay(date.getTime());
    }

    /**
     * "03月08日 09:05".
     */
    public static String formatChineseMonthDayTimeSpace(long time) {
        return formatWithPattern("MM月dd日 HH:mm", time);
    }

    /**
     * "03月08日 09:05-10:30".
     */
    public static String formatChineseRange(long start, long end) {
        return formatChineseMonthDayTimeSpace(start) + "-" + formatTime(end);
    }

    /**
     * "09:05-10:30".
     */
    public static String formatTimeRange(long start, long end) {
        return formatTime(start) + "-" + formatTime(end);
    }

    public static String formatTimeRangeFromDates(long start, long end) {
        return formatTimeRange(start, end);
    }

    public static String formatMinuteRange(String start, String end) {
        return formatTimeRange(Long.parseLong(start), Long.parseLong(end));
    }

    /**
     * "2020-03-08 09:05-10:30".
     */
    public static String formatDateTimeRange(long start, long end) {
        return formatDateTime(start) + "-" + formatTime(end);
    }

    public static String formatLiveTime(long start, long end) {
        return formatDateTimeRange(start, end);
    }

    public static String formatNextLiveTime(long start, long end) {
        return formatDateTimeRange(start, end);
    }

    public static String formatLastLiveTime(long start, long end) {
        return formatDateTimeRange(start, end);
    }

    /**
     * Today's lessons as "今天 09:05-10:30", others as "03月08日 09:05-10:30".
     */
    public static String formatMixedRange(long start, long end) {
        // The trailing space keeps a gap before the times in both branches.
        String day = isToday(start) ? "今天 " : formatChineseMonthDay(start) + " ";
        return day + formatTimeRange(start, end);
    }

    /**
     * "今天", "明天" or "昨天" for days next to today, else "03月08日 周日".
     */
    public static String formatRelativeDay(long time) {
        String near = nearDay(time);
        return near != null ? near : formatChineseMonthDay(time) + " " + weekDay(time);
    }

    /**
     * "今天", "明天" or "昨天" for days next to today, else "03月08日".
     */
    public static String formatRelativeDayShort(long time) {
        String near = nearDay(time);
        return near != null ? near : formatChineseMonthDay(time);
    }

    /**
     * "今天" for today, else "2020.03.08".
     */
    public static String formatDayLabel(long time) {
        return isToday(time) ? "今天" : formatDotDate(time);
    }

    /**
     * "今天 03月08日" for today, else "03月08日".
     */
    public static String formatDayLabelWithToday(long time) {
        return (isToday(time) ? "今天 " : "") + formatChineseMonthDay(time);
    }

    public static String formatStartDate(long time) {
        return formatChineseMonthDay(time) + " " + weekDay(time);
    }

    /**
     * The last day of the coming week, "yyyy-MM-dd".
     */
    public static String formatWeekStartDate() {
        // Now plus six days: called on 2020-03-08 it returns "2020-03-14".
        return formatIsoDate(System.currentTimeMillis() + 6 * DAY);
    }

    private static String nearDay(long time) {
        // Both times are snapped to midnight first, so 23:59 today against 00:01 tomorrow gives 1,
        // not 0.
        long days = (startOfDay(time) - startOfDay(System.currentTimeMillis())) / DAY;
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "明天";
        } else if (days == -1) {
            return "昨天";
        }
        return null;
    }

    private static String weekDay(long time) {
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so minus 1 indexes the array from "周日".
        return names[getCalendarField(Calendar.DAY_OF_WEEK, time) - 1];
    }

    /**
     * "mm:ss" for a length in milliseconds.
     */
    public static String formatDuration(long millis) {
        // Truncates to whole seconds: 61500 ms becomes 61 s, shown as "01:01".
        return formatSeconds((int) (millis / 1000));
    }

    /**
     * "mm:ss", or "h:mm:ss" from an hour up.
     */
    public static String formatSeconds(int seconds) {
        // 3725 seconds gives h=1, m=2, s=5, shown as "1:02:05"; 125 gives "02:05".
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * The time after the last space of a text such as "03月08日 09:05", or the whole text.
     */
    public static String extractTime(String text) {
        if (text == null) {
            return "";
        }
        // With no space, the whole text is returned.
        int space = text.lastIndexOf(' ');
        return space < 0 ? text : text.substring(space + 1);
    }

    /**
     * A text such as "2020年03月08日 09:05" without its year.
     */
    public static String extractMonthDay(String text) {
        if (text == null) {
            return "";
        }
        // Without '年' the text is returned whole; "2020年03月08日 09:05" becomes "03月08日 09:05".
        int year = text.indexOf('年');
        return year < 0 ? text : text.substring(year + 1);
    }

    /**
     * The start text, a hyphen, and the time of the end text.
     */
    public static String appendTimeRange(String start, String end) {
        return start + "-" + extractTime(end);
    }

    public static String appendTimeRange(long start, long end) {
        return formatDateTimeRange(start, end);
    }

    public static String formatDateAndTimeRange(String start, String end) {
        return appendTimeRange(start, end);
    }

    /**
     * Compares two "yyyy-MM-dd" dates: -1, 0 or 1.
     */
    public static int compareDates(String a, String b) {
        Date first = parseDate(a, isoDateFormat);
        Date second = parseDate(b, isoDateFormat);
        // An unparseable date on either side counts as "a is earlier".
        if (first == null || second == null) {
            return -1;
        }
        // Date.compareTo may only give a sign, so signum brings it to exactly -1, 0 or 1.
        return Integer.signum(first.compareTo(second));
    }

    public static boolean isToday(long time) {
        return startOfDay(time) == startOfDay(System.currentTimeMillis());
    }

    public static String yesterdayDate() {
        return formatIsoDate(System.currentTimeMillis() - DAY);
    }

    /**
     * Now, "yyyy-MM-dd HH:mm:ss".
     */
    public static String nowDateTimeSeconds() {
        return formatWithPattern(DATE_TIME_SECONDS, System.currentTimeMillis());
    }

    public static String nowDateTime() {
        return formatDateTime(System.currentTimeMillis());
    }

    public static String getCurrentTime() {
        return nowDateTimeSeconds();
    }

    /**
     * Epoch milliseconds do not depend on time zone, so this equals System.currentTimeMillis().
     */
    public static long currentTimeMillisGmt8() {
        return System.currentTimeMillis();
    }

    /**
     * Whole days between two "yyyy-MM-dd HH:mm:ss" times; 0 when either is missing.
     */
    public static long daysBetween(String later, String earlier) {
        return millisBetween(later, earlier) / DAY;
    }

    /**
     * Whole hours between two "yyyy-MM-dd HH:mm:ss" times; 0 when either is missing.
     */
    public static long getHoursBetween(String later, String earlier) {
        return millisBetween(later, earlier) / (60 * 60 * 1000);
    }

    private static long millisBetween(String later, String earlier) {
        // Null is checked here so parseDate never gets a null text.
        Date a = later == null ? null : parseDate(later, DATE_TIME_SECONDS);
        Date b = earlier == null ? null : parseDate(earlier, DATE_TIME_SECONDS);
        if (a == null || b == null) {
            return 0;
        }
        // The order of the arguments does not matter: "2020-03-10 12:00:00" and "2020-03-08
        // 18:00:00" are 42 hours apart, so daysBetween gives 1 and getHoursBetween 42.
        return Math.abs(a.getTime() - b.getTime());
    }

    public static int getCalendarField(int field, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }

    public static int getYear(long time) {
        return getCalendarField(Calendar.YEAR, time);
    }

    /**
     * 1 to 12.
     */
    public static int getMonth(long time) {
        // Calendar.MONTH counts from 0, so January's 0 becomes 1.
        return getCalendarField(Calendar.MONTH, time) + 1;
    }

    public static int getDayOfMonth(long time) {
        return getCalendarField(Calendar.DAY_OF_MONTH, time);
    }

    public static long minusTenDays(long time) {
        return time - 10 * DAY;
    }

    public static long plusTenDays(long time) {
        return time + 10 * DAY;
    }

    /**
     * Midnight at the start of the date.
     */
    public static long dayOfMonthMillis(CalendarDate date) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the hour, minute, second and millisecond, so the result lands at
        // midnight.
        calendar.clear();
        // CalendarDate months are passed as 1 to 12; Calendar counts from 0, hence the minus 1.
        calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
        return calendar.getTimeInMillis();
    }

    public static long firstDayOfMonthMillis(CalendarDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.getYear(), date.getMonth() - 1, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight at the start of the month's last day.
     */
    public static long lastDayOfMonthMillis(CalendarDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.getYear(), date.getMonth() - 1, 1);
        // The month's real length, so February 2020 ends on the 29th and April on the 30th.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    /**
     * Local midnight of the time's day, the basis of isToday and nearDay.
     */
    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
