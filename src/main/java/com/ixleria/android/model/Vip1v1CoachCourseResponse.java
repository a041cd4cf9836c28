/*
 * Models the reply for a one-to-one coaching course. obj says whether more lessons can be booked
 * and how many, carries three display texts for booking, and holds the list of scheduled live
 * lessons. Each lesson holds its ids, teacher, name, timing, platform and live type, plus integer
 * status codes for the lesson, class, makeup, cancel, report and lesson switch. Every level has
 * getters and setters, so the objects can also be built or edited in code. ObjBean and LivesBean
 * implement Serializable, so the obj part and its lessons can be serialized apart from the outer
 * response.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class Vip1v1CoachCourseResponse extends BaseResponseMode {
    /**
     * obj is null until it is set, so callers reading getObj() must check it before reaching
     * lives.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Serializing an ObjBean also writes its lives list. That works only if the list and every
     * element are Serializable: an ArrayList of LivesBean qualifies, but a List implementation
     * that is not Serializable throws NotSerializableException.
     */
    public static class ObjBean implements Serializable {
        /**
         * canAppointment and canAppointmentCount are separate fields with separate setters, and
         * nothing here keeps the flag and the count in step, so code that changes one should
         * update the other.
         */
        private boolean canAppointment;
        private int canAppointmentCount;
        /**
         * appointmentTost, appointmentDesc and description are plain display strings and are null
         * when never set.
         */
        private String appointmentTost;
        private String appointmentDesc;
        private String description;
        /**
         * lives may be null as well as empty, so check for null before iterating.
         */
        private List<LivesBean> lives;

        public boolean isCanAppointment() {
            return canAppointment;
        }

        public void setCanAppointment(boolean canAppointment) {
            this.canAppointment = canAppointment;
        }

        public int getCanAppointmentCount() {
            return canAppointmentCount;
        }

        public void setCanAppointmentCount(int canAppointmentCount) {
            this.canAppointmentCount = canAppointmentCount;
        }

        public String getAppointmentTost() {
            return appointmentTost;
        }

        public void setAppointmentTost(String appointmentTost) {
            this.appointmentTost = appointmentTost;
        }

        public String getAppointmentDesc() {
            return appointmentDesc;
        }

        public void setAppointmentDesc(String appointmentDesc) {
            this.appointmentDesc = appointmentDesc;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<LivesBean> getLives() {
            return lives;
        }

        public void setLives(List<LivesBean> lives) {
            this.lives = lives;
        }

        /**
         * LivesBean is Serializable but declares no serialVersionUID, so the JVM computes one from
         * the class shape. Adding, removing or renaming a member therefore makes lessons that were
         * serialized earlier fail to deserialize with InvalidClassException.
         */
        public static class LivesBean implements Serializable {
            /**
             * id is a String while classScheduleId and orderCourseId are longs, so comparisons
             * must use equals for id and == for the other two.
             */
            private String id;
            private long classScheduleId;
            private int lessonType;
            private int coachType;
            private String extendInfo;
            private String name;
            private String teacherId;
            private String teacherName;
            private long orderCourseId;
            private boolean courseLiveWay;
            /**
             * consumerType, status, livePlatform and liveType are raw int codes; an unset value
             * reads as 0, which cannot be told apart from a real code of 0.
             */
            private int consumerType;
            private int status;
            private int livePlatform;
            private int liveType;
            /**
             * startTime and endTime are stored as given, and nothing checks that endTime is not
             * before startTime.
             */
            private long startTime;
            private long endTime;
            private int makeupLessonStatus;
            private int classStatus;
            /**
             * canCancel is an int rather than a boolean, so callers must compare it with a
             * specific code instead of treating it as a flag.
             */
            private int canCancel;
            private int reportStatus;
            /**
             * reportUrl may be null, and it is stored apart from reportStatus, so check both
             * before opening a report.
             */
            private String reportUrl;
            private int switchLessonStatus;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public long getClassScheduleId() {
                return classScheduleId;
            }

            public void setClassScheduleId(long classScheduleId) {
                this.classScheduleId = classScheduleId;
            }

            public int getLessonType() {
                return lessonType;
            }

            public void setLessonType(int lessonType) {
                this.lessonType = lessonType;
            }

            public int getCoachType() {
                return coachType;
            }

            public void setCoachType(int coachType) {
                this.coachType = coachType;
            }

            public String getExtendInfo() {
                return extendInfo;
            }

            public void setExtendInfo(String extendInfo) {
                this.extendInfo = extendInfo;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public long getOrderCourseId() {
                return orderCourseId;
            }

            public void setOrderCourseId(long orderCourseId) {
                this.orderCourseId = orderCourseId;
            }

            public boolean isCourseLiveWay() {
                return courseLiveWay;
            }

            public void setCourseLiveWay(boolean courseLiveWay) {
                this.courseLiveWay = courseLiveWay;
            }

            public int getConsumerType() {
                return consumerType;
            }

            public void setConsumerType(int consumerType) {
                this.consumerType = consumerType;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getLivePlatform() {
                return livePlatform;
            }

            public void setLivePlatform(int livePlatform) {
                this.livePlatform = livePlatform;
            }

            public int getLiveType() {
                return liveType;
            }

            public void setLiveType(int liveType) {
                this.liveType = liveType;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public int getMakeupLessonStatus() {
                return makeupLessonStatus;
            }

            public void setMakeupLessonStatus(int makeupLessonStatus) {
                this.makeupLessonStatus = makeupLessonStatus;
            }

            public int getClassStatus() {
                return classStatus;
            }

            public void setClassStatus(int classStatus) {
                this.classStatus = classStatus;
            }

            public int getCanCancel() {
                return canCancel;
            }

            public void setCanCancel(int canCancel) {
                this.canCancel = canCancel;
            }

            public int getReportStatus() {
                return reportStatus;
            }

            public void setReportStatus(int reportStatus) {
                this.reportStatus = reportStatus;
            }

            public String getReportUrl() {
                return reportUrl;
            }

            public void setReportUrl(String reportUrl) {
                this.reportUrl = reportUrl;
            }

            public int getSwitchLessonStatus() {
                return switchLessonStatus;
            }

            public void setSwitchLessonStatus(int switchLessonStatus) {
                this.switchLessonStatus = switchLessonStatus;
            }
        }
    }
}
