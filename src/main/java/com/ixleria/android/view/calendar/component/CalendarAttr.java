package com.ixleria.android.view.calendar.component;

/**
 * The layout of a calendar: which day starts the week, and a month or a week at a time.
 */
public class CalendarAttr {

    public enum WeekArrayType {
        Sunday, Monday
    }

    public enum CalendarType {
        WEEK, MONTH
    }

    private WeekArrayType weekArrayType = WeekArrayType.Sunday;
    private CalendarType calendarType = CalendarType.MONTH;

    public WeekArrayType getWeekArrayType() {
        return weekArrayType;
    }

    public void setWeekArrayType(WeekArrayType weekArrayType) {
        this.weekArrayType = weekArrayType;
    }

    public CalendarType getCalendarType() {
        return calendarType;
    }
}
