package com.dramevel.koo_common.message;

/**
 * One coupon in a chat coupon message: the item, the coupon and the claim status (1 claimed,
 * 2 failed).
 */
public class CouponMessageItem {
    private String itemId;
    private String couponId;
    private int status;

    public CouponMessageItem(String itemId, String couponId, int status) {
        this.itemId = itemId;
        this.couponId = couponId;
        this.status = status;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCouponId() {
        return couponId;
    }

    public int getStatus() {
        return status;
    }
}
