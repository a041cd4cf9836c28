/*
 * Wraps the reply to a pin or hide request: obj reports a status flag and the userProductId it
 * concerns. Both are read-only and default to false and 0.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Answer of pinning or hiding a course.
 */
public class TopHideModel extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private boolean status;
        private long userProductId;

        public boolean isStatus() {
            return status;
        }

        public long getUserProductId() {
            return userProductId;
        }
    }
}
