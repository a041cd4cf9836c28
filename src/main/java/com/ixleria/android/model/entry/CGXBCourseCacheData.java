/*
 * Holds one cached schedule entry: a user id and a serviceIds string identify it, and contentJson
 * stores the schedule as raw JSON text for the caller to parse.
 */
package com.ixleria.android.model.entry;

/**
 * Cached course schedule of a study-abroad small class, per user and services.
 */
public class CGXBCourseCacheData {

    /**
     * Unlike the other cache rows, id is a primitive long here, so it cannot be null and reads as
     * 0 when never set.
     */
    private long id;
    private String userId;
    /**
     * serviceIds is a single string, so matching a cached entry compares the whole text and not
     * individual ids.
     */
    private String serviceIds;
    private String contentJson;

    public CGXBCourseCacheData() {
    }

    public CGXBCourseCacheData(long id, String userId, String serviceIds, String contentJson) {
        this.id = id;
        this.userId = userId;
        this.serviceIds = serviceIds;
        this.contentJson = contentJson;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServiceIds() {
        return serviceIds;
    }

    public void setServiceIds(String serviceIds) {
        this.serviceIds = serviceIds;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }
}
