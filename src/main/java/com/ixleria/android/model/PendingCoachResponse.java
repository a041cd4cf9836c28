package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;

/**
 * Whether coaching sessions wait to be booked.
 */
public class PendingCoachResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /** 1 when sessions wait to be booked. */
        private int pending;

        public int getPending() {
            return pending;
        }
    }
}
