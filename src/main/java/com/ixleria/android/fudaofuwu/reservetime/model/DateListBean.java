/*
 * One day entry holding its dayVal and week text, an int status, a today flag and the list of
 * teachers for that day. It has plain accessors only.
 */
package com.ixleria.android.fudaofuwu.reservetime.model;

import java.io.Serializable;
import java.util.List;

public class DateListBean implements Serializable {
    private String dayVal;
    private String week;
    private int status;
    /**
     * The accessors are isIsToday and setIsToday. The flag is taken as set and not worked out from
     * the current date, unlike TodayCourseWeekAdapter, which compares each parsed day with today
     * itself.
     */
    private boolean isToday;
    private List<TeacherListBean> teacherList;

    public String getDayVal() {
        return dayVal;
    }

    public void setDayVal(String dayVal) {
        this.dayVal = dayVal;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIsToday() {
        return isToday;
    }

    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    public List<TeacherListBean> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherListBean> teacherList) {
        this.teacherList = teacherList;
    }
}
