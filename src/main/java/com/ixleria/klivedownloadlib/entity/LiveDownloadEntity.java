/*
 * Holds one courseware download as a mutable record: its identity, local path, status, progress,
 * sizes, live or replay metadata and start and finish timestamps. LiveDownloadImpl changes this
 * record from its download callbacks and saves it through the manager's updateTask. It passes the
 * same instance to every listener, so all holders of the reference see the live values. The status
 * values written there are 0 not downloaded, 1 started, 2 paused, 4 error and 5 completed.
 */
package com.ixleria.klivedownloadlib.entity;

public class LiveDownloadEntity {

    /**
     * A numeric key kept apart from downId. The manager's findTask looks tasks up by downId, not
     * by this value.
     */
    private long id;
    // 课件标识
    private String downId;
    // 课件本地下载存放路径
    private String downPath;
    // 课件下载状态
    private int downStatus;
    // 课件下载进度
    private int progress;
    //文件大小，注意是long
    private long allSize;
    // 课件已经下载完成的大小
    private long finishedSize;

    //直播或者回放的名称
    private String title;
    //直播或回放的id
    private String liveId;
    /**
     * Passed as the type argument to LiveParamResolver.resolveParam. The full constructor fills it
     * from its noteId parameter.
     */
    private String consumerType;

    //解析参数得到的classId
    private String classId;

    private String ownerId;

    private boolean selected;

    private int courseType;

    private long userProductId;

    /**
     * 开始下载的时间，时间戳形式
     */
    private long startDownLoadTime;

    /**
     * 完成下载的时间，时间戳形式
     */
    private long finishDownLoadTime;
    /**
     * A free-form string that is stored and printed as given.
     */
    private String obj;
    private int liveBeanType;

    /**
     * Creates a record for a new download. Status, progress, sizes and both timestamps start at
     * zero and classId starts as null, until the download callbacks fill them. ownerId is the
     * second argument here but the twelfth in the full constructor, so match arguments by position
     * with care.
     */
    public LiveDownloadEntity(long id ,String ownerId,String downId,String downPath
            ,String title,String liveId,String consumerType,long userProductId,int coursetype,String obj,int liveBeanType){
        this.id = id;
        this.downId = downId;
        this.downPath = downPath;
        this.ownerId = ownerId;
        this.title = title;
        this.liveId = liveId;
        this.consumerType = consumerType;
        this.userProductId = userProductId;
        this.courseType = coursetype;
        this.obj = obj;
        this.liveBeanType = liveBeanType;
    }

    /**
     * Sets every field at once. The noteId argument is stored as consumerType, and downStatus,
     * progress and the sizes are taken as given, without checks.
     */
    public LiveDownloadEntity(long id, String downId, String downPath, int downStatus, int progress
            , long allSize, long finishedSize,String title,String liveId,String noteId,String classId
            ,String ownerId,boolean selected,int coursetype,long userProductId,long startDownLoadTime,long finishDownLoadTime,String obj,int liveBeanType){
        this.id = id;
        this.downId = downId;
        this.downPath = downPath;
        this.downStatus = downStatus;
        this.progress = progress;
        this.allSize = allSize;
        this.finishedSize = finishedSize;
        this.title = title;
        this.liveId = liveId;
        this.consumerType = noteId;
        this.classId = classId;
        this.ownerId = ownerId;
        this.selected = selected;
        this.courseType = coursetype;
        this.userProductId = userProductId;
        this.startDownLoadTime = startDownLoadTime;
        this.finishDownLoadTime = finishDownLoadTime;
        this.obj = obj;
        this.liveBeanType = liveBeanType;
    }

    /**
     * Leaves every field at its default: zero, false or null.
     */
    public LiveDownloadEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDownId() {
        return downId;
    }

    public void setDownId(String downId) {
        this.downId = downId;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public int getDownStatus() {
        return downStatus;
    }

    /**
     * Takes the status codes listed for this class. Nothing here checks the value.
     */
    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * LiveDownloadImpl writes a whole percentage from 0 to 100 here. This setter does not enforce
     * the range.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getAllSize() {
        return allSize;
    }

    /**
     * Zero means the total size is unknown. While it is zero, LiveDownloadImpl computes no
     * progress.
     */
    public void setAllSize(long allSize) {
        this.allSize = allSize;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    /**
     * Set to allSize when the download completes and reset to 0 by cleanDownload.
     */
    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getConsumerType() {
        return consumerType;
    }

    public void setConsumerType(String consumerType) {
        this.consumerType = consumerType;
    }

    public String getClassId() {
        return classId;
    }

    /**
     * Filled from the resolver's result during parameter resolution. cleanDownload resets it to
     * the empty string, not to null.
     */
    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }


    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public long getStartDownLoadTime() {
        return startDownLoadTime;
    }

    /**
     * Zero means unset. LiveDownloadImpl.setStartTimeIfUnset writes a new time only while this is
     * zero.
     */
    public void setStartDownLoadTime(long startDownLoadTime) {
        this.startDownLoadTime = startDownLoadTime;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public long getFinishDownLoadTime() {
        return finishDownLoadTime;
    }

    /**
     * Set to the current clock in milliseconds when the download completes. cleanDownload does not
     * reset it.
     */
    public void setFinishDownLoadTime(long finishDownLoadTime) {
        this.finishDownLoadTime = finishDownLoadTime;
    }

    public int getLiveBeanType() {
        return liveBeanType;
    }

    public void setLiveBeanType(int liveBeanType) {
        this.liveBeanType = liveBeanType;
    }

    /**
     * The label reads KLiveDownloadEntity and selected prints as isSelected. String fields are
     * wrapped in single quotes, and a null one prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "KLiveDownloadEntity{" +
                "id=" + id +
                ", downId='" + downId + '\'' +
                ", downPath='" + downPath + '\'' +
                ", downStatus=" + downStatus +
                ", progress=" + progress +
                ", allSize=" + allSize +
                ", finishedSize=" + finishedSize +
                ", title='" + title + '\'' +
                ", liveId='" + liveId + '\'' +
                ", consumerType='" + consumerType + '\'' +
                ", classId='" + classId + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", isSelected=" + selected +
                ", courseType=" + courseType +
                ", userProductId=" + userProductId +
                ", startDownLoadTime=" + startDownLoadTime +
                ", finishDownLoadTime=" + finishDownLoadTime +
                ", obj='" + obj + '\'' +
                ", liveBeanType=" + liveBeanType +
                '}';
    }
}
