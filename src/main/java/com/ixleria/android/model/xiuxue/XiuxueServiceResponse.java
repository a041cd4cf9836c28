/*
 * Holds a reply for the service named here: an ObjBean with a count, a status code, a time string,
 * two long timestamps and a same-day flag, exposed through plain getters and setters.
 */
package com.ixleria.android.model.xiuxue;

import com.ixleria.android.BaseResponseMode;

/**
 * 休学服务
 */

public class XiuxueServiceResponse extends BaseResponseMode {

    /**
     * Null until set, so readers must check getObj() first.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private int dropoutSize;
        private int dropoutStatus;
        private String dropoutTime;
        /**
         * nowTime and overTime are longs while dropoutTime is a String, so comparing them needs
         * parsing; nothing here checks their order.
         */
        private long nowTime;
        private boolean isToDay;
        private long overTime;

        public int getDropoutSize() {
            return dropoutSize;
        }

        public void setDropoutSize(int dropoutSize) {
            this.dropoutSize = dropoutSize;
        }

        public int getDropoutStatus() {
            return dropoutStatus;
        }

        public void setDropoutStatus(int dropoutStatus) {
            this.dropoutStatus = dropoutStatus;
        }

        public String getDropoutTime() {
            return dropoutTime;
        }

        public void setDropoutTime(String dropoutTime) {
            this.dropoutTime = dropoutTime;
        }

        public long getNowTime() {
            return nowTime;
        }

        public void setNowTime(long nowTime) {
            this.nowTime = nowTime;
        }

        /**
         * The accessor pair isToDay/setToDay makes bean tools see a property named toDay, not
         * isToDay as the field is named.
         */
        public boolean isToDay() {
            return isToDay;
        }

        public void setToDay(boolean toDay) {
            isToDay = toDay;
        }

        public long getOverTime() {
            return overTime;
        }

        public void setOverTime(long overTime) {
            this.overTime = overTime;
        }
    }
}
