/*
 * Response model whose obj is a list of session records. Callers read getObj() and then each
 * ObjBean's getters, since nothing here sets any field. Each record carries ids, names, a start
 * time and an end time as longs, a report URL and several live-related int codes.
 */
package com.ixleria.android.chuguo.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

/**
 * The coaching sessions of one service.
 */
public class RecordListResponse extends BaseResponseMode {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private int recordId;
        private int consumerType;
        private String serviceName;
        private String teacherName;
        private int coachType;
        /**
         * Start and end times are plain longs, and nothing here fixes their unit or checks that
         * endTime comes after startTime.
         */
        private long startTime;
        private long endTime;
        /**
         * The URL stays null when it is not filled, because nothing here defaults it.
         */
        private String courseReportUrl;
        /** 0 not started, 1 live, 3 replay being made, 4 replay. */
        private int liveStatus;
        /**
         * livePlatform and liveType are raw ints, and this class fixes no meaning for either of
         * them.
         */
        private int livePlatform;
        private int liveType;

        public int getRecordId() {
            return recordId;
        }

        public int getConsumerType() {
            return consumerType;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public int getCoachType() {
            return coachType;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getCourseReportUrl() {
            return courseReportUrl;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public int getLivePlatform() {
            return livePlatform;
        }

        public int getLiveType() {
            return liveType;
        }
    }
}
