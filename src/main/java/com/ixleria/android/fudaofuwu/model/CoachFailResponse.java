/*
 * Response model whose obj holds a coach type, a failure reason, a reserve time text, three
 * contact strings, and subject and teacher names. It has plain getters and setters and no logic.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class CoachFailResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * A raw int with no named values here; it is 0 when unset.
         */
        private int coachType;
        private String failureReason;
        /**
         * The reserve time is a single string, unlike the separate start and end fields of the
         * other lesson models.
         */
        private String reserveTime;
        private String phone;
        private String skype;
        /**
         * Upper-case QQ with getQQ and setQQ, as in GetUserInfoResponse, while ClassListResponse
         * records name the same kind of field qQ.
         */
        private String QQ;
        private String subjectName;
        private String teacherName;

        public int getCoachType() {
            return coachType;
        }

        public void setCoachType(int coachType) {
            this.coachType = coachType;
        }

        public String getFailureReason() {
            return failureReason;
        }

        public void setFailureReason(String failureReason) {
            this.failureReason = failureReason;
        }

        public String getReserveTime() {
            return reserveTime;
        }

        public void setReserveTime(String reserveTime) {
            this.reserveTime = reserveTime;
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
    }
}
