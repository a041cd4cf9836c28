/*
 * Holds the coupon list that DataParser.parseCouponData fills from a message's top-level data
 * array, one CouponItem per array element, in array order.
 */
package com.dramevel.gkandroidsdkad.bean.receivedatamodule;

import java.util.List;

public class CouponData {

  /**
   * Stays null when parsing throws, because the parser sets it only after reading the whole array;
   * an empty data array gives an empty list.
   */
  private List<CouponItem> coupons;

  public List<CouponItem> getCoupons() {
    return coupons;
  }

  public void setCoupons(List<CouponItem> coupons) {
    this.coupons = coupons;
  }

  public static class CouponItem {
    private String couponId;
    private String content;
    private int roundId;

    public String getCouponId() {
      return couponId;
    }

    public void setCouponId(String couponId) {
      this.couponId = couponId;
    }

    public String getContent() {
      return content;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public int getRoundId() {
      return roundId;
    }

    public void setRoundId(int roundId) {
      this.roundId = roundId;
    }


  }
}
