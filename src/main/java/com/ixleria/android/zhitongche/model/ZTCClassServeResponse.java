/*
 * Response model of a service list: obj wraps a list of services, and each service has display
 * fields, a web address, a support flag and its own list of class entries. Every bean offers only
 * getters, so its values come in whole when the response is filled. ObjBean, ServicesBean and
 * ClassDataBean implement Serializable, so Java serialization can write them.
 */
package com.ixleria.android.zhitongche.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class ZTCClassServeResponse extends BaseResponseMode {
    /**
     * Stays null when nothing sets it, so getObj() can return null.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private List<ServicesBean> services;

        public List<ServicesBean> getServices() {
            return services;
        }
    }
    public static class ServicesBean implements Serializable {
        private String name;
        private int level;
        private int type;
        private int actionType;
        private String wapUrl;
        /**
         * Read through isIsSupport().
         */
        private boolean isSupport;
        private List<ClassDataBean> classData;

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        public int getType() {
            return type;
        }

        public int getActionType() {
            return actionType;
        }

        public String getWapUrl() {
            return wapUrl;
        }

        public boolean isIsSupport() {
            return isSupport;
        }

        public List<ClassDataBean> getClassData() {
            return classData;
        }

        public static class ClassDataBean implements Serializable {
            private String className;
            private String androidKey;
            private String tid;

            public String getClassName() {
                return className;
            }

            public String getAndroidKey() {
                return androidKey;
            }

            public String getTid() {
                return tid;
            }
        }
    }
}
