/*
 * Holds one user's learning status for one calendar date and product as a raw JSON string. The
 * dataType field says whether the record covers a month or a week. It is a plain holder whose
 * setters accept any value, and it never parses the JSON.
 */
package com.ixleria.android.model.entry;

public class DailyLearnStatus {
    /**
     * These constants are the only dataType values named here. Neither the constructor nor
     * setDataType checks that a value is one of them.
     */
    public static final int DATA_TYPE_MONTH = 1;
    public static final int DATA_TYPE_WEEKLY = 2;
    /**
     * The id is a boxed Long and may be null. The no-argument constructor leaves it null, and
     * userProductId and dataType at 0.
     */
    private Long id;
    private String userId;
    private long userProductId;
    private int dataType;//1表示月，2周
    private String calendarDate;
    private String jsonContent;

    public DailyLearnStatus(Long id, String userId, long userProductId, int dataType, String calendarDate, String jsonContent) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.dataType = dataType;
        this.calendarDate = calendarDate;
        this.jsonContent = jsonContent;
    }

    public DailyLearnStatus() {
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

    public int getDataType() {
        return dataType;
    }

    /**
     * Any int is accepted, including values other than DATA_TYPE_MONTH or DATA_TYPE_WEEKLY.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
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
}
