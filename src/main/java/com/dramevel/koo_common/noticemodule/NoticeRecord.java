/*
 * Holds one raw notice: message is the markup that NoticeView parses, and notifySec is its time in
 * epoch seconds, kept as a string.
 */
package com.dramevel.koo_common.noticemodule;

public class NoticeRecord {
    private String message;
    private String notifySec;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotifySec() {
        return notifySec;
    }

    public void setNotifySec(String notifySec) {
        this.notifySec = notifySec;
    }
}
