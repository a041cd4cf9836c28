/*
 * Response model whose getObj() returns an ObjBean holding the XuanXiuModel list under courses.
 * Either obj or the list stays null when unfilled, since nothing here defaults them.
 */
package com.ixleria.android.course_xuanxiu.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.entry.XuanXiuModel;

import java.util.List;

/**
 * The elective packages of a course (/ixleria/option/course/v2).
 */
public class XuanXiuCourseListResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<XuanXiuModel> courses;

        public List<XuanXiuModel> getCourses() {
            return courses;
        }
    }
}
