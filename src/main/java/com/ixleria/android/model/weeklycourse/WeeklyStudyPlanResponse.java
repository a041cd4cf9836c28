/*
 * Holds the reply for a weekly study plan: an optional ObjBean with a goal, lower and upper
 * limits, an end date, a last-week flag and a list of plan dates, exposed only through getters and
 * setters.
 */
package com.ixleria.android.model.weeklycourse;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * 周学习计划
 */

public class WeeklyStudyPlanResponse extends BaseResponseMode{

    /**
     * Null until setObj is called, so callers must check getObj() before reading any field.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        /**
         * No check ties botLimit, learningGoal and topLimit together; values in any order are
         * stored as given.
         */
        private int botLimit;
        private boolean isLastWeek;
        private int learningGoal;
        private String planEndDate;
        private int topLimit;
        private List<String> planDate;

        public int getLearningGoal() {
            return learningGoal;
        }

        public void setLearningGoal(int learningGoal) {
            this.learningGoal = learningGoal;
        }

        public int getTopLimit() {
            return topLimit;
        }

        public void setTopLimit(int topLimit) {
            this.topLimit = topLimit;
        }

        public int getBotLimit() {
            return botLimit;
        }

        public void setBotLimit(int botLimit) {
            this.botLimit = botLimit;
        }

        public String getPlanEndDate() {
            return planEndDate;
        }

        public void setPlanEndDate(String planEndDate) {
            this.planEndDate = planEndDate;
        }

        /**
         * Named isIsLastWeek/setIsLastWeek, so bean tools see a property called isLastWeek,
         * matching the field name.
         */
        public boolean isIsLastWeek() {
            return isLastWeek;
        }

        public void setIsLastWeek(boolean isLastWeek) {
            this.isLastWeek = isLastWeek;
        }

        public List<String> getPlanDate() {
            return planDate;
        }

        public void setPlanDate(List<String> planDate) {
            this.planDate = planDate;
        }
    }
}
