package com.dramevel.koo_main.module.vod;

/**
 * A cut of the recording, from startTime to endTime (seconds), skipped in replay.
 */
public class MediaCutVo {
    private String cutId;
    private long startTime;
    private long endTime;

    public String getCutId() {
        return cutId;
    }

    public void setCutId(String cutId) {
        this.cutId = cutId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
