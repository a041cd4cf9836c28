/*
 * Holds a response whose obj part carries an unread count and a list of ProductNumListBean
 * entries, which declare no fields. ObjBean and its nested type are Serializable, so the whole
 * ObjBean graph can be written with Java serialisation.
 */
package com.ixleria.android.dayi.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class MessageStateResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private List<ProductNumListBean> productNumList;
        /**
         * Has a getter but no setter, so this class offers no way to change it.
         */
        private int unreadSum;

        public int getUnreadSum() {
            return unreadSum;
        }

        public List<ProductNumListBean> getProductNumList() {
            return productNumList;
        }

        public void setProductNumList(List<ProductNumListBean> productNumList) {
            this.productNumList = productNumList;
        }

        public static class ProductNumListBean implements Serializable {
        }
    }
}
