/*
 * Holds one play statistic as a plain mutable bean: what kind of video was played, where it came
 * from, how long it buffered and how it was served. It checks nothing, so each field stays null or
 * zero until it is set, and it is left to the code that sends it to say which fields must be
 * filled.
 */
package com.ixleria.android.socket.model;

import com.ixleria.android.socket.VideoStatisticType;

/**
 * One play statistic sent to the statistics server.
 */
public class PlayInfo {
    /**
     * Play time is kept as text, so its format is up to the caller.
     */
    private String playTime;
    /**
     * Says which of the two statistic kinds this record belongs to. It is null until set.
     */
    private VideoStatisticType videoStatisticType;
    private String videoUrl;
    private long bufferTime;
    private String videoId;
    private String videoType;
    private String productInfo;
    /**
     * Stays 0 when never set.
     */
    private int hlsType;
    private String serverIp;

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public VideoStatisticType getVideoStatisticType() {
        return videoStatisticType;
    }

    public void setVideoStatisticType(VideoStatisticType videoStatisticType) {
        this.videoStatisticType = videoStatisticType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getBufferTime() {
        return bufferTime;
    }

    public void setBufferTime(long bufferTime) {
        this.bufferTime = bufferTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    public String getServerIp() {
        return serverIp;
    }
}
