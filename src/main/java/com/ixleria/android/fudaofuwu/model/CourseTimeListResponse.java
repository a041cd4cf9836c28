/*
 * Response model whose obj holds a list of courses. Each course has a name, the id of an origin
 * lesson record, start and end times in two string forms each, and a remedy flag.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class CourseTimeListResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private List<CourseListBean> courseList;

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseListBean> courseList) {
            this.courseList = courseList;
        }

        /**
         * Shares its simple name with the CourseListBean of CourseNameListResponse but is a
         * separate nested class. Code that uses both must name each through its outer class.
         */
        public static class CourseListBean implements Serializable {
            private String courseName;
            /**
             * A long that is 0 when unset.
             */
            private long originLessonRecordId;
            /**
             * Start and end are Strings here, while ClassListResponse records keep startTime and
             * endTime as longs.
             */
            private String startTime;
            private String endTime;
            private String startTimeCn;
            private String endTimeCn;
            /**
             * The accessors isIsRemedy and setIsRemedy keep the field's is prefix, as in
             * ClassListResponse; the flag is false when unset.
             */
            private boolean isRemedy;

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public long getOriginLessonRecordId() {
                return originLessonRecordId;
            }

            public void setOriginLessonRecordId(long originLessonRecordId) {
                this.originLessonRecordId = originLessonRecordId;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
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

            public boolean isIsRemedy() {
                return isRemedy;
            }

            public void setIsRemedy(boolean isRemedy) {
                this.isRemedy = isRemedy;
            }
        }
    }
}
