/*
 * Wraps the review-prompt reply as obj: an int status, the review url and the userProductId it
 * relates to. Fields have only getters, so an absent obj reads as null and unfilled numbers as 0.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Whether to ask the user to review the app, and where.
 */
public class IsEvaluationApp extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private int status;
        private String reviewUrl;
        private long userProductId;

        public int getStatus() {
            return status;
        }

        public String getReviewUrl() {
            return reviewUrl;
        }

        public long getUserProductId() {
            return userProductId;
        }
    }
}
