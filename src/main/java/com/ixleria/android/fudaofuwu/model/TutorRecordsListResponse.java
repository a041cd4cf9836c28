/*
 * Holds a paged list of tutoring records as a response built on BaseResponseMode. Its obj carries
 * currentPage, totalPage and the record list. Each record holds ids, subject and teacher details,
 * contact accounts, int status and type codes, boolean display flags, and start and end times as
 * both longs and Cn strings. The classes only store values through getters and setters; no field
 * is checked, derived or kept in step with another.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;
import java.util.List;

public class TutorRecordsListResponse extends BaseResponseMode {

    /**
     * Null until setObj is called, and getObj returns it unchecked.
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
         * Page counters are stored as given; nothing here checks that currentPage stays within
         * totalPage or fixes whether pages count from 0 or 1.
         */
        private int currentPage;
        private int totalPage;
        /**
         * Returned as stored; null until setRecordList is called.
         */
        private List<RecordListBean> recordList;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        public void setRecordList(List<RecordListBean> recordList) {
            this.recordList = recordList;
        }

        /**
         * Only this record type implements Serializable; ObjBean and the response wrapper do not.
         * A single record can therefore go through Java serialization, for instance into an
         * Android Bundle, but the page as a whole cannot.
         */
        public static class RecordListBean implements Serializable {

            /**
             * Status and type codes are kept as raw ints with no label mapping in this class; any
             * code never set reads 0.
             */
            private int liveStatus;
            /**
             * id and lessonRecordId are two separate long values, set independently; neither is
             * derived from the other.
             */
            private long id;
            private int coachStatus;
            private int coachType;
            /**
             * Start and end are held as longs, while startTimeCn and endTimeCn carry text forms.
             * The numeric and text values are set separately, and nothing keeps them in step.
             */
            private long endTime;
            /**
             * Boolean fields use an is-prefixed name with getter isX and setter setX, for example
             * isRemedy() and setRemedy(boolean); all default to false.
             */
            private boolean isRemedy;
            private long startTime;
            private long lessonRecordId;
            private String phone;
            private int subjectId;
            private String subjectName;
            private String subjectRemark;
            private String teacherName;
            private int dataStatus;
            /**
             * weekDesc is plain text and isShowWeek is a separate flag; getWeekDesc returns the
             * text whatever the flag says.
             */
            private String weekDesc;
            private boolean isShowWeek;
            private String skype;//skype 账号
            private String qQ;//qq账号
            private String startTimeCn;
            private String endTimeCn;

            /**
             * coachTypeName is set apart from the coachType code; nothing here derives one from
             * the other.
             */
            private String coachTypeName;

            private int consumerType;
            /**
             * 是否要显示此条记录
             */
            private boolean isDisplay;

            /**
             * 是否有支持功能
             */
            private boolean isSupport;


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

            public int getCoachStatus() {
                return coachStatus;
            }

            public void setCoachStatus(int coachStatus) {
                this.coachStatus = coachStatus;
            }

            public int getCoachType() {
                return coachType;
            }

            public void setCoachType(int coachType) {
                this.coachType = coachType;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public boolean isRemedy() {
                return isRemedy;
            }

            public void setRemedy(boolean remedy) {
                isRemedy = remedy;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getLessonRecordId() {
                return lessonRecordId;
            }

            public void setLessonRecordId(long lessonRecordId) {
                this.lessonRecordId = lessonRecordId;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public int getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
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

            public String getWeekDesc() {
                return weekDesc;
            }

            public void setWeekDesc(String weekDesc) {
                this.weekDesc = weekDesc;
            }

            public boolean isShowWeek() {
                return isShowWeek;
            }

            public void setShowWeek(boolean showWeek) {
                isShowWeek = showWeek;
            }

            public String getSkype() {
                return skype;
            }

            public void setSkype(String skype) {
                this.skype = skype;
            }

            /**
             * Because the field is named qQ, its accessors are getqQ and setqQ with a lowercase q,
             * and callers must use those exact names.
             */
            public String getqQ() {
                return qQ;
            }

            public void setqQ(String qQ) {
                this.qQ = qQ;
            }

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

            public String getCoachTypeName() {
                return coachTypeName;
            }

            public void setCoachTypeName(String coachTypeName) {
                this.coachTypeName = coachTypeName;
            }

            public int getConsumerType() {
                return consumerType;
            }

            public void setConsumerType(int consumerType) {
                this.consumerType = consumerType;
            }

            public boolean isDisplay() {
                return isDisplay;
            }

            public void setDisplay(boolean display) {
                isDisplay = display;
            }

            public boolean isSupport() {
                return isSupport;
            }

            public void setSupport(boolean support) {
                isSupport = support;
            }
        }
    }
}
