/*
 * Response model for a run of days with lessons. obj holds a remedyShow flag and the day list, and
 * each day holds its dayVal, a product id, an order number and its lesson records. DateListBean
 * implements RenderProvider, so a pager that asks a day for its renderer gets a
 * TodayCourseListRender. TodayCourseWeekAdapter pages the same list into weeks by parsing dayVal
 * as yyyy-MM-dd. Apart from getRender, the classes only store and return values.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.fudaofuwu.todaycourse.TodayCourseListRender;
import com.ixleria.android.pager.PageRenderer;
import com.ixleria.android.pager.RenderProvider;

import java.io.Serializable;
import java.util.List;

public class ClassListResponse extends BaseResponseMode {
    /**
     * Null until set; getObj returns it as stored.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * A plain flag that defaults to false when unset.
         */
        private boolean remedyShow;
        /**
         * Order matters to TodayCourseWeekAdapter, which puts list index i on week page i / 7 in
         * slot i % 7. For example, index 9 lands on page 1, slot 2, and the first seven entries
         * form page 0.
         */
        private List<DateListBean> dateList;

        public boolean isRemedyShow() {
            return remedyShow;
        }

        public void setRemedyShow(boolean remedyShow) {
            this.remedyShow = remedyShow;
        }

        public List<DateListBean> getDateList() {
            return dateList;
        }

        public void setDateList(List<DateListBean> dateList) {
            this.dateList = dateList;
        }

        /**
         * Each day is both data and, through RenderProvider, the source of its own page renderer.
         */
        public static class DateListBean implements Serializable, RenderProvider {

            /** A day of the tutoring week is drawn by its lesson list. */
            @Override
            public PageRenderer getRender() {
                // Builds a new renderer on every call. Nothing is cached or shared between days,
                // and none of this day's fields are handed to the renderer here.
                return new TodayCourseListRender();
            }

            /**
             * TodayCourseWeekAdapter reads this as yyyy-MM-dd. Text that does not parse, or a null
             * value, is shown there without a weekday name.
             */
            private String dayVal;
            private long productId;
            private String orderNo;
            /**
             * Lesson records of this day, kept as given. No order, count or non-null rule is
             * imposed here.
             */
            private List<RecordListBean> recordList;

            public String getDayVal() {
                return dayVal;
            }

            public void setDayVal(String dayVal) {
                this.dayVal = dayVal;
            }

            public long getProductId() {
                return productId;
            }

            public void setProductId(long productId) {
                this.productId = productId;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public List<RecordListBean> getRecordList() {
                return recordList;
            }

            public void setRecordList(List<RecordListBean> recordList) {
                this.recordList = recordList;
            }

            public static class RecordListBean implements Serializable {
                /**
                 * id and lessonRecordId are separate longs, and the bean does not relate one to
                 * the other. Both are 0 when unset.
                 */
                private long id;
                /**
                 * liveStatus, coachStatus, coachType, consumerType and dataStatus are raw ints
                 * with no named values here, and each is 0 when unset. consumerType is an int here
                 * but a String in CoachReportResponse.
                 */
                private int liveStatus;
                private int coachStatus;
                private int coachType;
                private int consumerType;
                private int dataStatus;
                /**
                 * startTime and endTime are longs stored next to the string forms startTimeCn and
                 * endTimeCn. The bean does not derive one form from the other, so they can
                 * disagree if they are set apart.
                 */
                private long startTime;
                private long endTime;
                private String startTimeCn;
                private String endTimeCn;
                private long lessonRecordId;
                /**
                 * Defaults to false. Its accessors keep the field's is prefix, giving isIsRemedy
                 * and setIsRemedy.
                 */
                private boolean isRemedy;
                private boolean isDisplay; // the server's key, as in TutorRecordsListResponse
                private String phone;
                private String skype;
                private String qQ;
                private String subjectName;
                private String subjectRemark;
                private String teacherName;

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public int getLiveStatus() {
                    return liveStatus;
                }

                public void setLiveStatus(int liveStatus) {
                    this.liveStatus = liveStatus;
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

                public int getConsumerType() {
                    return consumerType;
                }

                public void setConsumerType(int consumerType) {
                    this.consumerType = consumerType;
                }

                public int getDataStatus() {
                    return dataStatus;
                }

                public void setDataStatus(int dataStatus) {
                    this.dataStatus = dataStatus;
                }

                public long getStartTime() {
                    return startTime;
                }

                public void setStartTime(long startTime) {
                    this.startTime = startTime;
                }

                public long getEndTime() {
                    return endTime;
                }

                public void setEndTime(long endTime) {
                    this.endTime = endTime;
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

                public long getLessonRecordId() {
                    return lessonRecordId;
                }

                public void setLessonRecordId(long lessonRecordId) {
                    this.lessonRecordId = lessonRecordId;
                }

                public boolean isIsRemedy() {
                    return isRemedy;
                }

                public void setIsRemedy(boolean isRemedy) {
                    this.isRemedy = isRemedy;
                }

                /**
                 * The accessors drop the is prefix that the field keeps, unlike isIsRemedy above.
                 * Renaming either side changes which names the bean exposes.
                 */
                public boolean isDisplay() {
                    return isDisplay;
                }

                public void setDisplay(boolean display) {
                    this.isDisplay = display;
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

                /**
                 * getqQ and setqQ follow the field qQ as it stands, whereas CoachFailResponse and
                 * GetUserInfoResponse use an upper-case QQ with getQQ.
                 */
                public String getqQ() {
                    return qQ;
                }

                public void setqQ(String qQ) {
                    this.qQ = qQ;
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
            }
        }
    }
}
