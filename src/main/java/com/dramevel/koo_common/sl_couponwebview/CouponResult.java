/*
 * Holds the parsed result of a "couponReceive" message from the coupon page: the message's method
 * name and one CouponItem for each entry of its data array. CouponView builds it and passes it to
 * CouponListener.onGetCoupon.
 */
package com.dramevel.koo_common.sl_couponwebview;

import java.util.List;

public class CouponResult {

    private String method;
    /**
     * Stays null when the data array is missing or malformed, because the parser sets it only
     * after it has read every entry.
     */
    private List<CouponItem> coupons;

    public void setMethod(String method) {
        this.method = method;
    }

    public List<CouponItem> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponItem> coupons) {
        this.coupons = coupons;
    }

    public static class CouponItem {
        /**
         * Read from the entry's "id" key.
         */
        private String itemId;
        /**
         * 优惠券id
         */
        private int couponId;
        /**
         * 是否领取成功
         */
        private boolean success;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
