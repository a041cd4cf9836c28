/*
 * Holds one user's course data for one calendar date as a raw JSON string, identified by user,
 * user product and date. It has only plain fields with getters and setters, and it never parses or
 * validates the JSON.
 */
package com.ixleria.android.model.entry;

/**
 * 每日
 */
public class DailyLearnCourse {
    /**
     * This is a boxed Long, so it can be null. The primitive userProductId instead defaults to 0.
     */
    private Long id;
    private String userId;
    private long userProductId;
    private String calendarDate;
    /**
     * The content is stored exactly as given. Nothing in this class reads its structure.
     */
    private String jsonContent;

    public DailyLearnCourse(Long id, String userId, long userProductId, String calendarDate, String jsonContent) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.calendarDate = calendarDate;
        this.jsonContent = jsonContent;
    }

    public DailyLearnCourse() {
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

    public String getCalendarDate() {
        return calendarDate;
    }

    public void setCalendarDate(String calendarDate) {
        this.calendarDate = calendarDate;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }
}
