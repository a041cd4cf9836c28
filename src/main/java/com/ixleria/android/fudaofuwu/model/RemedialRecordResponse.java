/*
 * Holds a server response (on top of BaseResponseMode) whose obj carries a list-level remedy flag
 * and a list of records. Each record stores ids, a failure reason, two flags, times in plain and
 * Cn string forms, and an int status code. getStatusStr is the only logic: it turns status into a
 * display label. Everything else is a plain getter or setter, and nothing is validated or derived.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

public class RemedialRecordResponse extends BaseResponseMode {

    /**
     * Null until setObj is called, and getObj returns it unchecked, so callers must test for null.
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
         * List-level flag, read by isCanRemedy and written by setCanRemedy. It is false until set,
         * and each record also carries its own isGoRemedy and isRemedyDone flags.
         */
        private boolean isCanRemedy;
        /**
         * Returned as stored, with no copy or null guard; null until setRecordList is called.
         */
        private List<RecordListBean> recordList;

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        public void setRecordList(List<RecordListBean> recordList) {
            this.recordList = recordList;
        }

        public boolean isCanRemedy() {
            return isCanRemedy;
        }

        public void setCanRemedy(boolean canRemedy) {
            isCanRemedy = canRemedy;
        }

        public static class RecordListBean {

            /**
             * Each time comes in two parallel string forms, plain and Cn, each with its own
             * setter; nothing here derives one from the other or keeps them in step.
             */
            private String applyTime;
            private String applyTimeCn;
            private String endTime;
            private String endTimeCn;
            private String failedReason;
            private boolean isGoRemedy;
            private long lessonRecordId;
            private String originClassName;
            private String startTime;
            private String startTimeCn;
            private long coachOrderId;
            /**
             * Raw status code that getStatusStr turns into a label; a record that never had it set
             * holds 0.
             */
            private int status;
            private long lessonRemedyApplyId;
            private boolean isRemedyDone;  //补课记录是否已经完成

            public String getApplyTime() {
                return applyTime;
            }

            public void setApplyTime(String applyTime) {
                this.applyTime = applyTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getFailedReason() {
                return failedReason;
            }

            public void setFailedReason(String failedReason) {
                this.failedReason = failedReason;
            }

            /**
             * isIsGoRemedy/setIsGoRemedy and isGoRemedy/setGoRemedy read and write the same
             * isGoRemedy field, so a value set through either pair is seen by both.
             */
            public boolean isIsGoRemedy() {
                return isGoRemedy;
            }

            public void setIsGoRemedy(boolean isGoRemedy) {
                this.isGoRemedy = isGoRemedy;
            }

            public boolean isGoRemedy() {
                return isGoRemedy;
            }

            public void setGoRemedy(boolean goRemedy) {
                isGoRemedy = goRemedy;
            }

            public long getLessonRecordId() {
                return lessonRecordId;
            }

            public void setLessonRecordId(long lessonRecordId) {
                this.lessonRecordId = lessonRecordId;
            }

            public String getOriginClassName() {
                return originClassName;
            }

            public void setOriginClassName(String originClassName) {
                this.originClassName = originClassName;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public long getCoachOrderId() {
                return coachOrderId;
            }

            public void setCoachOrderId(long coachOrderId) {
                this.coachOrderId = coachOrderId;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getLessonRemedyApplyId() {
                return lessonRemedyApplyId;
            }

            public void setLessonRemedyApplyId(long lessonRemedyApplyId) {
                this.lessonRemedyApplyId = lessonRemedyApplyId;
            }

            public boolean isRemedyDone() {
                return isRemedyDone;
            }

            public void setRemedyDone(boolean remedyDone) {
                isRemedyDone = remedyDone;
            }

            /**
             * Maps status to a review label: 1 gives under review, 2 gives review passed, and 3
             * gives not passed. Any other value, including the default 0, gives an empty string
             * rather than null, so the result can be shown as is.
             */
            public String getStatusStr(){
                if (status == 1) {
                    return "审核中";
                } else if (status == 2) {
                    return "审核已通过";
                } else if (status == 3) {
                    return "未通过";
                }else {
                    return "";
                }
            }

            public String getApplyTimeCn() {
                return applyTimeCn;
            }

            public void setApplyTimeCn(String applyTimeCn) {
                this.applyTimeCn = applyTimeCn;
            }

            public String getEndTimeCn() {
                return endTimeCn;
            }

            public void setEndTimeCn(String endTimeCn) {
                this.endTimeCn = endTimeCn;
            }

            public String getStartTimeCn() {
                return startTimeCn;
            }

            public void setStartTimeCn(String startTimeCn) {
                this.startTimeCn = startTimeCn;
            }

        }
    }
}
