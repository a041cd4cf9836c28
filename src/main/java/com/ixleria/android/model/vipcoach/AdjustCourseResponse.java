/*
 * Models a response that extends BaseResponseMode with a single ObjBean holding the int
 * redidueSwitchTime, a switchLessonAuth flag, a switchedTime text and a list of lesson switches.
 * Each SwitchLessonListBean pairs an old lesson's start, end and topic with the new ones, plus a
 * status, a reason and a teacher name. All members are plain getters and setters, so nothing here
 * computes or validates values.
 */
package com.ixleria.android.model.vipcoach;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

public class AdjustCourseResponse extends BaseResponseMode {

    /**
     * A single object rather than a list; null until setObj is called.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {

        /**
         * An int set only through its setter, with no range placed on it, so zero or negative
         * values are stored unchanged.
         */
        private int redidueSwitchTime;
        private boolean switchLessonAuth;
        /**
         * Held as text rather than a number, so any arithmetic on it needs parsing outside this
         * class.
         */
        private String switchedTime;
        /**
         * May be null or empty, because this class creates no default list.
         */
        private List<SwitchLessonListBean> switchLessonList;

        public int getRedidueSwitchTime() {
            return redidueSwitchTime;
        }

        public void setRedidueSwitchTime(int redidueSwitchTime) {
            this.redidueSwitchTime = redidueSwitchTime;
        }

        public boolean isSwitchLessonAuth() {
            return switchLessonAuth;
        }

        public void setSwitchLessonAuth(boolean switchLessonAuth) {
            this.switchLessonAuth = switchLessonAuth;
        }

        public String getSwitchedTime() {
            return switchedTime;
        }

        public void setSwitchedTime(String switchedTime) {
            this.switchedTime = switchedTime;
        }

        public List<SwitchLessonListBean> getSwitchLessonList() {
            return switchLessonList;
        }

        public void setSwitchLessonList(List<SwitchLessonListBean> switchLessonList) {
            this.switchLessonList = switchLessonList;
        }

        /**
         * All nine fields are strings, including the old and new start and end times, unlike the
         * long times in AdjustCourseApplyResponse.ObjBean, so comparing times needs parsing first.
         */
        public static class SwitchLessonListBean {
            private String newEndTime;
            private String newStartTime;
            private String newTopicName;
            private String oldEndTime;
            private String oldStartTime;
            private String oldTopicName;
            /**
             * The status is a String rather than an int code, so comparisons need equals, not ==.
             */
            private String switchClassStatus;
            private String switchReason;
            private String teacherName;

            public String getNewEndTime() {
                return newEndTime;
            }

            public void setNewEndTime(String newEndTime) {
                this.newEndTime = newEndTime;
            }

            public String getNewStartTime() {
                return newStartTime;
            }

            public void setNewStartTime(String newStartTime) {
                this.newStartTime = newStartTime;
            }

            public String getNewTopicName() {
                return newTopicName;
            }

            public void setNewTopicName(String newTopicName) {
                this.newTopicName = newTopicName;
            }

            public String getOldEndTime() {
                return oldEndTime;
            }

            public void setOldEndTime(String oldEndTime) {
                this.oldEndTime = oldEndTime;
            }

            public String getOldStartTime() {
                return oldStartTime;
            }

            public void setOldStartTime(String oldStartTime) {
                this.oldStartTime = oldStartTime;
            }

            public String getOldTopicName() {
                return oldTopicName;
            }

            public void setOldTopicName(String oldTopicName) {
                this.oldTopicName = oldTopicName;
            }

            public String getSwitchClassStatus() {
                return switchClassStatus;
            }

            public void setSwitchClassStatus(String switchClassStatus) {
                this.switchClassStatus = switchClassStatus;
            }

            public String getSwitchReason() {
                return switchReason;
            }

            public void setSwitchReason(String switchReason) {
                this.switchReason = switchReason;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }
        }
    }
}
