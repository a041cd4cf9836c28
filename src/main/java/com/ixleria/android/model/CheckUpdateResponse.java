package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * The latest app version; status 2 means an update is offered.
 */
public class CheckUpdateResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private AppVersionBean appVersion;

        public AppVersionBean getAppVersion() {
            return appVersion;
        }

        public static class AppVersionBean {
            private int status;

            public int getStatus() {
                return status;
            }
        }
    }
}
