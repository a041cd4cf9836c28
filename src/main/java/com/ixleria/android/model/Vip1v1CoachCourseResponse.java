package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;
import java.util.List;

/**
 * The 1v1 coach timetable of an order: whether and how lessons can be booked, and the lessons with their state.
 */
public class Vip1v1CoachCourseResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private boolean canAppointment;
        private int canAppointmentCount;
        private String appointmentTost;
        private String appointmentDesc;
        private String description;
        private List<LivesBean> lives;

        public boolean isCanAppointment() {
            return canAppointment;
        }

        public int getCanAppointmentCount() {
            return canAppointmentCount;
        }

        public String getAppointmentTost() {
            return appointmentTost;
        }

        public String getAppointmentDesc() {
            return appointmentDesc;
        }

        public String getDescription() {
            return description;
        }

        public List<LivesBean> getLives() {
            return lives;
        }

        public static class LivesBean {
            private String id;
            private long classScheduleId;
            private String name;
            private String teacherId;
            private String teacherName;
            private long startTime;
            private long endTime;
            private int status;
            private int classStatus;
            private int lessonType;
            private int coachType;
            private String extendInfo;
            private boolean courseLiveWay;
            private long orderCourseId;
            private int livePlatform;
            private int liveType;
            private int consumerType;
            private int makeupLessonStatus;
            private int switchLessonStatus;
            private int reportStatus;
            private String reportUrl;
            private int canCancel;

            public String getId() {
                return id;
            }

            public long getClassScheduleId() {
                return classScheduleId;
            }

            public String getName() {
                return name;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public int getStatus() {
                return status;
            }

            public int getClassStatus() {
                return classStatus;
            }

            public int getLessonType() {
                return lessonType;
            }

            public int getCoachType() {
                return coachType;
            }

            public String getExtendInfo() {
                return extendInfo;
            }

            public boolean isCourseLiveWay() {
                return courseLiveWay;
            }

            public long getOrderCourseId() {
                return orderCourseId;
            }

            public int getLivePlatform() {
                return livePlatform;
            }

            public int getLiveType() {
                return liveType;
            }

            public int getConsumerType() {
                return consumerType;
            }

            public int getMakeupLessonStatus() {
                return makeupLessonStatus;
            }

            public int getSwitchLessonStatus() {
                return switchLessonStatus;
            }

            public int getReportStatus() {
                return reportStatus;
            }

            public String getReportUrl() {
                return reportUrl;
            }

            public int getCanCancel() {
                return canCancel;
            }
        }
    }
}
