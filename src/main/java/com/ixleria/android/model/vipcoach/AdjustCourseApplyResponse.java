/*
 * Models a response that extends BaseResponseMode with a list of schedule entries in obj. Each
 * ObjBean describes one lesson slot: its schedule id, a code, start and end times, teacher and
 * topic details, lesson type and the way the class is held. The class only stores values through
 * getters and setters and checks nothing.
 */
package com.ixleria.android.model.vipcoach;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

public class AdjustCourseApplyResponse extends BaseResponseMode {

    /**
     * Stored as given and null until setObj is called, so callers have to check it before
     * iterating.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * One schedule entry; its only members are getters and setters, with setEndTime overloaded.
     */
    public static class ObjBean {

        private long classScheduleId;
        private int code;
        /**
         * End and start times are longs, unlike the other fields here, which are ints, strings or
         * a boolean.
         */
        private long endTime;
        private String extendInfo;
        private String classWayName;
        /**
         * Read through isCourseLiveWay; classWayName holds the way as text, and nothing here keeps
         * the two consistent.
         */
        private boolean courseLiveWay;
        private int lessonType;
        /**
         * An int, whereas classScheduleId is a long, so a value beyond the int range cannot be
         * held here.
         */
        private int orderCourseId;
        private long startTime;
        private String teacheName;
        private String teacherId;
        private String topicId;
        private String topicName;

        public long getClassScheduleId() {
            return classScheduleId;
        }

        public void setClassScheduleId(long classScheduleId) {
            this.classScheduleId = classScheduleId;
        }

        public int getCode() {
            return code;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
        /**
         * Takes an int and widens it to long, so 1500 is stored as 1500L; both overloads write the
         * same field.
         */
        public void setEndTime(int endTime){
            this.endTime = endTime;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getClassWayName() {
            return classWayName;
        }

        public void setClassWayName(String classWayName) {
            this.classWayName = classWayName;
        }

        public boolean isCourseLiveWay() {
            return courseLiveWay;
        }

        public void setCourseLiveWay(boolean courseLiveWay) {
            this.courseLiveWay = courseLiveWay;
        }

        public int getLessonType() {
            return lessonType;
        }

        public void setLessonType(int lessonType) {
            this.lessonType = lessonType;
        }

        public int getOrderCourseId() {
            return orderCourseId;
        }

        public void setOrderCourseId(int orderCourseId) {
            this.orderCourseId = orderCourseId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public String getTeacheName() {
            return teacheName;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTeacheName(String teacheName) {
            this.teacheName = teacheName;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }
    }
}
