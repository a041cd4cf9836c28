/*
 * Wraps a list of domain names under obj; the list reads null until set, so callers check both obj
 * and domains.
 */
package com.ixleria.android.netease;

import com.ixleria.android.BaseResponseMode;
import java.util.List;

/**
 * The domains that the network diagnosis checks.
 */
public class DoMain extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<String> domains;

        public List<String> getDomains() {
            return domains;
        }
    }
}
