/*
 * Carries a list of past weeks under obj, one ObjBean per week. Each week has its label, month
 * number, lesson description, two flags, and start and end strings. Unlike WeeklyCourseResponse,
 * obj here is a List, and the week bounds are strings rather than longs.
 */
package com.ixleria.android.model.weeklycourse;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class HistoryWeeklyCourseResponse extends BaseResponseMode {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String currentWeek;
        private int month;
        private String lessonDesc;
        /**
         * Read through isFinished and isCurrentWeek; both return false when unset.
         */
        private boolean isFinished;
        private boolean isCurrentWeek;
        private String startTime;
        private String endTime;

        public String getCurrentWeek() {
            return currentWeek;
        }

        public int getMonth() {
            return month;
        }

        public String getLessonDesc() {
            return lessonDesc;
        }

        public boolean isFinished() {
            return isFinished;
        }

        public boolean isCurrentWeek() {
            return isCurrentWeek;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
