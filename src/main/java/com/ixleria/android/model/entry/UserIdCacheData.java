/*
 * Holds one cached JSON string together with the three values that identify it: userId, dataType
 * and calendarMonth. It is a mutable bean filled by setters or by the five-argument constructor.
 * The class only stores the text; it never parses jsonContent and never checks the calendarMonth
 * format.
 */
package com.ixleria.android.model.entry;

/**
 * JSON cached per user, data type and calendar month.
 */
public class UserIdCacheData {

    private Long id;
    private String userId;
    private int dataType;
    /**
     * Kept as a String, so months compare as text unless a caller parses them first.
     */
    private String calendarMonth;
    /**
     * Raw JSON text, stored exactly as given.
     */
    private String jsonContent;

    public UserIdCacheData() {
    }

    public UserIdCacheData(Long id, String userId, int dataType, String calendarMonth, String jsonContent) {
        this.id = id;
        this.userId = userId;
        this.dataType = dataType;
        this.calendarMonth = calendarMonth;
        this.jsonContent = jsonContent;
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

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getCalendarMonth() {
        return calendarMonth;
    }

    public void setCalendarMonth(String calendarMonth) {
        this.calendarMonth = calendarMonth;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }
}
