/*
 * Holds the parameters for a live video as plain fields with getters and setters and no other
 * logic.
 */
package com.ixleria.android.model.entry;

/**
 * 直播参数
 */
public class LiveParams {

    /**
     * downId：下载ID
     * providerId：展示产品一级标识
     * p:展示产品二级标识
     */

    private String downId;
    private int providerType;
    private String providerId;
    private String customer;
    private String p;
    private String exStr;
    /**
     * Starts as an empty string, so getSep returns "" on a fresh instance. The full constructor
     * replaces it with whatever it receives, null included.
     */
    private String sep="";
    /**
     * Public, so it can be read or written without the getter and setter.
     */
    public String name;//直播视频名
    private int liveSecondType;



    /**
     * Leaves every string field except sep null and both int fields at 0.
     */
    public LiveParams() {
    }

    public LiveParams(String downId, int providerType, String providerId, String customer, String p, String exStr, String sep, String name, int liveSecondType) {
        // Assigns each argument to the field of the same name without checks.
        this.downId = downId;
        this.providerType = providerType;
        this.providerId = providerId;
        this.customer = customer;
        this.p = p;
        this.exStr = exStr;
        this.sep = sep;
        this.name = name;
        this.liveSecondType = liveSecondType;
    }

    public String getDownId() {
        return downId;
    }

    public void setDownId(String downId) {
        this.downId = downId;
    }

    public int getProviderType() {
        return providerType;
    }

    public void setProviderType(int providerType) {
        this.providerType = providerType;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getExStr() {
        return exStr;
    }

    public void setExStr(String exStr) {
        this.exStr = exStr;
    }

    public String getSep() {
        return sep;
    }

    public void setSep(String sep) {
        this.sep = sep;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLiveSecondType() {
        return liveSecondType;
    }

    public void setLiveSecondType(int liveSecondType) {
        this.liveSecondType = liveSecondType;
    }
}
