package com.ixleria.android.fudaofuwu.weekview;

/**
 * One day of a week strip: its index in the whole day list, weekday label and day text.
 */
public class WeekDayBean {

    private final int position;
    private final String week;
    private final String day;
    private boolean today;
    private int status;

    public WeekDayBean(int position, String week, String day) {
        this.position = position;
        this.week = week;
        this.day = day;
    }

    public int getPosition() {
        return position;
    }

    public String getWeek() {
        return week;
    }

    public String getDay() {
        return day;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
