/*
 * Keeps an AdController and the latest CouponData handed in, so that sendCoupon can use them;
 * sendCoupon returns at once when no coupon has been stored.
 */
package com.dramevel.koo_main.test;

import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.CouponData;

// 测试优惠券功能
public class CouponTest {

    private AdController adManager;
    // 优惠券信息
    private CouponData couponReceiveData = null;


    // for test
    public void setAdManager(AdController adManager) {
        this.adManager = adManager;
    }

    /**
     * Replaces any earlier coupon, and passing null makes sendCoupon return immediately.
     */
    public void testForSendCoupon(CouponData data){
        couponReceiveData = data;
    }

    // for test coupon
    public void sendCoupon() {
        if(couponReceiveData == null){
            return;
        }

    }
}
