/*
 * Plain data holder with one getter per field and no setters or logic.
 */
package com.ixleria.android.course.live.model;

/**
 * One lesson of an old-class live group.
 */
public class KLiveBean {
    private int liveId;
    private int consumerType;
    private long startTime;
    private long endTime;
    /**
     * isReplay is a String rather than a boolean. Callers must compare its text, and it is null
     * when unset.
     */
    private String isReplay;
    private String liveName;
    private String teacherName;

    public int getLiveId() {
        return liveId;
    }

    public int getConsumerType() {
        return consumerType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getIsReplay() {
        return isReplay;
    }

    public String getLiveName() {
        return liveName;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
