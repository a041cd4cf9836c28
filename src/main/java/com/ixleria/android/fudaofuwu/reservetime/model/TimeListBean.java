/*
 * One time slot with start and end strings and a ready-made timeStr, all stored as given.
 */
package com.ixleria.android.fudaofuwu.reservetime.model;

import java.io.Serializable;

public class TimeListBean implements Serializable {
    private String startTime;
    private String endTime;
    /**
     * Not built from startTime and endTime here, so the three values can disagree.
     */
    private String timeStr;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}
