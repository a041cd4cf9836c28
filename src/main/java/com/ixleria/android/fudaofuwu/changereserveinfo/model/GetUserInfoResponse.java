/*
 * Response model whose obj holds three contact strings: phone, QQ and skype. It has only plain
 * getters and setters with no checks.
 */
package com.ixleria.android.fudaofuwu.changereserveinfo.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class GetUserInfoResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * The nested bean is Serializable, and its String fields stay null until they are set.
     */
    public static class ObjBean implements Serializable {
        private String phone;
        private String QQ;
        private String skype;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getQQ() {
            return QQ;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public String getSkype() {
            return skype;
        }

        public void setSkype(String skype) {
            this.skype = skype;
        }
    }
}
