/*
 * Serializable node of a recorded-course tree. Each node has a name, an id and a parent id marked
 * with NodeName, NodeId and NodePid, plus a children list of the same type. It also holds lesson
 * data such as time, type, video size, subject, product and course ids, attachments and finish or
 * last-study flags. The public download fields hold local state that callers update directly.
 */
package com.ixleria.android.zhitongche.model;

import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.annotation.NodeId;
import com.ixleria.android.model.annotation.NodeName;
import com.ixleria.android.model.annotation.NodePid;

import java.io.Serializable;
import java.util.List;

public class ZTCWeekLuBoCourse implements Serializable {
    /**
     * 小节总数
     */
    private int totalLevel;
    /**
     * 是否学完
     */
    private boolean finished;
    private boolean isFinished;
    private String itemId;

    /**
     * Starts as an empty Attachment, so getAttachments is non-null unless setAttachments is given
     * null.
     */
    private Attachment attachments = new Attachment();

    /**
     * 下载状态
     */
    public int downLoadState = -1;

    /**
     * 本地地址
     */
    public String downloadRootPath = "";

    /**
     * 下载进度
     */
    public double downloadProgress = 0.0;

    public int getTotalLevel() {
        return totalLevel;
    }

    public void setTotalLevel(int totalLevel) {
        this.totalLevel = totalLevel;
    }

    /**
     * isFinished and setFinished read and write the finished field. The isFinished field has no
     * accessor here.
     */
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * 课节 list
     */
    private List<ZTCWeekLuBoCourse> children;
    /**
     * 是否服务器最后一次观看视频
     */
    private boolean isLastStudy;
    private boolean lastStudy;

    /**
     * 子项名称
     */
    @NodeName
    private String name;

    /**
     * 列表Node ID
     */
    @NodeId
    private long nodeId;

    /**
     * 列表Node 上一级ID
     */
    @NodePid
    private long parentId;

    /**
     * 课节时间
     */
    private String time;

    /**
     * 子项类型
     */
    private int type;

    /**
     * 视频大小
     */
    private int videoSize;

    private int hlsType;

    /**
     * 科目 ID
     */
    private long subjectId;

    /**
     * 用户购买产品 ID
     */
    private long userProductId;

    /**
     * 学习单位ID
     */
    private long learningSubjectId;

    /**
     * 本节课所属课程ID
     */
    private long courseId;

    /**
     * Parses itemId as a long. A null or empty id gives 0; for example, "1024" gives 1024, and
     * non-numeric text throws NumberFormatException.
     */
    public long getVideoID() {
        if (null == getItemId() || "".equals(getItemId())) {
            return 0;
        }
        return Long.valueOf(getItemId());
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }


    /**
     * Reads and writes the isLastStudy field; the lastStudy field has no accessor here.
     */
    public boolean isLastStudy() {
        return isLastStudy;
    }

    public void setLastStudy(boolean lastStudy) {
        isLastStudy = lastStudy;
    }

    /**
     * Child nodes of the same type. It stays null unless setChildren is called.
     */
    public List<ZTCWeekLuBoCourse> getChildren() {
        return children;
    }

    public void setChildren(List<ZTCWeekLuBoCourse> children) {
        this.children = children;
    }

    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public long getLearningSubjectId() {
        return learningSubjectId;
    }

    public void setLearningSubjectId(long learningSubjectId) {
        this.learningSubjectId = learningSubjectId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public Attachment getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachment attachments) {
        this.attachments = attachments;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
