package com.ixleria.android.chuguo.model;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;
import java.util.List;

/**
 * The coaching services of a study-abroad course, one entry per service.
 */
public class VipCoachCourseResponse extends BaseResponseMode {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private long serviceId;
        private String serviceName;
        /** Coaching sessions still to book. */
        private int notClassTimes;
        /** The nearest booked session; null when there is none. */
        private ServiceNoticeBean serviceNotice;

        public long getServiceId() {
            return serviceId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public int getNotClassTimes() {
            return notClassTimes;
        }

        public ServiceNoticeBean getServiceNotice() {
            return serviceNotice;
        }

        public static class ServiceNoticeBean implements Serializable {
            private long startTime;
            /** 1 while the session is running. */
            private int status;

            public long getStartTime() {
                return startTime;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
