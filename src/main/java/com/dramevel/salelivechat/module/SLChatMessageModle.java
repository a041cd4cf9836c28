/*
 * Plain holder for one chat message. Each field is set and read through its own getter and setter,
 * with no checks or conversion, so a field never set stays null, zero or false.
 */
package com.dramevel.salelivechat.module;

import java.util.List;

/**
 * A sales-room chat message ready to show: sender, role, source (1 = the user), time (s), kind (0 text, 1 voice), text runs, the voice record, and display flags.
 */
public class SLChatMessageModle {
    private String name;
    private int role;
    private int msgSource;
    /**
     * Seconds, not milliseconds. TimeFormatter.format builds a Date from milliseconds, so multiply
     * by 1000 before passing it there: 90 becomes 90000.
     */
    private long time;
    private int msgType;
    /**
     * Outer list holds lines and each inner list holds the pieces of one line, the shape
     * EmojiSpanner.split returns. The list passed in is kept as it is, so later changes to it show
     * here.
     */
    private List<List<String>> msgList;
    /**
     * Kept as text, and no unit or format is enforced here.
     */
    private String recordDuration;
    private String recordId;
    private String recordUrl;
    /**
     * Set on its own, separate from recorded. Nothing in this class ties the two flags together.
     */
    private boolean locatRecord;
    private boolean recorded;
    /**
     * Nothing here derives this from time, so whoever builds the message list must set it.
     */
    private boolean showTimeStamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(int msgSource) {
        this.msgSource = msgSource;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public List<List<String>> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<List<String>> msgList) {
        this.msgList = msgList;
    }

    public String getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(String recordDuration) {
        this.recordDuration = recordDuration;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public boolean isLocatRecord() {
        return locatRecord;
    }

    public void setLocatRecord(boolean locatRecord) {
        this.locatRecord = locatRecord;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public boolean isShowTimeStamp() {
        return showTimeStamp;
    }

    public void setShowTimeStamp(boolean showTimeStamp) {
        this.showTimeStamp = showTimeStamp;
    }
}
