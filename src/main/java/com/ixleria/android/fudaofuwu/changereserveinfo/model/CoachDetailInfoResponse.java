/*
 * Response model for one tutoring session's details: a payload bean of plain fields with matching
 * getters and setters, and no checks or derived values. Setters store what they receive. Until a
 * field is set, numbers read as 0 and text reads as null, so a reader cannot tell a missing number
 * from a real 0. The start time is held both as startTime and as startTimeCn, while the end time
 * exists only in its Cn form.
 */
package com.ixleria.android.fudaofuwu.changereserveinfo.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class CoachDetailInfoResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Serializable so the payload can be passed on in an Intent or Bundle; each field is reached
     * only through its own getter and setter.
     */
    public static class ObjBean implements Serializable {
        private String startTimeCn;
        private String endTimeCn;
        private String subjectName;
        private String subjectRemark;
        /**
         * coachType, dataStatus, liveStatus and consumerType are plain int codes; this class gives
         * no meaning to any value.
         */
        private int coachType;
        /**
         * The contact fields skype, QQ and phone are independent strings, and any of them may be
         * null.
         */
        private String skype;
        private String QQ;
        private String phone;
        /**
         * lessonRecordId and id are separate long fields; neither is derived from the other.
         */
        private long lessonRecordId;
        private String teacherName;
        private int dataStatus;
        private int liveStatus;
        private long id;
        private int consumerType;
        private String startTime;

        public String getStartTimeCn() {
            return startTimeCn;
        }

        public void setStartTimeCn(String startTimeCn) {
            this.startTimeCn = startTimeCn;
        }

        public String getEndTimeCn() {
            return endTimeCn;
        }

        public void setEndTimeCn(String endTimeCn) {
            this.endTimeCn = endTimeCn;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getSubjectRemark() {
            return subjectRemark;
        }

        public void setSubjectRemark(String subjectRemark) {
            this.subjectRemark = subjectRemark;
        }

        public int getCoachType() {
            return coachType;
        }

        public void setCoachType(int coachType) {
            this.coachType = coachType;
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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public long getLessonRecordId() {
            return lessonRecordId;
        }

        public void setLessonRecordId(long lessonRecordId) {
            this.lessonRecordId = lessonRecordId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public int getDataStatus() {
            return dataStatus;
        }

        public void setDataStatus(int dataStatus) {
            this.dataStatus = dataStatus;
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

        public int getConsumerType() {
            return consumerType;
        }

        public void setConsumerType(int consumerType) {
            this.consumerType = consumerType;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }
}
