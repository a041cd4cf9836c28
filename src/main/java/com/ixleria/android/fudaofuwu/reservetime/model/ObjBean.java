/*
 * Holds the reservation payload of a time-list response: an order id, reserved and total counts, a
 * course status and the list of dates. It is a plain mutable bean; the presenter reads its date
 * list to pick the first selectable date.
 */
package com.ixleria.android.fudaofuwu.reservetime.model;

import java.util.List;

public class ObjBean {

    private String coachOrderId;
    private int alreadyReserveNum;
    private int courseStatus;
    private int totalReserveNum;
    /**
     * Walked in order by the presenter's getFirstEnablePosition, where an entry with status 0
     * counts as selectable.
     */
    private List<DateListBean> dateList;

    public List<DateListBean> getDateList() {
        return dateList;
    }

    public void setDateList(List<DateListBean> dateList) {
        this.dateList = dateList;
    }

    public int getAlreadyReserveNum() {
        return alreadyReserveNum;
    }

    public void setAlreadyReserveNum(int alreadyReserveNum) {
        this.alreadyReserveNum = alreadyReserveNum;
    }

    public int getTotalReserveNum() {
        return totalReserveNum;
    }

    public void setTotalReserveNum(int totalReserveNum) {
        this.totalReserveNum = totalReserveNum;
    }

    public String getCoachOrderId() {
        return coachOrderId;
    }

    public void setCoachOrderId(String coachOrderId) {
        this.coachOrderId = coachOrderId;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }
}
