/*
 * Stores a coach-course payload for one user and one user product as a single JSON string, along
 * with a boxed id that may be null. The class has only a full constructor, an empty one, and
 * getters and setters, and it never parses the JSON.
 */
package com.ixleria.android.model.entry;

public class VipCoachCourse {
    private Long id;
    private String userId;
    private long userProductId;
    private String vipCoachCourseJson;


    /**
     * The fourth argument is named vipCoachJson but is stored in vipCoachCourseJson as given, with
     * no check that it is valid JSON.
     */
    public VipCoachCourse(Long id, String userId, long userProductId, String vipCoachJson) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.vipCoachCourseJson = vipCoachJson;
    }


    public VipCoachCourse() {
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


    public String getVipCoachCourseJson() {
        return this.vipCoachCourseJson;
    }


    public void setVipCoachCourseJson(String vipCoachJson) {
        this.vipCoachCourseJson = vipCoachJson;
    }

}
