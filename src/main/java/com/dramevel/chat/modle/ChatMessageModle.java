/*
 * Plain data holder filled by ChatMessageFactory, which copies type and accountType straight from
 * the ChatWebModle and takes every other field it sets from ChatTextParser's parsed result. The
 * setters store what they are given, without checks.
 */
package com.dramevel.chat.modle;

import java.util.List;

/**
 * A chat message ready to show: sender, role type, account type, source (1 = the user), kind (0 text, 1 voice), text runs, and the voice record.
 */
public class ChatMessageModle {
    private String name;
    private int type;
    private int accountType;
    private int msgSource;
    private int msgType;
    private long time;
    /**
     * The parsed text runs as nested string lists, stored as passed to setMsgList.
     */
    private List<List<String>> msgList;
    /**
     * Voice record fields, copied from the parsed result by ChatMessageFactory; the duration is
     * kept as a string.
     */
    private String recordDuration;
    private String recordId;
    private String recordUrl;
    /**
     * ChatMessageFactory never sets this, so it starts false for every message that factory
     * creates.
     */
    private boolean recorded;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(int msgSource) {
        this.msgSource = msgSource;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }
}
