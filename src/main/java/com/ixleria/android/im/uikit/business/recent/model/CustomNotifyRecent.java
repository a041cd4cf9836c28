/*
 * Implements the SDK RecentContact interface over plain fields, so a notification row can sit in
 * the recent-session list beside real sessions. Callers fill it through the setters. Contact ID,
 * sender account, recent message ID and attachment always return null. Tag, extension and message
 * status can be both read and set.
 */
package com.ixleria.android.im.uikit.business.recent.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

/**
 * 会话列表中的通知行（直播、答疑、作业、系统通知），内容来自服务器的最新消息
 */
public class CustomNotifyRecent implements RecentContact {
    private String content;
    private String fromNick;
    private int unreadCount;
    private long time;
    /**
     * Starts at 0 and changes only through setTag.
     */
    private long tag;
    /**
     * Null until setExtension is called; the @ helper reads a null map as no flag.
     */
    private Map<String, Object> extension;
    private SessionTypeEnum sessionType;
    /**
     * Null until setMsgStatus is called.
     */
    private MsgStatusEnum msgStatus;
    private MsgTypeEnum msgType;

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public void setMsgType(MsgTypeEnum msgType) {
        this.msgType = msgType;
    }

    /**
     * Code that identifies rows by contact ID gets null here. For a session type other than Team
     * or P2P, the row name comes from fromNick instead.
     */
    @Override public String getContactId() { return null; }
    @Override public String getFromAccount() { return null; }
    @Override public String getFromNick() { return fromNick; }
    @Override public SessionTypeEnum getSessionType() { return sessionType; }
    @Override public String getRecentMessageId() { return null; }
    @Override public MsgTypeEnum getMsgType() { return msgType; }
    @Override public MsgStatusEnum getMsgStatus() { return msgStatus; }
    @Override public void setMsgStatus(MsgStatusEnum msgStatus) { this.msgStatus = msgStatus; }
    @Override public int getUnreadCount() { return unreadCount; }
    @Override public String getContent() { return content; }
    @Override public long getTime() { return time; }
    @Override public MsgAttachment getAttachment() { return null; }
    @Override public long getTag() { return tag; }
    @Override public void setTag(long tag) { this.tag = tag; }
    @Override public Map<String, Object> getExtension() { return extension; }
    @Override public void setExtension(Map<String, Object> extension) { this.extension = extension; }
}
