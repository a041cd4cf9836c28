package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * The refund-tuition activity of a product: whether it runs, its text and page.
 */
public class RefundTuitionModel extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private boolean activity;
        private String desc;
        private String url;

        public boolean isActivity() {
            return activity;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }
}
