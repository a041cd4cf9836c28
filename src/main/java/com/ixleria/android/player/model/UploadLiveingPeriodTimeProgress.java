/*
 * Serializable bean holding a live id, a sep string, and start and end times. Its toString prints
 * all four fields.
 */
package com.ixleria.android.player.model;

import java.io.Serializable;

/**
 * The period spent in a live class from entering to leaving, as uploaded (JSON).
 */
public class UploadLiveingPeriodTimeProgress implements Serializable {
    private int liveId;
    private String sep;
    private long start;
    /**
     * No check keeps end at or after start.
     */
    private long end;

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

    @Override
    public String toString() {
        // Example: liveId 7, sep null, start 10 and end 20 print
        // UploadLiveingPeriodTimeProgress{liveId=7, sep=null, start=10, end=20}.
        return "UploadLiveingPeriodTimeProgress{" + "liveId=" + liveId + ", " + "sep=" + sep + ", " + "start=" + start + ", " + "end=" + end + "}";
    }
}
