/*
 * Holds a course's nearest live lesson: its ids, names, start and end time, status, kind, consumer
 * type, product id and order number, all read-only. It is Serializable, so it can be stored inside
 * KaoYanCourseResponse.ObjBean.
 */
package com.ixleria.android.model;

import java.io.Serializable;

/**
 * The live lesson nearest in time of a course: ids, names, times (ms), status and kind.
 */
public class NearestLiveModel implements Serializable {
    private int liveId;
    private int liveGroupId;
    private String liveName;
    private String teacherName;
    private long startTime;
    private long endTime;
    private int status;
    private int lType;
    private int consumerType;
    private long productId;
    private String orderNo;

    public int getLiveId() {
        return liveId;
    }

    public int getLiveGroupId() {
        return liveGroupId;
    }

    public String getLiveName() {
        return liveName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The getter is getlType, with a lower-case l after get, to match the field lType; renaming
     * either changes the accessor name.
     */
    public int getlType() {
        return lType;
    }

    public int getConsumerType() {
        return consumerType;
    }

    public long getProductId() {
        return productId;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
