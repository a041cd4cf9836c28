package com.dramevel.koo_common.sl_noticemodule;

/**
 * One sales-room notice: when it was sent (seconds) and its text.
 */
public class SLNoticeDataModule {
    private long notifySec;
    private String noticeMsg;

    public long getNotifySec() {
        return notifySec;
    }

    public void setNotifySec(long notifySec) {
        this.notifySec = notifySec;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }
}
