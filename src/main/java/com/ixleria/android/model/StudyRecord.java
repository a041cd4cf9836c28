/*
 * Holds one learner's progress on one path node as a mutable record. It ties a user, a user
 * product and a course to a path given by type and id, and it carries the progress text, its
 * description and a status. Three constructors fill different subsets of the fields, and every
 * field also has a setter, so a record can be built partly and completed later.
 */
package com.ixleria.android.model;

/**
 * Study progress of one node of a course.
 */
public class StudyRecord implements java.io.Serializable {

    /**
     * id is a boxed Long, so it can be null, and the two shorter constructors leave it null;
     * unboxing it into a long without a check throws NullPointerException.
     */
    private Long id;
    private String userId;
    private long userProductId;
    private long courseId;
    private int pathType;
    private long pathId;
    /**
     * process is a String, not a number, so comparing or summing progress values needs parsing by
     * the caller.
     */
    private String process;
    private String processDesc;
    private int status;

    public StudyRecord() {
    }

    public StudyRecord(Long id, String userId, long userProductId, long courseId, int pathType, long pathId, String process, String processDesc, int status) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.courseId = courseId;
        this.pathType = pathType;
        this.pathId = pathId;
        this.process = process;
        this.processDesc = processDesc;
        this.status = status;
    }

    /**
     * Leaves id and processDesc null and status at 0; a caller that needs those values must set
     * them afterwards through the setters.
     */
    public StudyRecord(String userId, long userProductId, long courseId, int pathType, long pathId, String process) {
        this.userId = userId;
        this.userProductId = userProductId;
        this.courseId = courseId;
        this.pathType = pathType;
        this.pathId = pathId;
        this.process = process;
    }

    /**
     * Same as the six-argument constructor but also sets processDesc; id stays null and status
     * stays 0.
     */
    public StudyRecord(String userId, long userProductId, long courseId, int pathType, long pathId, String process, String processDesc) {
        this.userId = userId;
        this.userProductId = userProductId;
        this.courseId = courseId;
        this.pathType = pathType;
        this.pathId = pathId;
        this.process = process;
        this.processDesc = processDesc;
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

    public int getPathType() {
        return pathType;
    }

    public void setPathType(int pathType) {
        this.pathType = pathType;
    }

    public long getPathId() {
        return pathId;
    }

    public void setPathId(long pathId) {
        this.pathId = pathId;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getProcessDesc() {
        return processDesc;
    }

    public void setProcessDesc(String processDesc) {
        this.processDesc = processDesc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
