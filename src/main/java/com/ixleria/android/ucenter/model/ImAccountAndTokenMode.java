/*
 * A response whose obj holds an IM account id and token; the fields have only getters, so app code
 * only reads them.
 */
package com.ixleria.android.ucenter.model;

import com.ixleria.android.BaseResponseMode;

/**
 * The user's IM account id and login token.
 */
public class ImAccountAndTokenMode extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String accid;
        private String imToken;

        public String getAccid() {
            return accid;
        }

        public String getImToken() {
            return imToken;
        }
    }
}
