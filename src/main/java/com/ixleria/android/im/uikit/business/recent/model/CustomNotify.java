/*
 * Plain data holder for a nullable boxed ID, a user ID, content text and a long time, with a
 * no-arg constructor and one that takes every field.
 */
package com.ixleria.android.im.uikit.business.recent.model;

/**
 * A custom IM notification kept on the device: its JSON content and when it arrived.
 */
public class CustomNotify {

    /**
     * A boxed Long, so an entry can exist with no ID, which reads as null.
     */
    private Long id;
    private String userId;
    private String content;
    private long time;

    public CustomNotify() {
    }

    public CustomNotify(Long id, String userId, String content, long time) {
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
