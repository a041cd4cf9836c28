package com.ixleria.android.course.live.model;

/**
 * One video of a live lesson (its replay parts).
 */
public class LiveItem implements java.io.Serializable { // LiveCourseFragment hands the list to the replay player as Serializable
    private String itemId;
    private long videoID;
    private int hlsType;
    private int type;
    private String name;

    public String getItemId() {
        return itemId;
    }

    public long getVideoID() {
        return videoID;
    }

    public int getHlsType() {
        return hlsType;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
