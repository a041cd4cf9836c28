/*
 * Wraps a share-count reply: obj holds how often a course was shared, the total count and a status
 * code. All three are read-only ints that stay 0 when never set.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * How often a course has been shared and may be shared.
 */
public class ShareTimes extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private int shareCount;
        private int totalCount;
        private int status;

        public int getShareCount() {
            return shareCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getStatus() {
            return status;
        }
    }
}
