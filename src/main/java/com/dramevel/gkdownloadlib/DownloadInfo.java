/*
 * Carries the request fields for one download (course id, parameter p, customer, user info and two
 * extra strings) as public fields with matching getters and setters.
 * DownloadUtils.buildQueryString reads classId, customer, param and userInfo from it to form the
 * record query.
 */
package com.dramevel.gkdownloadlib;

public class DownloadInfo
{

    /**
     * 视频id
     */
    public String classId;

    /**
     * 参数p
     */
    public String param;

    /**
     * 客户
     */
    public String customer = "edu";

    /**
     * 扩展字符串
     */
    public String exStr;

    /**
     * 扩展参数
     */
    public String extraParam;

    /**
     * 用户信息
     */
    public String userInfo;


    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    /**
     * Returns "edu" unless setCustomer has replaced it, because the field gets that value at
     * construction.
     */
    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getExStr() {
        return exStr;
    }

    public void setExStr(String exStr) {
        this.exStr = exStr;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }


}
