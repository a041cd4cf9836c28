/*
 * Response model that carries a list of exam entries on top of whatever BaseResponseMode holds.
 * Each ObjBean holds a time point, name, URL and number, plus an isShown flag that can be changed
 * separately through setShown. All members are plain getters and setters with no checks.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

public class ExerciseModel extends BaseResponseMode {
    /**
     * Stays null until setObj is called. The setter stores the caller's list reference as given.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * One exam entry. Its fields start at 0, null or false until their setters run.
     */
    public static class ObjBean {

        private float timePoint;
        private String examName;
        private String examUrl;
        private String examNum;
        /**
         * Unlike the other fields, this flag is read through isShown() and written through
         * setShown(), so accessor-name based tools see it as property "shown".
         */
        private boolean isShown;

        public String getExamName() {
            return examName;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }

        public String getExamNum() {
            return examNum;
        }

        public void setExamNum(String examNum) {
            this.examNum = examNum;
        }

        public String getExamUrl() {
            return examUrl;
        }

        public void setExamUrl(String examUrl) {
            this.examUrl = examUrl;
        }

        public float getTimePoint() {
            return timePoint;
        }

        public void setTimePoint(float timePoint) {
            this.timePoint = timePoint;
        }

        public boolean isShown() {
            return isShown;
        }

        public void setShown(boolean shown) {
            isShown = shown;
        }
    }
}
