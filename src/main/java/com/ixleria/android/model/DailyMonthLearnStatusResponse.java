/*
 * Nests a month-around learning reply as obj, then a days list, then each day's time and status
 * mark. Only getters exist, so a missing obj or days stays null. Here status is a String, unlike
 * the int status of the weekly reply.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * Learning status of each day around a month: the day and its status mark.
 */
public class DailyMonthLearnStatusResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<DaysBean> days;

        public List<DaysBean> getDays() {
            return days;
        }

        public static class DaysBean {
            private long time;
            private String status;

            public long getTime() {
                return time;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
