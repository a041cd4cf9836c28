/*
 * Response model whose getObj() returns one WebNodeProcessBean. The ids and the progress value are
 * all Strings rather than numbers, so any numeric use needs parsing. Only status is an int.
 */
package com.ixleria.android.course.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Study progress of one web/exam node: its course and path, progress, description and status.
 */
public class WapNodeProcessResponse extends BaseResponseMode {
    private WebNodeProcessBean obj;

    public WebNodeProcessBean getObj() {
        return obj;
    }

    public static class WebNodeProcessBean {
        private String courseId;
        private String pathId;
        private String process;
        private String processDesc;
        private int status;

        public String getCourseId() {
            return courseId;
        }

        public String getPathId() {
            return pathId;
        }

        public String getProcess() {
            return process;
        }

        public String getProcessDesc() {
            return processDesc;
        }

        public int getStatus() {
            return status;
        }
    }
}
