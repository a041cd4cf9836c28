/*
 * Caches the single closest live lesson for one user's course as flat fields. It stores the course
 * identity (user product, live type, season, product line), the lesson identity (live group and
 * live id), display text (lesson and teacher names), and the consumer type, start and end times
 * and a status code. Unlike the other cache rows, it keeps these as separate typed fields instead
 * of one JSON string, so each value can be read without parsing. The full constructor takes all
 * fourteen fields in declaration order, while the no-arg constructor with setters builds the same
 * object in steps.
 */
package com.ixleria.android.model.entry;

/**
 * The nearest live lesson of a course, cached per user and course.
 */
public class NearestLive {

    private Long id;
    private String userId;
    private long userProductId;
    private int liveType;
    private int seasonId;
    private int productLine;
    /**
     * liveGroupId and liveId are ints while userProductId is a long, so ids above
     * Integer.MAX_VALUE cannot be stored in these two fields.
     */
    private int liveGroupId;
    private int liveId;
    private String liveName;
    private String teacherName;
    private int consumerType;
    /**
     * startTime and endTime are stored as given, and nothing here checks that endTime is not
     * before startTime.
     */
    private long startTime;
    private long endTime;
    /**
     * status is an int code that reads as 0 when never set.
     */
    private int status;

    public NearestLive() {
    }

    /**
     * Arguments must follow declaration order. Several neighbouring ints (liveType, seasonId,
     * productLine, liveGroupId, liveId) and the two long times share types, so swapped arguments
     * still compile and go unnoticed.
     */
    public NearestLive(Long id, String userId, long userProductId, int liveType, int seasonId, int productLine, int liveGroupId, int liveId, String liveName, String teacherName, int consumerType, long startTime, long endTime, int status) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.liveType = liveType;
        this.seasonId = seasonId;
        this.productLine = productLine;
        this.liveGroupId = liveGroupId;
        this.liveId = liveId;
        this.liveName = liveName;
        this.teacherName = teacherName;
        this.consumerType = consumerType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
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

    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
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

    public int getLiveGroupId() {
        return liveGroupId;
    }

    public void setLiveGroupId(int liveGroupId) {
        this.liveGroupId = liveGroupId;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getConsumerType() {
        return consumerType;
    }

    public void setConsumerType(int consumerType) {
        this.consumerType = consumerType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
