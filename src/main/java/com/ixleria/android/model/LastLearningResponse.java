/*
 * Wraps the last-study reply as obj. It holds a status flag, the user product, course, last
 * subject and node ids, the node's progress and its display text as strings, and an update time.
 * Only getters exist, so missing numbers read as 0 and missing strings as null.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Where the user last studied: product, course, node and progress of that node.
 */
public class LastLearningResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private boolean status;
        private long userProductId;
        private long courseId;
        private long lastLearningSubjectId;
        private long nodeId;
        /**
         * Progress is kept as a String, so callers parse it themselves if they need a number.
         */
        private String nodeProcess;
        private String nodeProcessDesc;
        private long updateTime;

        public boolean isStatus() {
            return status;
        }

        public long getUserProductId() {
            return userProductId;
        }

        public long getCourseId() {
            return courseId;
        }

        public long getLastLearningSubjectId() {
            return lastLearningSubjectId;
        }

        public long getNodeId() {
            return nodeId;
        }

        public String getNodeProcess() {
            return nodeProcess;
        }

        public String getNodeProcessDesc() {
            return nodeProcessDesc;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
