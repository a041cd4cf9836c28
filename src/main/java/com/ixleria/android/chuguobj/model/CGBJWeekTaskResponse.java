/*
 * Response model for a week's tasks. getObj() returns an ObjBean whose bySubject flag goes with
 * the two list shapes in the existing note: subjectList of CGBJModule, or children of CGBJNode.
 * The bean also carries the course id and a string-to-string map named leafNodeUrlDefs.
 */
package com.ixleria.android.chuguobj.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.entry.CGBJModule;
import com.ixleria.android.model.entry.CGBJNode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CGBJWeekTaskResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    /**
     * A week's tasks, grouped by subject (subjectList) or as one node list (children).
     */
    public static class ObjBean implements Serializable {
        private long courseId;
        /**
         * Nothing here makes sure that only the list matching bySubject is filled. Either list may
         * be null.
         */
        private boolean bySubject;
        private Map<String, String> leafNodeUrlDefs;
        private List<CGBJModule> subjectList;
        private List<CGBJNode> children;

        public long getCourseId() {
            return courseId;
        }

        public boolean isBySubject() {
            return bySubject;
        }

        public Map<String, String> getLeafNodeUrlDefs() {
            return leafNodeUrlDefs;
        }

        public List<CGBJModule> getSubjectList() {
            return subjectList;
        }

        public List<CGBJNode> getChildren() {
            return children;
        }
    }
}
