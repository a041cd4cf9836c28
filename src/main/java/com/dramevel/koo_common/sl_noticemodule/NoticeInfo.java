/*
 * Holds one incoming notice: its message text, its time, which SLNoticeView passes on as seconds,
 * and an enabled flag, true by default, that decides whether the notice is shown.
 */
package com.dramevel.koo_common.sl_noticemodule;

public class NoticeInfo {
    private String message;
    private Long notifyTime;
    private boolean enabled = true;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(Long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
