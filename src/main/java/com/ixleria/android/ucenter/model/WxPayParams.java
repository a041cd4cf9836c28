/*
 * Response of an order's pay call: obj carries the WeChat pay request fields, all kept as strings,
 * plus nextUrl. Nothing in the class sets them; getObj returns null when no obj was filled.
 */
package com.ixleria.android.ucenter.model;

import com.ixleria.android.BaseResponseMode;

/**
 * WeChat pay parameters of an order, and the page to open after paying.
 */
public class WxPayParams extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String weixin_appid;
        private String weixin_partnerid;
        private String weixin_prepayid;
        private String weixin_package;
        private String weixin_noncestr;
        private String weixin_timestamp;
        private String weixin_sign;
        /**
         * The page to open once payment is done, separate from the fields handed to the pay
         * request.
         */
        private String nextUrl;

        public String getWeixin_appid() {
            return weixin_appid;
        }

        public String getWeixin_partnerid() {
            return weixin_partnerid;
        }

        public String getWeixin_prepayid() {
            return weixin_prepayid;
        }

        public String getWeixin_package() {
            return weixin_package;
        }

        public String getWeixin_noncestr() {
            return weixin_noncestr;
        }

        public String getWeixin_timestamp() {
            return weixin_timestamp;
        }

        public String getWeixin_sign() {
            return weixin_sign;
        }

        public String getNextUrl() {
            return nextUrl;
        }
    }
}
