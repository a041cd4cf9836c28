package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Whether to pop up the NPS (satisfaction) questionnaire.
 */
public class ShowNPSBean extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private boolean showPopNps;

        public boolean isShowPopNps() {
            return showPopNps;
        }
    }
}
