package com.dramevel.koo_common.noticemodule;

/**
 * One class notice: when it was sent (seconds, as text), who sent it and its text.
 */
public class NoticeDataModule {
    private String notifySec;
    private String promulgatorName;
    private String noticeMsg;

    public String getNotifySec() {
        return notifySec;
    }

    public void setNotifySec(String notifySec) {
        this.notifySec = notifySec;
    }

    public String getPromulgatorName() {
        return promulgatorName;
    }

    public void setPromulgatorName(String promulgatorName) {
        this.promulgatorName = promulgatorName;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }
}
