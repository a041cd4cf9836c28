/*
 * Response model of a course: obj carries the course and user product ids, a schedule edit
 * address, a map of string definitions keyed by text, and the list of week nodes. Besides obj, a
 * public lastLearningNodeId can be set directly on the response.
 */
package com.ixleria.android.zhitongche.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ZTCLuBoCourseResponse extends BaseResponseMode {
    private ObjBean obj;
    /**
     * The node last learned, set from the local record when offline.
     */
    public long lastLearningNodeId;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private long courseId;
        private long userProductId;
        private String scheduleEditUrl;
        private Map<String,String> leafNodeUrlDefs;
        private List<ZTCWeekLuBoCourse> nodes;

        public long getCourseId() {
            return courseId;
        }

        public long getUserProductId() {
            return userProductId;
        }

        public String getScheduleEditUrl() {
            return scheduleEditUrl;
        }

        public Map<String,String> getLeafNodeUrlDefs() {
            return leafNodeUrlDefs;
        }

        public List<ZTCWeekLuBoCourse> getNodes() {
            return nodes;
        }

        /**
         * The only setter in this model; it replaces the list reference, not the items in the
         * list.
         */
        public void setNodes(List<ZTCWeekLuBoCourse> nodes) {
            this.nodes = nodes;
        }
    }
}
