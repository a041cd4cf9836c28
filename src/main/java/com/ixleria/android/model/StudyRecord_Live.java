/*
 * Holds one live-session study record: the key fields and progress that StudyRecordDataSource_Live
 * stores and compares, plus public playback details. The private fields have accessors, while the
 * public ones are read and written directly.
 */
package com.ixleria.android.model;

import java.io.Serializable;

public class StudyRecord_Live implements Serializable{

    /**
     * Fixed serialization version, so serialized instances stay readable while this value is
     * unchanged.
     */
    private static final long serialVersionUID = 11L;

    /**
     * Boxed, so it may be null; the four-argument constructor leaves it null.
     */
    private Long id;         // 主键
    private String userId;   // 对应的user_id
    private long userProductId; // 课程id
    private int liveId;     // 直播id
    /**
     * Kept as a string. StudyRecordDataSource_Live parses it with Float.valueOf to compare, so a
     * null or non-numeric value makes its save throw; "45.5" parses.
     */
    private String process; // 播放进度

    /**
     * The public fields have no accessors; toString prints every one of them.
     */
    public long courseId;// 小课程ID
    public long nodeId; //当前分节ID
    public String productName; //产品名称
    public String videoName; //当前章节名称
    public String sep;// 当前视频URL
    public int liveType;//  直播类型
    public long learningSubjectId; // 科目ID
    public int liveGroupId; //直播组ID
    public long beginPlayTime;  //播放开始时间点
    public String orderNo;// 课程订单编号
    public long productId;//产品ID
    public long productLine;//产品线（大类型）
    public long seasonId;//期数
    public int userType;// 用户类型
    public long endTime;//可回放课程的马上结束的时间
    public long startTime;//可回放课程集合信息 的 本讲开始时间

    /**
     * Leaves every field at its default: null for objects, 0 for numbers.
     */
    public StudyRecord_Live() {
    }
    /**
     * Sets only the four fields the merge uses; id stays null and beginPlayTime stays 0.
     */
    public StudyRecord_Live(String userId, long userProductId, int liveId, String process) {
        this.userId = userId;
        this.userProductId = userProductId;
        this.liveId = liveId;
        this.process = process;
    }

    /**
     * Also takes the id and beginPlayTime; the other public fields stay at their defaults.
     */
    public StudyRecord_Live(Long id, String userId, long userProcuctId, int liveId,
                            String process, long beginPlayTime) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProcuctId;
        this.liveId = liveId;
        this.process = process;
        this.beginPlayTime = beginPlayTime;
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

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public long getBeginPlayTime() {
        return beginPlayTime;
    }

    public void setBeginPlayTime(long beginPlayTime) {
        this.beginPlayTime = beginPlayTime;
    }


    /**
     * Lists every field, the public ones included; a null string prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "StudyRecord_Live{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", userProductId=" + userProductId +
                ", liveId=" + liveId +
                ", process='" + process + '\'' +
                ", courseId=" + courseId +
                ", nodeId=" + nodeId +
                ", productName='" + productName + '\'' +
                ", videoName='" + videoName + '\'' +
                ", sep='" + sep + '\'' +
                ", liveType=" + liveType +
                ", learningSubjectId=" + learningSubjectId +
                ", liveGroupId=" + liveGroupId +
                ", orderNo='" + orderNo + '\'' +
                ", productId=" + productId +
                ", productLine=" + productLine +
                ", seasonId=" + seasonId +
                ", userType=" + userType +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", beginPlayTime=" + beginPlayTime +
                '}';
    }
}
