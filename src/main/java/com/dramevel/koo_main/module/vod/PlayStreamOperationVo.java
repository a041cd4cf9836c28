/*
 * Replay operation describing a played stream: its name, its start and total time, the span that
 * was played, the publishing user and the picture size. The four times are kept as strings exactly
 * as received, so any arithmetic needs parsing first. width and height are doubles, and userType
 * reads 0 until it is set.
 */
package com.dramevel.koo_main.module.vod;

/**
 * Replay operation: a stream of the teacher played; times in seconds as sent.
 */
public class PlayStreamOperationVo extends OperationVo {
    private String streamName;
    /**
     * Kept as text, so a blank or non-numeric value only fails later, when a reader parses it.
     */
    private String streamStartTime;
    private String streamTotalTime;
    private String playBeginTime;
    private String playTotalTime;
    private int userType;
    private String userId;
    private String userName;
    /**
     * Doubles, unlike the int sizes in MediaResourceBean, so fractional sizes pass through
     * unchanged.
     */
    private double width;
    private double height;

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamStartTime() {
        return streamStartTime;
    }

    public void setStreamStartTime(String streamStartTime) {
        this.streamStartTime = streamStartTime;
    }

    public String getStreamTotalTime() {
        return streamTotalTime;
    }

    public void setStreamTotalTime(String streamTotalTime) {
        this.streamTotalTime = streamTotalTime;
    }

    public String getPlayBeginTime() {
        return playBeginTime;
    }

    public void setPlayBeginTime(String playBeginTime) {
        this.playBeginTime = playBeginTime;
    }

    public String getPlayTotalTime() {
        return playTotalTime;
    }

    public void setPlayTotalTime(String playTotalTime) {
        this.playTotalTime = playTotalTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
