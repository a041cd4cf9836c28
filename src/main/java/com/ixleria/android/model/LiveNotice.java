package com.ixleria.android.model;

import java.io.Serializable;

/**
 * The live notice a course node carries (GeneralCourse liveNotice): today's live of the course.
 */
public class LiveNotice implements Serializable {
    private String name;
    private long startTime;
    private long endTime;
    /** 0 while the live has not started. */
    private int liveStatus;

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLiveStatus() {
        return liveStatus;
    }
}
