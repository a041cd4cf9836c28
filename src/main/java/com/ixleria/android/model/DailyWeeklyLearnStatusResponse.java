/*
 * Nests a study-week reply as obj, which holds the week title, today's position and the days list.
 * Each day has a time, an int status and a display text. Only getters exist, so fields the reply
 * lacks keep Java defaults: null for lists and strings, 0 for numbers.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * The days of a study week, its title and the position of today.
 */
public class DailyWeeklyLearnStatusResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String taskWeekDesc;
        /**
         * Read alongside days; nothing here keeps the two in step, so check it against days.size()
         * before using it as an index.
         */
        private int position;
        private List<DaysBean> days;

        public String getTaskWeekDesc() {
            return taskWeekDesc;
        }

        public int getPosition() {
            return position;
        }

        public List<DaysBean> getDays() {
            return days;
        }

        public static class DaysBean {
            private long time;
            private int status;
            private String timeDesc;

            public long getTime() {
                return time;
            }

            public int getStatus() {
                return status;
            }

            public String getTimeDesc() {
                return timeDesc;
            }
        }
    }
}
