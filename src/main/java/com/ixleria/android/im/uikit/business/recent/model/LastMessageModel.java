/*
 * Serializable data holder for one latest-message summary: content, time, an integer message type,
 * unread count and user ID, each with a getter and a setter.
 */
package com.ixleria.android.im.uikit.business.recent.model;

import java.io.Serializable;

public class LastMessageModel implements Serializable {
    private String messageContent;
    private long messageTime;
    /**
     * An integer code that this class stores without interpreting it.
     */
    private int messageType;
    /**
     * Primitive, so it is 0 when never set; nothing here bounds its range.
     */
    private int unReadCount;
    private String userId;

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
