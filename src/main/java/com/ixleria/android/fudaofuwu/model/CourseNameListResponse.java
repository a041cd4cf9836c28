/*
 * Response model whose obj holds a list of courses, each pairing a coachOrderId with a course
 * name.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class CourseNameListResponse extends BaseResponseMode {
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

        public static class CourseListBean implements Serializable {
            /**
             * A long here, while AppointmentTutorListResponse keeps coachOrderId as a String, so
             * matching entries from the two needs a conversion.
             */
            private long coachOrderId;
            private String courseName;

            public long getCoachOrderId() {
                return coachOrderId;
            }

            public void setCoachOrderId(long coachOrderId) {
                this.coachOrderId = coachOrderId;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }
        }
    }
}
