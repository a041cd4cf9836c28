/*
 * Holds the response body in a nested ObjBean reached through getObj(). The bean exposes two
 * string getters and no setters, so nothing in this class ever fills its fields.
 */
package com.ixleria.android.authorize.model;

import com.ixleria.android.BaseResponseMode;

/**
 * The app asking for authorization: its name and icon.
 */
public class AppInfoResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String applicationName;
        private String applicationIcon;

        public String getApplicationName() {
            return applicationName;
        }

        public String getApplicationIcon() {
            return applicationIcon;
        }
    }
}
