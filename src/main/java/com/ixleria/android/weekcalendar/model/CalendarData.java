package com.ixleria.android.weekcalendar.model;

/**
 * One day of the week calendar; week is the weekday index, the flags mark days of the months around.
 */
public class CalendarData {
    public int year;
    public int month;
    public int day;
    public int week;
    public boolean isLastMonthDay;
    public boolean isNextMonthDay;

    public CalendarData() {
    }

    public CalendarData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public boolean isSameDay(CalendarData other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }
}
