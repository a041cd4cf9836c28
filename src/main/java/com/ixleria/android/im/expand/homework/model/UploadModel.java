/*
 * Response whose obj carries one url string; obj and url are both null until set, so callers check
 * each before use.
 */
package com.ixleria.android.im.expand.homework.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class UploadModel extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
