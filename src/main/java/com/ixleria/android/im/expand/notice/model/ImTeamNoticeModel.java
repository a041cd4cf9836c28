/*
 * Serializable team notice with an id, title, text, image address, type code, publisher and
 * publish date; the notice list and the single unread notice response both use it.
 */
package com.ixleria.android.im.expand.notice.model;

import java.io.Serializable;

public class ImTeamNoticeModel implements Serializable {
    /**
     * An int id, 0 when unset.
     */
    private int noticeId;
    private String noticeTitle;
    private String noticeContent;
    /**
     * May be null; this class does not check or load the address.
     */
    private String noticeImgUrl;
    /**
     * An int code with no values defined here; 0 when unset.
     */
    private int noticeType;
    private String publisher;
    /**
     * Kept as a raw string; no date parsing happens here.
     */
    private String publishDate;

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeImgUrl() {
        return noticeImgUrl;
    }

    public void setNoticeImgUrl(String noticeImgUrl) {
        this.noticeImgUrl = noticeImgUrl;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
}
