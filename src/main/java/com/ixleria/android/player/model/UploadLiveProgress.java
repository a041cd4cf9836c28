/*
 * Plain serializable bean for one live replay's watch record. It holds the video, live, order,
 * product, node and course identifiers, two flags stored as ints, start and end times as longs,
 * and strings for the app, user IP and device. Nothing is computed or validated, and every field
 * is null or zero until it is set.
 */
package com.ixleria.android.player.model;

import java.io.Serializable;

/**
 * Watch progress of one live replay, as uploaded (JSON).
 */
public class UploadLiveProgress implements Serializable {
    /**
     * The accessors are getvId and setvId, which keep the field's lower-case v.
     */
    private String vId;
    private int liveId;
    /**
     * sep and percent are strings, so no numeric range is enforced on them here.
     */
    private String sep;
    private String percent;
    private String orderNo;
    private int productId;
    private int nodeId;
    /**
     * isRecommend and isFinished are ints, not booleans; this class places no limit on their
     * values.
     */
    private int isRecommend;
    private int isFinished;
    private int courseId;
    /**
     * start and end are longs; nothing here fixes their unit or checks that end is not before
     * start.
     */
    private long start;
    private long end;
    /**
     * appid, userip and dev are stored exactly as given, with no format check.
     */
    private String appid;
    private String userip;
    private String dev;

    public String getvId() {
        return vId;
    }

    public void setvId(String vId) {
        this.vId = vId;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getSep() {
        return sep;
    }

    public void setSep(String sep) {
        this.sep = sep;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUserip() {
        return userip;
    }

    public void setUserip(String userip) {
        this.userip = userip;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }
}
