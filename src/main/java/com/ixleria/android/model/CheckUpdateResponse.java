/*
 * Holds the version check reply; appVersion carries the status, the versionCode and versionName,
 * and the download link of the APK.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * The latest app version; status 2 means an update is offered, its APK at downloadUrl.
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
            /**
             * The status value decides whether an update is offered; the other fields matter only
             * then.
             */
            private int status;
            private String downloadUrl;
            /**
             * A numeric code that can be compared with the installed app's version code.
             */
            private int versionCode;
            private String versionName;

            public int getStatus() {
                return status;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }
        }
    }
}
