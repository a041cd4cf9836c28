/*
 * Describes the tutoring payload under obj. It splits into service entries, progress counts, a
 * per-category period list and a list of live sessions. Every field is private with a getter, and
 * only serviceList also has a setter, so that list is the one part callers can replace. Counts
 * arrive as strings and need parsing before any arithmetic, and each list reads null until set.
 */
package com.ixleria.android.model.viptutor;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.CourseServiceModel;
import java.util.List;

/**
 * The VIP tutoring course of an order: its services, periods done and in all, the period breakdown and the lessons.
 */
public class VipTutorCourseResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * The only field with a setter, so calling code can swap or clear this list of
         * CourseServiceModel entries.
         */
        private List<CourseServiceModel> serviceList;
        /**
         * Strings, not numbers, so parse them before comparing: as text, "12" sorts before "3".
         */
        private String finishedPeriod;
        private String totalPeriod;
        private List<PeriodDetailBean> periodDetail;
        private List<LivesBean> lives;

        public List<CourseServiceModel> getServiceList() {
            return serviceList;
        }

        public void setServiceList(List<CourseServiceModel> serviceList) {
            this.serviceList = serviceList;
        }

        public String getFinishedPeriod() {
            return finishedPeriod;
        }

        public String getTotalPeriod() {
            return totalPeriod;
        }

        public List<PeriodDetailBean> getPeriodDetail() {
            return periodDetail;
        }

        public List<LivesBean> getLives() {
            return lives;
        }

        /**
         * One row of the period breakdown: a name with its own totalPeriod, which is also a
         * string.
         */
        public static class PeriodDetailBean {
            private String name;
            private String totalPeriod;

            public String getName() {
                return name;
            }

            public String getTotalPeriod() {
                return totalPeriod;
            }
        }

        /**
         * One live lesson. Its id is a String, and its start and end are longs with no unit fixed
         * here. The int codes status, courseStatus, coachType, livePlatform, liveType,
         * consumerType and tabStatus pass through without interpretation.
         */
        public static class LivesBean {
            private String id;
            private String name;
            private String teacherName;
            /**
             * Primitive longs read zero when unset, so a zero start or end cannot be told apart
             * from an absent value.
             */
            private long startTime;
            private long endTime;
            private int status;
            private int courseStatus;
            private int coachType;
            /**
             * Opaque text carried with the lesson; this class does not parse it.
             */
            private String extendInfo;
            private int livePlatform;
            private int liveType;
            private int consumerType;
            /**
             * failReason and reportUrl are plain strings that stay null when unset.
             */
            private String failReason;
            private String reportUrl;
            private int tabStatus;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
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

            public int getCourseStatus() {
                return courseStatus;
            }

            public int getCoachType() {
                return coachType;
            }

            public String getExtendInfo() {
                return extendInfo;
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

            public String getFailReason() {
                return failReason;
            }

            public String getReportUrl() {
                return reportUrl;
            }

            public int getTabStatus() {
                return tabStatus;
            }
        }
    }
}
