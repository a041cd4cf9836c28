/*
 * Holds one live session or replay entry shown under a LiveGroup, carrying schedule times, access
 * flags, download progress and the ids needed to open it. Most members are plain accessors; getId
 * is the one that computes, choosing between id and subLiveId from lType and replayType. Several
 * values have two accessor pairs (isChecked and getIsChecked, isDownload and getIsDownload,
 * getlType and getLType) that read and write the same field, so either name can be used.
 * downLoadState, downloadProcess and isExpanded are public fields, so list code can change them
 * without going through the setters.
 */
package com.ixleria.android.course.live.model;

import java.util.List;

public class LiveBean {

    private int consumerType;
    private long endTime;
    private boolean free;
    private int id;
    private String name;
    private long startTime;
    private int status;
    private boolean supportReplay;
    private String teacherName;

    private boolean isChecked;
    private boolean isDownload;
    private int lType;
    /**
     * Not set by the full constructor, so it stays null until setLiveItems is called.
     */
    private List<LiveItem> liveItems;
    private int pushFlowType;
    private int replayType;
    private int subLiveId;
    private int groupId;
    /**
     * Starts as an empty string rather than null, but the full constructor and setStudyProgress
     * can still store null here.
     */
    private String studyProgress = "";
    public int downLoadState = -1; // 默认空闲
    public int downloadProcess; // 下载百分比
    /**
     * Public and true by default; the full constructor overwrites it with its isExpanded argument.
     */
    public boolean isExpanded = true;
    private long userProductId;
    private int courseType;
    private String userId;
    private long actualEndTime; //直播回放剩余时间计算

    public LiveBean() {

    }


    /**
     * Copies every listed argument into its field; liveItems, downLoadState and downloadProcess
     * are not parameters, so they keep null, -1 and 0. Argument order matters because many
     * neighbours share a type: endTime comes before actualEndTime, and isExpanded sits between
     * pushFlowType and replayType rather than with the other booleans.
     */
    public LiveBean(int consumerType, long endTime,long actualEndTime, boolean free, int id, String name, long startTime, int status, boolean supportReplay, String teacherName, boolean isChecked, boolean isDownload, int lType, int pushFlowType, boolean isExpanded, int replayType, int subLiveId, int groupId, String studyProgress, long userProductId, int courseType, String userId) {
        this.consumerType = consumerType;
        this.endTime = endTime;
        this.actualEndTime = actualEndTime;
        this.free = free;
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.status = status;
        this.supportReplay = supportReplay;
        this.teacherName = teacherName;
        this.isChecked = isChecked;
        this.isDownload = isDownload;
        this.lType = lType;
        this.pushFlowType = pushFlowType;
        this.isExpanded = isExpanded;
        this.replayType = replayType;
        this.subLiveId = subLiveId;
        this.groupId = groupId;
        this.studyProgress = studyProgress;
        this.userProductId = userProductId;
        this.courseType = courseType;
        this.userId = userId;
    }

    public int getConsumerType() {
        return consumerType;
    }

    public void setConsumerType(int consumerType) {
        this.consumerType = consumerType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getId() {
        //id是直播或者直播回放subliveid
        int currentId = id; //直播用id
        // Only lType 2 can switch the id; any other lType returns the raw id field.
        if(getlType() == 2){
            //直播回放
            if(getReplayType() == 0){
                currentId = id;
            }else if(getReplayType() == 1){
                // Example with id 10 and subLiveId 55 under lType 2: replayType 1 gives 55,
                // replayType 0 gives 10, and any other replayType also gives 10 because currentId
                // was seeded with id.
                currentId = getSubLiveId();
            }
        }
        return currentId;
    }

    /**
     * Always writes the raw field, so after setId(10) getId can still return subLiveId when lType
     * is 2 and replayType is 1.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSupportReplay() {
        return supportReplay;
    }

    public void setSupportReplay(boolean supportReplay) {
        this.supportReplay = supportReplay;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * getlType and getLType both access this one field, and getId reads it through getlType.
     */
    public int getlType() {
        return lType;
    }

    public void setlType(int lType) {
        this.lType = lType;
    }

    public List<LiveItem> getLiveItems() {
        return liveItems;
    }

    public void setLiveItems(List<LiveItem> liveItems) {
        this.liveItems = liveItems;
    }


    public int getPushFlowType() {
        return pushFlowType;
    }

    public void setPushFlowType(int pushFlowType) {
        this.pushFlowType = pushFlowType;
    }

    /**
     * Read by getId only when lType is 2, where 1 selects subLiveId and 0 keeps id.
     */
    public int getReplayType() {
        return replayType;
    }

    public void setReplayType(int replayType) {
        this.replayType = replayType;
    }

    public int getSubLiveId() {
        return subLiveId;
    }

    public void setSubLiveId(int subLiveId) {
        this.subLiveId = subLiveId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getStudyProgress() {
        return studyProgress;
    }

    public void setStudyProgress(String studyProgress) {
        this.studyProgress = studyProgress;
    }

    public boolean getFree() {
        return free;
    }

    public boolean getSupportReplay() {
        return supportReplay;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public int getLType() {
        return lType;
    }

    public void setLType(int lType) {
        this.lType = lType;
    }

    public boolean getIsExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns -1 until a download state is set, matching the field's default.
     */
    public int getDownLoadState() {
        return downLoadState;
    }

    public void setDownLoadState(int downLoadState) {
        this.downLoadState = downLoadState;
    }

    public int getDownloadProcess() {
        return downloadProcess;
    }

    /**
     * Stored as given; nothing here limits it to a 0 to 100 range.
     */
    public void setDownloadProcess(int downloadProcess) {
        this.downloadProcess = downloadProcess;
    }

    public long getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }
}
