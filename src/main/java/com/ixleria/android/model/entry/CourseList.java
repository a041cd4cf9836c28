/*
 * Holds one user's course list as a single JSON string next to a nullable Long id. The caller
 * serializes the list into courseListJson and parses it back, so this class never sees the list's
 * structure.
 */
package com.ixleria.android.model.entry;

/**
 * The cached course list of a user.
 */
public class CourseList {

    private Long id;
    private String userId;
    private String courseListJson;

    public CourseList() {
    }

    public CourseList(Long id, String userId, String courseListJson) {
        this.id = id;
        this.userId = userId;
        this.courseListJson = courseListJson;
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

    public String getCourseListJson() {
        return courseListJson;
    }

    public void setCourseListJson(String courseListJson) {
        this.courseListJson = courseListJson;
    }
}
