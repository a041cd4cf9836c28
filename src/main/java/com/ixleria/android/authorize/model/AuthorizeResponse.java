package com.ixleria.android.authorize.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Answer of the authorization: the token handed back to the asking app.
 */
public class AuthorizeResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
