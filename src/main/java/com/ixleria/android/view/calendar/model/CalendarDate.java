package com.ixleria.android.view.calendar.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A day of the calendar: year, month (1 to 12) and day of month. Its text is "yyyy-MM-dd", the
 * same as DateUtils.formatIsoDate, so both may key the same map.
 */
public class CalendarDate implements Serializable {

    public int year;
    public int month;
    public int day;

    /**
     * Today.
     */
    public CalendarDate() {
        this(Calendar.getInstance());
    }

    /**
     * Today in the time zone with this id, such as "GMT+8:00".
     */
    public CalendarDate(String timeZone) {
        this(Calendar.getInstance(TimeZone.getTimeZone(timeZone)));
    }

    private CalendarDate(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
