package com.ixleria.android.daylycourse.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Answer of changing the exam date: the new schedule range and days left to the exam.
 */
public class ModifyExamTimeModel extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String scheduleStartTime;
        private String scheduleEndTime;
        private int examDown;

        public String getScheduleStartTime() {
            return scheduleStartTime;
        }

        public String getScheduleEndTime() {
            return scheduleEndTime;
        }

        public int getExamDown() {
            return examDown;
        }
    }
}
