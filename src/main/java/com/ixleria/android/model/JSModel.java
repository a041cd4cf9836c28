/*
 * Carries one JS bridge message in both directions. The page's arguments (token, url, cookie,
 * color, imageUrls, position) have only getters, so they are only read from what arrived. The call
 * name and status, and the user, interest and order values, have setters, so the app can fill them
 * to send back. It implements Serializable, so a field of a non-serializable type added here would
 * break its Java serialization.
 */
package com.ixleria.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * A message between the app and an H5 page over the JS bridge: the call name and status, the
 * page's arguments and the values the app sends back.
 */
public class JSModel implements Serializable {
    /**
     * The accessors keep the double underscores (get__name, set__status, get__token), so renaming
     * one of these fields means renaming its accessors to match.
     */
    private String __name;
    private int __status;
    private String __token;
    private String url;
    private String cookie;
    private String color;
    private List<String> imageUrls;
    private int position;
    private String headImg;
    private String headImgL;
    private String headImgM;
    private String userId;
    private String userName;
    /**
     * userAccount is an int while userId is a String, so an account number beyond the int range
     * cannot be held here.
     */
    private int userAccount;
    /**
     * install_time is a String, not a number, so whatever format the sender uses is kept as is.
     */
    private String install_time;
    private String interestIds;
    private String interestNames;
    private String orderNo;
    /**
     * A primitive long, so it reads 0 when never set rather than null.
     */
    private long productId;

    public String get__name() {
        return __name;
    }

    public void set__name(String __name) {
        this.__name = __name;
    }

    public int get__status() {
        return __status;
    }

    public void set__status(int __status) {
        this.__status = __status;
    }

    public String get__token() {
        return __token;
    }

    public String getUrl() {
        return url;
    }

    public String getCookie() {
        return cookie;
    }

    public String getColor() {
        return color;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getPosition() {
        return position;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImgL() {
        return headImgL;
    }

    public void setHeadImgL(String headImgL) {
        this.headImgL = headImgL;
    }

    public String getHeadImgM() {
        return headImgM;
    }

    public void setHeadImgM(String headImgM) {
        this.headImgM = headImgM;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(int userAccount) {
        this.userAccount = userAccount;
    }

    public String getInstall_time() {
        return install_time;
    }

    public void setInstall_time(String install_time) {
        this.install_time = install_time;
    }

    public String getInterestIds() {
        return interestIds;
    }

    public void setInterestIds(String interestIds) {
        this.interestIds = interestIds;
    }

    public String getInterestNames() {
        return interestNames;
    }

    public void setInterestNames(String interestNames) {
        this.interestNames = interestNames;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
