/*
 * Holds one cached live-course list. User, live type, name, user product, season and product line
 * describe which list it is, and liveCourseJson keeps the list itself as raw JSON text. The full
 * constructor fills every field, including the nullable Long id, while the no-arg constructor with
 * setters builds the same object in steps.
 */
package com.ixleria.android.model.entry;

/**
 * A cached live course list, per user and course.
 */
public class LiveCourse {

    private Long id;
    private String userId;
    /**
     * liveType, seasonId and productLine are ints that read as 0 when never set, which cannot be
     * told apart from a real value of 0.
     */
    private int liveType;
    private String name;
    private long userProductId;
    private int seasonId;
    private int productLine;
    /**
     * liveCourseJson is not parsed here, so the reader must handle a null or empty value.
     */
    private String liveCourseJson;

    public LiveCourse() {
    }

    public LiveCourse(Long id, String userId, int liveType, String name, long userProductId, int seasonId, int productLine, String liveCourseJson) {
        this.id = id;
        this.userId = userId;
        this.liveType = liveType;
        this.name = name;
        this.userProductId = userProductId;
        this.seasonId = seasonId;
        this.productLine = productLine;
        this.liveCourseJson = liveCourseJson;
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

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }

    public int getProductLine() {
        return productLine;
    }

    public void setProductLine(int productLine) {
        this.productLine = productLine;
    }

    public String getLiveCourseJson() {
        return liveCourseJson;
    }

    public void setLiveCourseJson(String liveCourseJson) {
        this.liveCourseJson = liveCourseJson;
    }
}
