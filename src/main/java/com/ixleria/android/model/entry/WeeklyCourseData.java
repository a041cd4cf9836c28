/*
 * Keeps weekly course data for one user and one user product as an unparsed JSON string, plus a
 * boxed id that stays null under the empty constructor. The class only stores and returns these
 * four values.
 */
package com.ixleria.android.model.entry;

public class WeeklyCourseData {
    private Long id;
    private String userId;
    private long userProductId;
    /**
     * Held as raw text; any conversion into objects happens outside this class, and the setter
     * accepts null or malformed content unchanged.
     */
    private String weeklyCourseDataJson;


    public WeeklyCourseData(Long id, String userId, long userProductId, String weeklyCourseDataJson) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.weeklyCourseDataJson = weeklyCourseDataJson;
    }


    public WeeklyCourseData() {
    }


    public Long getId() {
        return this.id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public String getUserId() {
        return this.userId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    public long getUserProductId() {
        return this.userProductId;
    }


    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }


    public String getWeeklyCourseDataJson() {
        return this.weeklyCourseDataJson;
    }


    public void setWeeklyCourseDataJson(String weeklyCourseDataJson) {
        this.weeklyCourseDataJson = weeklyCourseDataJson;
    }

}
