/*
 * Response model for a lesson report. obj carries a coach type, a score, a list of score strings,
 * a live status, an id, a consumer type, contact strings, question and advice texts, subject and
 * teacher names, and an annex name. The class only stores values: no field is checked or derived
 * from another.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoachReportResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private int coachType;
        /**
         * A single String held apart from scoreList; nothing keeps the two in step.
         */
        private String score;
        private int liveStatus;
        /**
         * A long that is 0 when unset.
         */
        private long id;
        /**
         * A String here, while ClassListResponse records hold consumerType as an int. Values from
         * the two cannot be compared without a conversion.
         */
        private String consumerType;
        private String phone;
        private String skype;
        private String QQ;
        private String question;
        private String advice;
        private String subjectName;
        private String teacherName;
        private String annexName;
        /**
         * Declared as ArrayList rather than List, so setScoreList accepts only an ArrayList or a
         * subclass. The reference is kept as given and may be null.
         */
        private ArrayList<String> scoreList;

        public int getCoachType() {
            return coachType;
        }

        public void setCoachType(int coachType) {
            this.coachType = coachType;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getConsumerType() {
            return consumerType;
        }

        public void setConsumerType(String consumerType) {
            this.consumerType = consumerType;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSkype() {
            return skype;
        }

        public void setSkype(String skype) {
            this.skype = skype;
        }

        public String getQQ() {
            return QQ;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getAnnexName() {
            return annexName;
        }

        public void setAnnexName(String annexName) {
            this.annexName = annexName;
        }

        public ArrayList<String> getScoreList() {
            return scoreList;
        }

        public void setScoreList(ArrayList<String> scoreList) {
            this.scoreList = scoreList;
        }
    }
}
