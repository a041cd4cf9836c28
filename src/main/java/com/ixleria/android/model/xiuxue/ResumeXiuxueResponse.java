/*
 * Carries one int flag, isProductDropout, under obj; it is an int, not a boolean, and reads zero
 * when unset.
 */
package com.ixleria.android.model.xiuxue;

import com.ixleria.android.BaseResponseMode;

public class ResumeXiuxueResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private int isProductDropout;

        public int getIsProductDropout() {
            return isProductDropout;
        }
    }
}
