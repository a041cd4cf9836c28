/*
 * Carries one live-session record tied to a user, user product, course and tree node, with its
 * liveId and an attachment; it only stores and returns these values.
 */
package com.ixleria.android.model.entry;

import com.ixleria.android.model.Attachment;

public class HunPaiLive {

    private Long id;
    private String userId;
    private long userProductId;
    private long courseId;
    private long nodeId;
    private int liveId;
    /**
     * Starts as an empty Attachment, but the full constructor and setAttachments replace it with
     * whatever is passed, including null.
     */
    private Attachment attachments = new Attachment();//附件


    public HunPaiLive() {
    }

    /**
     * Sets every field directly; id may be null, since the field is a boxed Long.
     */
    public HunPaiLive(Long id, String userId, long userProductId, long courseId, long nodeId, int liveId, Attachment attachments) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.courseId = courseId;
        this.nodeId = nodeId;
        this.liveId = liveId;
        this.attachments = attachments;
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

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public Attachment getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachment attachments) {
        this.attachments = attachments;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
