/*
 * Plain mutable record of one recommended course: code, display texts, score, numeric id, schedule
 * and icon. Every field starts at Java defaults (null, 0, 0f) until set.
 */
package com.dramevel.koo_common.courserecommendation.model;

public class CourseItem {
    private String code;
    private String name;
    private String teacher;
    private float score;
    private int courseId;
    private String time;
    private String classroom;
    private String location;
    private String remark;
    private String icon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Splits on every comma with String.split, so a null argument throws and trailing empty pieces
     * are dropped: "Mon,Wed," gives ["Mon","Wed"], while "Mon,,Wed" keeps the empty middle piece.
     */
    public static String[] splitCsv(String timeStr) {
        return timeStr.split(",");
    }
}
