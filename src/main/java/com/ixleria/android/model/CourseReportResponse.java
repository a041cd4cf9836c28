/*
 * Holds the coach's course reports together with the filter choices of the report list.
 * subjectTypes and dateTypes are option lists whose checked flags can be changed, so the screen
 * can keep the current selection on these objects. Each report carries a subjectId and two time
 * flags, belongThisWeek and belongThisMonth. With these a report can be matched against a chosen
 * subject or period without parsing schoolTime.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * The coach's course reports with the subject and date filters of the report list.
 */
public class CourseReportResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * May be null or empty when the coach has no reports.
         */
        private List<CourseReportListBean> courseReportList;
        private List<SubjectTypesBean> subjectTypes;
        /**
         * Unlike the other two lists, this one has a setter, so the date options can be replaced
         * after parsing.
         */
        private List<DateTypesBean> dateTypes;

        public List<CourseReportListBean> getCourseReportList() {
            return courseReportList;
        }

        public List<SubjectTypesBean> getSubjectTypes() {
            return subjectTypes;
        }

        public List<DateTypesBean> getDateTypes() {
            return dateTypes;
        }

        public void setDateTypes(List<DateTypesBean> dateTypes) {
            this.dateTypes = dateTypes;
        }

        public static class CourseReportListBean {
            /**
             * Matches a report to an entry of subjectTypes through its id.
             */
            private int subjectId;
            private String reportName;
            private String teacherName;
            /**
             * Kept as the received string and not parsed here.
             */
            private String schoolTime;
            private String reportUrl;
            /**
             * A report can have both flags set, since a day can fall in this week and this month
             * at once.
             */
            private boolean belongThisWeek;
            private boolean belongThisMonth;

            public int getSubjectId() {
                return subjectId;
            }

            public String getReportName() {
                return reportName;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getSchoolTime() {
                return schoolTime;
            }

            public String getReportUrl() {
                return reportUrl;
            }

            public boolean isBelongThisWeek() {
                return belongThisWeek;
            }

            public boolean isBelongThisMonth() {
                return belongThisMonth;
            }
        }

        public static class SubjectTypesBean {
            private int id;
            private String name;
            /**
             * The only field with a setter, so a subject option can change its selection but not
             * its id or name.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        public static class DateTypesBean {
            private int id;
            private String name;
            /**
             * Holds the selection state of a date option; unlike subject options, every field here
             * can be set.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
