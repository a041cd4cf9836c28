/*
 * Holds one playback progress record for a course node, by default a video: the user, product,
 * course, node and video it belongs to, the position reached, a finished flag, timing values and
 * upload state. Three constructors fill it. The no-argument one leaves the defaults in place, the
 * full one sets all 27 fields, and the short one fills only the identifying and progress fields
 * and stamps time from the clock. Each private field has a getter and setter, and sep is also
 * public. The static toString renders the record as JSON through Gson, while the instance toString
 * lists the fields by hand.
 */
package com.ixleria.android.model.entry;

import com.google.gson.Gson;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Description: 课程进度
 */
@NBSInstrumented
public class VideoProcess {
    /**
     * Boxed Long, so it can be null: it stays null under the short and no-argument constructors
     * until setId or the full constructor assigns it.
     */
    private Long id;
    private String userId;
    private long productId;
    private long courseId;
    private long nodeId;
    private long videoId;
    private String orderNo;
    private boolean isRecommend;
    /**
     * Playback position as an int; no unit or range check is applied, so any value a caller passes
     * is stored as is.
     */
    private int currentPosition;
    /**
     * Finished state is an int rather than a boolean; nothing here limits which values it may
     * hold.
     */
    private int isFinished;
    private String videoName;
    private String productName;
    /**
     * Starts as an empty string only for the no-argument constructor; both other constructors
     * overwrite it with the caller's argument, which may be null.
     */
    private String completionProgress = "";
    private boolean isUpload; // 是否已经上传到服务器
    /**
     * Filled automatically only by the short constructor; otherwise it stays 0 until setTime or
     * the full constructor sets it.
     */
    private long time;
    private boolean isChuGuo;
    /**
     * Unlike every other field this one is public, so it can be changed directly as well as
     * through setSep.
     */
    public String sep;
    /**
     * Defaults to the VIDEO value of CourseNodeTypeEnum under the no-argument and short
     * constructors; only the full constructor or setVideoType change it.
     */
    private int videoType = CourseNodeTypeEnum.VIDEO.value;
    private int liveId;
    private long endTime;
    private long startTime;
    private long playStartTime;
    private long playEndTime;
    private String durations;
    private String appid;
    private String userip;
    private String dev;


    /**
     * 构造方法
     */
    public VideoProcess(Long id, String userId, long productId, long courseId, long nodeId,
                        long videoId, String orderNo, boolean isRecommend, int currentPosition,
                        int isFinished, String videoName, String productName, String completionProgress,
                        boolean isUpload, long time, boolean isChuGuo, int videoType, String sep,
                        int liveId, long endTime, long startTime,long playStartTime,
                        long playEndTime,String  durations,
                        String appid,String userip , String dev) {
        // Copies each argument straight into its field without validation, so nulls and zero ids
        // pass through; orderNo comes after videoId here but after productId in the short
        // constructor, so positional calls must be checked against the right signature.
        this.id = id;
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.nodeId = nodeId;
        this.videoId = videoId;
        this.orderNo = orderNo;
        this.isRecommend = isRecommend;
        this.currentPosition = currentPosition;
        this.isFinished = isFinished;
        this.videoName = videoName;
        this.productName = productName;
        this.completionProgress = completionProgress;
        this.isUpload = isUpload;
        this.time = time;
        this.isChuGuo = isChuGuo;
        this.videoType = videoType;
        this.sep = sep;
        this.liveId = liveId;
        this.endTime = endTime;
        this.startTime = startTime;
        this.playStartTime = playStartTime;
        this.playEndTime = playEndTime;
        this.durations = durations;
        this.appid =appid;
        this.userip = userip;
        this.dev = dev;
    }

    /**
     * Leaves every field at its Java default or initializer: completionProgress is empty,
     * videoType is VIDEO, id is null and the numbers are 0.
     */
    public VideoProcess() {
    }


