package com.ixleria.android.weekcalendar.model;

/**
 * A mark on one day of the week calendar: its date and its type ("0", "1" or other).
 */
public class CalendarFlagsData {
    private String date;
    private String type;

    public CalendarFlagsData(String date, String type) {
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
