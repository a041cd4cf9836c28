/*
 * One teacher entry with an int id, a name, a photo string and a list of time slots.
 */
package com.ixleria.android.fudaofuwu.reservetime.model;

import java.io.Serializable;
import java.util.List;

public class TeacherListBean implements Serializable {
    private int teacherId;
    private String teacherName;
    private String minphoto;
    private List<TimeListBean> timeList;
    /**
     * Public and without accessors, so callers read and write it directly. It is false by default.
     */
    public boolean isShowMore;

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getMinphoto() {
        return minphoto;
    }

    public void setMinphoto(String minphoto) {
        this.minphoto = minphoto;
    }

    public List<TimeListBean> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<TimeListBean> timeList) {
        this.timeList = timeList;
    }
}
