/*
 * Carries the three strings CouponView needs: the page address, the session id sent as a cookie,
 * and a user-agent suffix. The Builder starts each as an empty string, so an unset value arrives
 * as "" rather than null.
 */
package com.dramevel.koo_common.sl_couponwebview;

public class CouponConfig {

    /**
     * Copies the builder's values once, so later setter calls on the builder do not reach this
     * object.
     */
    public CouponConfig(Builder builder) {
        this.url = builder.url;
        this.sid = builder.sid;
        this.userAgentSuffix = builder.userAgentSuffix;
    }

    public static class Builder {

        private String url = "";
        private String userAgentSuffix = "";
        private String sid = "";

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUserAgentSuffix(String userAgentSuffix) {
            this.userAgentSuffix = userAgentSuffix;
            return this;
        }

        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public CouponConfig build() {
            return new CouponConfig(this);
        }
    }

    public String url;
    public String sid;
    public String userAgentSuffix;
}
