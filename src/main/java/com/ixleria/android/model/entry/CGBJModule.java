/*
 * Holds one subject module of a course for one user: its identifying ids and subject name, plus a
 * children list of CGBJNode. Only the six id and name fields appear in the full constructor and
 * have setters. children has only a getter, and nothing in this class assigns it, so it stays null
 * unless it is filled outside these methods.
 */
package com.ixleria.android.model.entry;

import java.util.List;

/**
 * A subject module of a study-abroad class course.
 */
public class CGBJModule {

    /**
     * id is a boxed Long and may be null, unlike the primitive long ids beside it, which default
     * to 0.
     */
    private Long id;
    private String userId;
    private long userProductId;
    private long courseId;
    private long subjectId;
    private String subjectName;
    /** The nodes of the subject, from the server; not stored. */
    private List<CGBJNode> children;

    public CGBJModule() {
    }

    public CGBJModule(Long id, String userId, long userProductId, long courseId, long subjectId, String subjectName) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.courseId = courseId;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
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

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * May return null, since no method here fills children, so check the result before iterating.
     */
    public List<CGBJNode> getChildren() {
        return children;
    }
}
