/*
 * Serializable value object for one attachment record, holding video, schedule, teacher, status
 * and ID fields. Each field is private and reached only through a matching getter and setter that
 * store and return it unchanged. There is no validation, no default beyond Java's (false, 0, null)
 * and no derived value, so instances are filled in field by field and read back the same way.
 */
package com.ixleria.android.model;

import java.io.Serializable;

public class Attachment implements Serializable{
    /**
     * The fixed serialVersionUID lets instances written by Java serialization be read back after
     * compatible edits to the class. Changing the number makes earlier streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4837406458412550278L;
    private boolean support;
    private String videoLength;
    private long videoSize;
    private String name;
    private String teacherName;
    private long consumerType;
    /**
     * Times are stored as plain longs. Nothing here checks that endTime is not before startTime,
     * or relates actualEndTime to either.
     */
    private long endTime;
    private long startTime;
    /**
     * This is an int, unlike the long serviceId and topicId, so an ID past 2,147,483,647 cannot be
     * held here.
     */
    private int id;
    private long serviceId;
    private long topicId;
    private boolean supportReplay;
    /**
     * Status text is kept alongside the flags as given. It is not derived from support or
     * supportReplay.
     */
    private String lsStatusMessage;
    private int lType;
    private long actualEndTime;
    private int documentCount;

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public long getConsumerType() {
        return consumerType;
    }

    public void setConsumerType(long consumerType) {
        this.consumerType = consumerType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getlType() {
        return lType;
    }

    public void setlType(int lType) {
        this.lType = lType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isSupportReplay() {
        return supportReplay;
    }

    public String getLsStatusMessage() {
        return lsStatusMessage;
    }

    public void setLsStatusMessage(String lsStatusMessage) {
        this.lsStatusMessage = lsStatusMessage;
    }

    public void setSupportReplay(boolean supportReplay) {
        this.supportReplay = supportReplay;
    }

    public long getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public int getDocumentCount() {
        return documentCount;
    }

    public void setDocumentCount(int documentCount) {
        this.documentCount = documentCount;
    }
}
