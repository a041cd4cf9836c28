/*
 * Serializable bean for one recorded lesson's watch record. It holds product, course and node ids,
 * recommended and finished flags stored as ints, a float record time, order and video ids, start
 * and end times, and a durations string. It only stores values; callers set them and read them.
 */
package com.ixleria.android.player.model;

import java.io.Serializable;

/**
 * Watch progress of one recorded lesson, as uploaded (JSON).
 */
public class UploadProgress implements Serializable {
    private int productId;
    private int courseId;
    private int nodeId;
    /**
     * The flags are ints rather than booleans, and any int is accepted.
     */
    private int isRecommend;
    /**
     * recordTime is a float, unlike the long start and end, and this class fixes no unit for it.
     */
    private float recordTime;
    private String orderNo;
    private String vId;
    private int isFinished;
    /**
     * start and end are never compared with each other here.
     */
    private long start;
    private long end;
    /**
     * durations is a single string, so several durations must be encoded into it by the caller.
     */
    private String durations;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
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

    public float getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(float recordTime) {
        this.recordTime = recordTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * The accessors keep the lower-case v: getvId and setvId.
     */
    public String getvId() {
        return vId;
    }

    public void setvId(String vId) {
        this.vId = vId;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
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

    public String getDurations() {
        return durations;
    }

    public void setDurations(String durations) {
        this.durations = durations;
    }
}