    /**
     * 构造方法，time 取当前时间
     */
    public VideoProcess(String userId, long productId, String orderNo, long courseId, long nodeId,
                        long videoId, boolean isRecommend, int currentPosition, int isFinished,
                        String videoName, String completionProgress) {
        // Fields not assigned here, such as id, productName, isUpload, isChuGuo, sep, liveId and
        // every timing field except time, keep their defaults; videoType therefore stays VIDEO.
        this.userId = userId;
        this.productId = productId;
        this.orderNo = orderNo;
        this.courseId = courseId;
        this.nodeId = nodeId;
        this.videoId = videoId;
        this.isRecommend = isRecommend;
        this.currentPosition = currentPosition;
        this.isFinished = isFinished;
        this.videoName = videoName;
        // Records the moment of construction as milliseconds since the Unix epoch, read from the
        // system clock.
        this.time = System.currentTimeMillis();
        this.completionProgress = completionProgress;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getProductId() {
        return this.productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getVideoId() {
        return this.videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    /**
     * Boolean accessors keep the field name after get and set, as getIsRecommend does here;
     * isUpload and isChuGuo follow the same pattern.
     */
    public boolean getIsRecommend() {
        return this.isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getIsFinished() {
        return this.isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCompletionProgress() {
        return this.completionProgress;
    }

    public void setCompletionProgress(String completionProgress) {
        this.completionProgress = completionProgress;
    }

    public boolean getIsUpload() {
        return this.isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsChuGuo() {
        return this.isChuGuo;
    }

    public void setIsChuGuo(boolean isChuGuo) {
        this.isChuGuo = isChuGuo;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getSep() {
        return sep;
    }

    public void setSep(String sep) {
        this.sep = sep;
    }

    public int getLiveId() {
        return this.liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getPlayStartTime() {
        return this.playStartTime;
    }

    public void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    public long getPlayEndTime() {
        return this.playEndTime;
    }

    public void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public String getDurations() {
        return this.durations;
    }

    public void setDurations(String durations) {
        this.durations = durations;
    }

    /**
     * Tolerates null: a null argument returns the literal text videoProcess=null instead of
     * throwing.
     */
    public static String toString(VideoProcess videoProcess) {
        if (videoProcess == null) {
            return "videoProcess=null";
        }

        // A new Gson is built on each call; Gson reads the private fields by reflection, so the
        // JSON keys follow the field names declared above.
        Gson gson = new Gson();

        // gson was just created and is non-null, so the instanceof test is true and the call goes
        // through NBSGsonInstrumentation.toJson; the plain gson.toJson branch runs only if that
        // test fails.
        return "videoProcess=" + (!(gson instanceof Gson) ? gson.toJson(videoProcess) :
                NBSGsonInstrumentation.toJson((Gson) gson, videoProcess));
    }

    @Override
    public String
    toString() {
        // Builds the text by hand in declaration order and wraps string fields in single quotes,
        // so a null string prints as 'null'; a newly added field must be appended here to appear
        // in the output.
        return "VideoProcess{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", productId=" + productId +
                ", courseId=" + courseId +
                ", nodeId=" + nodeId +
                ", videoId=" + videoId +
                ", orderNo='" + orderNo + '\'' +
                ", isRecommend=" + isRecommend +
                ", currentPosition=" + currentPosition +
                ", isFinished=" + isFinished +
                ", videoName='" + videoName + '\'' +
                ", productName='" + productName + '\'' +
                ", completionProgress='" + completionProgress + '\'' +
                ", isUpload=" + isUpload +
                ", time=" + time +
                ", isChuGuo=" + isChuGuo +
                ", videoType=" + videoType +
                ", sep='" + sep + '\'' +
                ", liveId=" + liveId +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", playStartTime=" + playStartTime +
                ", playEndTime=" + playEndTime +
                ", durations='" + durations + '\'' +
                ", appid='" + appid + '\'' +
                ", userip='" + userip + '\'' +
                ", dev='" + dev + '\'' +
                '}';
    }

    /**
     * The appid, userip and dev accessors sit after toString but behave like the others: plain
     * reads and writes with no checks.
     */
    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUserip() {
        return this.userip;
    }

    public void setUserip(String userip) {
        this.userip = userip;
    }

    public String getDev() {
        return this.dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }


}
