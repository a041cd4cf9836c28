package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * The third-party accounts (domain and account name) bound to the user.
 */
public class SnsBindInfo extends BaseResponseMode {
    private List<ObjEntity> obj;

    public List<ObjEntity> getObj() {
        return obj;
    }

    public static class ObjEntity {
        private String domain;
        private String domainUname;

        public String getDomain() {
            return domain;
        }

        public String getDomainUname() {
            return domainUname;
        }
    }
}
