/*
 * A cached course JSON record that ties a user, a product and a course id to a course key and its
 * raw content. The content string is stored unparsed.
 */
package com.ixleria.android.model;

/**
 * Cached course JSON, keyed by user, product and course.
 */
public class CourseJsonContent {

    /**
     * Boxed, so it can be null, as after the no-argument constructor.
     */
    private Long id;
    private String userId;
    /**
     * A String here but a long in ChuGuoPathProcess, so the two cannot be matched directly.
     */
    private String productId;
    /**
     * A primitive, so it defaults to 0 when the no-argument constructor is used.
     */
    private long courseId;
    private String courseKey;
    /**
     * Raw course JSON, stored and returned unchanged.
     */
    private String courseContent;

    public CourseJsonContent() {
    }

    /**
     * Sets every field at once, including the id.
     */
    public CourseJsonContent(Long id, String userId, String productId, long courseId, String courseKey, String courseContent) {
        this.id = id;
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.courseKey = courseKey;
        this.courseContent = courseContent;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseKey() {
        return courseKey;
    }

    public void setCourseKey(String courseKey) {
        this.courseKey = courseKey;
    }

    public String getCourseContent() {
        return courseContent;
    }

    public void setCourseContent(String courseContent) {
        this.courseContent = courseContent;
    }
}
