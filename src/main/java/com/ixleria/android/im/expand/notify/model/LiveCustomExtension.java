/*
 * Serializable holder for a live-broadcast notice: an int notice type and a nested content bean
 * with four text fields, filled and read only through plain getters and setters.
 */
package com.ixleria.android.im.expand.notify.model;

import java.io.Serializable;

public class LiveCustomExtension implements Serializable {
    /**
     * Null until set; nothing here creates a default content bean.
     */
    private ImNoticeContentBean imNoticeContent;
    /**
     * An int that defaults to 0 when never set; no type values are checked or defined in this
     * class.
     */
    private int imNoticeType;

    public ImNoticeContentBean getImNoticeContent() {
        return imNoticeContent;
    }

    public void setImNoticeContent(ImNoticeContentBean imNoticeContent) {
        this.imNoticeContent = imNoticeContent;
    }

    public int getImNoticeType() {
        return imNoticeType;
    }

    public void setImNoticeType(int imNoticeType) {
        this.imNoticeType = imNoticeType;
    }

    /**
     * The two times are kept as raw strings, so any parsing or formatting of them is left to the
     * code that reads them.
     */
    public static class ImNoticeContentBean implements Serializable {
        private String liveName;
        private String liveStartTime;
        private String noticeTime;
        private String noticeContent;

        public String getLiveName() {
            return liveName;
        }

        public void setLiveName(String liveName) {
            this.liveName = liveName;
        }

        public String getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(String liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public String getNoticeTime() {
            return noticeTime;
        }

        public void setNoticeTime(String noticeTime) {
            this.noticeTime = noticeTime;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }
    }
}
