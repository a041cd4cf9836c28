/*
 * Carries a server reply for a coached course: the inherited base response plus one ObjBean with
 * course totals held as strings, a list of live sessions, per-item progress rows and the attached
 * services. The classes are plain getter/setter holders with no logic, so a reader calls getObj()
 * and walks its lists. ObjBean and its nested beans implement Serializable, so a whole reply can
 * go through Java serialization as long as every element type it holds is serializable too.
 */
package com.ixleria.android.model.vipcoach;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.CourseServiceModel;

import java.io.Serializable;
import java.util.List;

public class VipCoachCourseResponse extends BaseResponseMode {

    /**
     * Pins the stream version of this outer class only. The nested beans declare none, so the JVM
     * derives theirs from their shape, and adding or removing a field there makes older serialized
     * copies unreadable.
     */
    private static final long serialVersionUID = 8185610012915405279L;
    /**
     * Starts as an empty ObjBean rather than null, so getObj() returns an object until setObj is
     * called with null.
     */
    private ObjBean obj = new ObjBean();

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Body of the reply. Every count field is a String, so any arithmetic on bought, given,
     * finished or total periods needs parsing first and must handle null or non-numeric text.
     */
    public static class ObjBean implements Serializable {

        /**
         * The three lists default to null, and the setters keep the given reference without
         * copying. Callers must null-check before iterating, and a change made to a list taken
         * from a getter also changes this bean.
         */
        private List<LivesBean> lives;
        private String appointmentOpenTime;
        private String boughtPeriod;
        private String courseName;
        private String courseType;
        private String finishedPeriod;
        private String givePeriod;
        private String totalPeriod;
        private List<PeriodDetailBean> periodDetail;
        private List<CourseServiceModel> serviceList; //课程服务


        public String getAppointmentOpenTime() {
            return appointmentOpenTime;
        }

        public void setAppointmentOpenTime(String appointmentOpenTime) {
            this.appointmentOpenTime = appointmentOpenTime;
        }

        public String getBoughtPeriod() {
            return boughtPeriod;
        }

        public void setBoughtPeriod(String boughtPeriod) {
            this.boughtPeriod = boughtPeriod;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCourseType() {
            return courseType;
        }

        public void setCourseType(String courseType) {
            this.courseType = courseType;
        }

        public String getFinishedPeriod() {
            return finishedPeriod;
        }

        public void setFinishedPeriod(String finishedPeriod) {
            this.finishedPeriod = finishedPeriod;
        }

        public String getGivePeriod() {
            return givePeriod;
        }

        public void setGivePeriod(String givePeriod) {
            this.givePeriod = givePeriod;
        }

        public String getTotalPeriod() {
            return totalPeriod;
        }

        public void setTotalPeriod(String totalPeriod) {
            this.totalPeriod = totalPeriod;
        }

        public List<LivesBean> getLives() {
            return lives;
        }

        public void setLives(List<LivesBean> lives) {
            this.lives = lives;
        }

        public List<PeriodDetailBean> getPeriodDetail() {
            return periodDetail;
        }

        public void setPeriodDetail(List<PeriodDetailBean> periodDetail) {
            this.periodDetail = periodDetail;
        }

        public List<CourseServiceModel> getServiceList() {
            return serviceList;
        }

        public void setServiceList(List<CourseServiceModel> serviceList) {
            this.serviceList = serviceList;
        }

        /**
         * One scheduled live session. The status-like fields (status, coachType, reportStatus,
         * lessonType, livePlatform, liveType, makeupLessonStatus) are raw ints with no constants
         * or checks here, so their meaning and valid range come from the code that reads them.
         */
        public static class LivesBean implements Serializable {

            private String id;
            private String name;
            /**
             * schooltime is text while startTime, endTime and actualEndTime are longs. Nothing
             * here keeps them consistent with each other or requires endTime to follow startTime.
             */
            private String schooltime;
            private int status;

            private int coachType;
            private boolean supportReplay;

            private int reportStatus;
            private String reportUrl;

            private int lessonType;
            private String teacherName;//任课老师

            private String liveGroupId;

            private int livePlatform;

            /**
             * Primitive fields stay 0 or false when never set, and readers cannot tell that apart
             * from an explicit zero.
             */
            private long startTime;
            private long endTime;
            private int liveType;

            private String consumerType;
            /**
             * classScheduleId is a long while id is a String, so the two identifiers cannot be
             * compared directly.
             */
            private long classScheduleId;

            private int makeupLessonStatus;

            private long actualEndTime;

            /**
             * Stored as a single String with no parsing in this class.
             */
            private String extendInfo;

            public long getClassScheduleId() {
                return classScheduleId;
            }

            public void setClassScheduleId(long classScheduleId) {
                this.classScheduleId = classScheduleId;
            }

            public String getConsumerType() {
                return consumerType;
            }

            public void setConsumerType(String consumerType) {
                this.consumerType = consumerType;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLiveGroupId() {
                return liveGroupId;
            }

            public void setLiveGroupId(String liveGroupId) {
                this.liveGroupId = liveGroupId;
            }

            public int getLivePlatform() {
                return livePlatform;
            }

            public void setLivePlatform(int livePlatform) {
                this.livePlatform = livePlatform;
            }

            public int getLessonType() {
                return lessonType;
            }

            public void setLessonType(int lessonType) {
                this.lessonType = lessonType;
            }

            public int getLiveType() {
                return liveType;
            }

            public void setLiveType(int liveType) {
                this.liveType = liveType;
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

            public int getMakeupLessonStatus() {
                return makeupLessonStatus;
            }

            public void setMakeupLessonStatus(int makeupLessonStatus) {
                this.makeupLessonStatus = makeupLessonStatus;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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

            public String getSchooltime() {
                return schooltime;
            }

            public void setSchooltime(String schooltime) {
                this.schooltime = schooltime;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * The getter uses the is prefix, so bean-style tools see a property named
             * supportReplay.
             */
            public boolean isSupportReplay() {
                return supportReplay;
            }

            public void setSupportReplay(boolean supportReplay) {
                this.supportReplay = supportReplay;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public long getActualEndTime() {
                return actualEndTime;
            }

            public void setActualEndTime(long actualEndTime) {
                this.actualEndTime = actualEndTime;
            }
        }

        /**
         * One progress row that pairs a name with its finished count, again held as a String.
         */
        public static class PeriodDetailBean implements Serializable {

            private String finishedPeriod;
            private String name;

            public String getFinishedPeriod() {
                return finishedPeriod;
            }

            public void setFinishedPeriod(String finishedPeriod) {
                this.finishedPeriod = finishedPeriod;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
