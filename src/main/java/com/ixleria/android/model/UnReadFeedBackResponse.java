package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Number of unread replies to the user's feedback.
 */
public class UnReadFeedBackResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private int unReadCount;

        public int getUnReadCount() {
            return unReadCount;
        }
    }
}
