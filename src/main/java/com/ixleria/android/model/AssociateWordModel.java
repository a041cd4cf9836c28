/*
 * Holds the keyword suggestions returned for the user's partial input.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * Keywords that complete what the user has typed.
 */
public class AssociateWordModel extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * Either null or the suggestions in the order the server sent them.
         */
        private List<String> keywords;

        public List<String> getKeywords() {
            return keywords;
        }
    }
}
