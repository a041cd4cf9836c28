/*
 * Holds one download task's identity, paths, progress and settings, and lets callers read and
 * write it under many alias names that all map onto the same few fields. For example, the state,
 * the segment counts, the URL and the size each have several getters and setters. isFile() splits
 * file products from video products, and getFileName and getDownloadedSize take different branches
 * on it. getDownloadPath makes its own split on ZILIAO and SHIJUAN only. writeToParcel and the
 * Parcel constructor must move the same fields in the same order, so the two lists have to change
 * together.
 */
package com.ixleria.downLoad;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixleria.downLoad.m3u8.TsUrlCache;

import java.util.ArrayList;
import java.util.List;

/**
 * One downloadable item (a lesson video or a file) and its progress; a row of ixleria_knowledge_table.
 * The folder is rootPath/userId/productId/courseId/knowledgeId/.
 */
public class IxleriaDownLoadInfo implements Parcelable {
    /**
     * Used as the first directory level and returned as is by getFirstDirName.
     */
    private String userId;
    private long productId;
    private long courseId;
    /**
     * Left at 0 by the constructor that takes no learning subject.
     */
    private long learningSubjectId;
    private long knowledgeId;
    private String knowledgeName;
    /**
     * Shared by every state alias (getDownState, getStatus, getState, getTaskState and their
     * setters), so a write through any of them is seen by all.
     */
    private int downloadState;
    private long downloadedTsNums;
    /**
     * A value of 0 makes getDownloadedSize report 0 for a video rather than divide by zero.
     */
    private long allTsNums;
    private String rootPath;
    private long videoRequestTime;
    private long videoExpiresTime;
    private long videoId;
    private String m3u8Version;
    /**
     * Holds both a video's size and a file's size; getFileSize, getTotalSize, getSize and
     * getTotalLength all read it.
     */
    private long videoSize;
    private boolean xuanXiuKe;
    /**
     * Returned by both getGroupKey and getSegment.
     */
    private String spareId;
    /**
     * Also read and written as the M3U8 URL and as the plain URL.
     */
    private String downloadUrl;
    /**
     * When null, getFileName derives a name instead.
     */
    private String fileName;
    /**
     * Only getDownloadedSize's file branch reads this; videos estimate their progress from the
     * segment counts.
     */
    private long downloadedBytes;
    private long totalBytes;
    /**
     * When null, getFilePath falls back to getDownloadPath.
     */
    private String filePath;
    private String errorUrl;
    private String bookType;
    /**
     * This default only holds for constructors that take no type. The full constructor overwrites
     * it with its argument, which may be null, and a parcel can also restore null.
     */
    private IxleriaDownLoadProductType productType = IxleriaDownLoadProductType.IXLERIA;
    /**
     * The field initializer runs in every constructor, the Parcel one included, so the list is
     * never null. It is not parcelled, so a rebuilt copy starts empty. getTsUrlList hands out this
     * same list, so callers change it in place.
     */
    private List<TsUrlCache> tsUrlList = new ArrayList<>();
    public long startDownloadTime;
    /**
     * Also written by setLastUpdateTime.
     */
    public long finishDownloadTime;
    public long order;
    /**
     * Not written to the parcel, so a rebuilt copy starts unchecked.
     */
    public boolean checked;
    /**
     * Display text; not parcelled, so a rebuilt copy has null.
     */
    private String speed;
    /**
     * Not parcelled; a rebuilt copy holds 0.
     */
    private int recommend;
    public String lastUrl;
    /**
     * Written with writeByteArray and read with createByteArray, so a null array comes back as
     * null.
     */
    public byte[] obj;

    /**
     * Only the knowledge id is set; the product type keeps its IXLERIA default.
     */
    public IxleriaDownLoadInfo(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public IxleriaDownLoadInfo(String userId, long productId) {
        this.userId = userId;
        this.productId = productId;
    }

    /**
     * A task with no learning subject (products without subjects, such as study abroad).
     */
    public IxleriaDownLoadInfo(String userId, long productId, long courseId, long knowledgeId, long videoId,
                               String knowledgeName, String downloadUrl, String rootPath, long videoSize, IxleriaDownLoadProductType productType) {
        // Delegates with learningSubjectId fixed at 0.
        this(userId, productId, courseId, 0, knowledgeId, videoId, knowledgeName, downloadUrl, rootPath, videoSize, productType);
    }

    public IxleriaDownLoadInfo(String userId, long productId, long courseId) {
        this(userId, productId);
        this.courseId = courseId;
    }

    /**
     * All identifying and path fields come from the arguments; progress, state and times stay at 0
     * or null.
     */
    public IxleriaDownLoadInfo(String userId, long productId, long courseId, long learningSubjectId, long knowledgeId, long videoId,
                               String knowledgeName, String downloadUrl, String rootPath, long videoSize, IxleriaDownLoadProductType productType) {
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.learningSubjectId = learningSubjectId;
        this.knowledgeId = knowledgeId;
        this.videoId = videoId;
        this.knowledgeName = knowledgeName;
        this.downloadUrl = downloadUrl;
        this.rootPath = rootPath;
        this.videoSize = videoSize;
        this.productType = productType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getLearningSubjectId() {
        return learningSubjectId;
    }

    public void setLearningSubjectId(long learningSubjectId) {
        this.learningSubjectId = learningSubjectId;
    }

    public long getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getDownloadedTsNums() {
        return downloadedTsNums;
    }

    public void setDownloadedTsNums(long downloadedTsNums) {
        this.downloadedTsNums = downloadedTsNums;
    }

    public long getAllTsNums() {
        return allTsNums;
    }

    public void setAllTsNums(long allTsNums) {
        this.allTsNums = allTsNums;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public long getVideoRequestTime() {
        return videoRequestTime;
    }

    public void setVideoRequestTime(long videoRequestTime) {
        this.videoRequestTime = videoRequestTime;
    }

    public long getVideoExpiresTime() {
        return videoExpiresTime;
    }

    public void setVideoExpiresTime(long videoExpiresTime) {
        this.videoExpiresTime = videoExpiresTime;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getM3u8Version() {
        return m3u8Version;
    }

    public void setM3u8Version(String m3u8Version) {
        this.m3u8Version = m3u8Version;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public boolean isXuanXiuKe() {
        return xuanXiuKe;
    }

    public void setXuanXiuKe(boolean xuanXiuKe) {
        this.xuanXiuKe = xuanXiuKe;
    }

    public String getSpareId() {
        return spareId;
    }

    public void setSpareId(String spareId) {
        this.spareId = spareId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Reads the same field as getDownloadUrl. The overload setM3u8Url(long) sets the request time,
     * not the URL.
     */
    public String getM3u8Url() {
        return downloadUrl;
    }

    public void setM3u8Url(String m3u8Url) {
        this.downloadUrl = m3u8Url;
    }

    public String getFileName() {
        if (fileName != null) {
            return fileName;
        }
        // For example, with no name set, a ZILIAO item named "Notes" yields "Notes". A video with
        // knowledgeId 42 yields "42", as does a file whose knowledgeName is null.
        return isFile() && knowledgeName != null ? knowledgeName : String.valueOf(knowledgeId);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        // The file size and the video size share videoSize.
        return videoSize;
    }

    public void setFileSize(long fileSize) {
        this.videoSize = fileSize;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** The file a download was saved to (set, or a file download's place under its root). */
    public String getFilePath() {
        return filePath != null ? filePath : getDownloadPath();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public IxleriaDownLoadProductType getProductType() {
        return productType;
    }

    public void setProductType(IxleriaDownLoadProductType productType) {
        this.productType = productType;
    }

    public IxleriaDownLoadProductType getType() {
        return productType;
    }

    public IxleriaDownLoadProductType getDaoKey() {
        return productType;
    }

    public List<TsUrlCache> getTsUrlList() {
        return tsUrlList;
    }

    /**
     * The structure id is the course id.
     */
    public long getStructureId() {
        return courseId;
    }

    public long getTaskId() {
        return knowledgeId;
    }

    public int getDownState() {
        return downloadState;
    }

    public void setDownState(int state) {
        this.downloadState = state;
    }

    public int getStatus() {
        return downloadState;
    }

    public void setStatus(int state) {
        this.downloadState = state;
    }

    public long getDownloadedCount() {
        return downloadedTsNums;
    }

    public void setDownloadedCount(long count) {
        this.downloadedTsNums = count;
    }

    public long getTotalCount() {
        return allTsNums;
    }

    /**
     * Sets the total segment count that getTotalCount reads.
     */
    public void setTsCount(long count) {
        this.allTsNums = count;
    }

    public String getUrl() {
        return downloadUrl;
    }

    public void setUrl(String url) {
        this.downloadUrl = url;
    }

    public void setFailedUrl(String url) {
        this.errorUrl = url;
    }

    public void setVersion(long version) {
        // Stores the number as decimal text; version 3 becomes "3".
        this.m3u8Version = String.valueOf(version);
    }

    /** Keeps the request time read from the playlist URL. */
    public void setM3u8Url(long requestTime) {
        this.videoRequestTime = requestTime;
    }

    public String getDir() {
        return rootPath;
    }

    public String getSavePath() {
        return rootPath;
    }

    /**
     * These four names give the folder levels; numeric ids become their decimal text, so a zero
     * course id gives "0".
     */
    public String getFirstDirName() {
        return userId;
    }

    public String getSecondDirName() {
        return String.valueOf(productId);
    }

    public String getThirdDirName() {
        return String.valueOf(courseId);
    }

    public String getFourthDirName() {
        return String.valueOf(knowledgeId);
    }

    /** A file (attachment, paper, classroom replay) rather than an HLS video. */
    public boolean isFile() {
        // EEO counts as a file here, but getDownloadPath does not include it, so an EEO item's
        // download path is its rootPath.
        return productType == IxleriaDownLoadProductType.ZILIAO || productType == IxleriaDownLoadProductType.SHIJUAN
                || productType == IxleriaDownLoadProductType.EEO;
    }

    /**
     * The node, live, resource, download and document-hash ids all read or write knowledgeId.
     */
    public long getNodeId() {
        return knowledgeId;
    }

    public void setNodeId(long nodeId) {
        this.knowledgeId = nodeId;
    }

    /** Live replays: the group is the product, the lesson the course, the live the knowledge node. */
    public long getGroupId() {
        return productId;
    }

    public long getLessonId() {
        return courseId;
    }

    public long getLiveId() {
        return knowledgeId;
    }

    /** Part number of a live replay split in parts ("1" is the first part). */
    public String getGroupKey() {
        return spareId;
    }

    public String getSegment() {
        return spareId;
    }

    public String getCourseKey() {
        return knowledgeName;
    }

    public void setIsXuanXiuKe(boolean xuanXiuKe) {
        this.xuanXiuKe = xuanXiuKe;
    }

    public long getResourceId() {
        return knowledgeId;
    }

    public long getDownloadId() {
        return knowledgeId;
    }

    public long getDocumentHash() {
        return knowledgeId;
    }

    public long getUserProductId() {
        return productId;
    }

    public void setUserProductId(long productId) {
        this.productId = productId;
    }

    /** Attachments keep their business type in the course column. */
    public long getBizType() {
        return courseId;
    }

    public void setBizType(long bizType) {
        this.courseId = bizType;
    }

    public int getState() {
        return downloadState;
    }

    public void setState(int state) {
        this.downloadState = state;
    }

    public int getDownLoadState() {
        return downloadState;
    }

    public int getTaskState() {
        return downloadState;
    }

    public void setFinished(boolean finished) {
        // Passing false leaves the state as it is; it does not clear a finished state.
        if (finished) {
            this.downloadState = DownLoadTaskState.COMPLETE.value;
        }
    }

    public void setLastUpdateTime(long time) {
        this.finishDownloadTime = time;
    }

    public void setExpiresTime(long time) {
        this.videoExpiresTime = time;
    }

    public void setModTimeStamp(long time) {
        // Writes the same field as setM3u8Url(long).
        this.videoRequestTime = time;
    }

    public void setDownLoadProductType(IxleriaDownLoadProductType type) {
        this.productType = type;
    }

    public String getName() {
        return knowledgeName;
    }

    public void setName(String name) {
        this.knowledgeName = name;
    }

    public String getTitle() {
        return knowledgeName;
    }

    /** A file download's (ZILIAO, SHIJUAN) saved file, which the previews open; a video's download root. */
    public String getDownloadPath() {
        IxleriaDownLoadProductType type = getProductType();
        // Only ZILIAO and SHIJUAN take the per-task file path; every other type, EEO included,
        // returns rootPath.
        return type == IxleriaDownLoadProductType.ZILIAO || type == IxleriaDownLoadProductType.SHIJUAN
                ? com.ixleria.downLoad.utils.DownloadFileUtils.getTaskFilePath(this) : rootPath;
    }

    public void setDownloadPath(String path) {
        this.rootPath = path;
    }

    public String getDownloadRootDir() {
        return getDownloadPath();
    }

    public long getTotalSize() {
        return videoSize;
    }

    public void setTotalSize(long size) {
        this.videoSize = size;
    }

    public long getSize() {
        return videoSize;
    }

    public long getTotalLength() {
        return videoSize;
    }

    /** Bytes done: counted for files, estimated from the segments for videos. */
    public long getDownloadedSize() {
        if (isFile()) {
            return downloadedBytes;
        }
        // Multiplying before dividing keeps partial progress. For example, a 1000-byte video with
        // 3 of 7 segments gives 3000 / 7 = 428, while 3 / 7 alone would truncate to 0.
        return allTsNums > 0 ? videoSize * downloadedTsNums / allTsNums : 0;
    }

    public void setDownloadedSize(long size) {
        this.downloadedBytes = size;
    }

    public long getCompletedSize() {
        return getDownloadedSize();
    }

    public long getCurrentSize() {
        return getDownloadedSize();
    }

    public long getFinishSize() {
        return getDownloadedSize();
    }

    public long getDownloadedLength() {
        return getDownloadedSize();
    }

    public long getFinishedCount() {
        return downloadedTsNums;
    }

    public String getSpeed() {
        return speed;
    }

    public String getSpeedText() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are declared.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeLong(productId);
        dest.writeLong(courseId);
        dest.writeLong(learningSubjectId);
        dest.writeLong(knowledgeId);
        dest.writeString(knowledgeName);
        dest.writeInt(downloadState);
        dest.writeLong(downloadedTsNums);
        dest.writeLong(allTsNums);
        dest.writeString(rootPath);
        dest.writeLong(videoRequestTime);
        dest.writeLong(videoExpiresTime);
        dest.writeLong(videoId);
        dest.writeString(m3u8Version);
        dest.writeLong(videoSize);
        // The boolean travels as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(xuanXiuKe ? 1 : 0);
        dest.writeString(spareId);
        dest.writeString(downloadUrl);
        dest.writeString(fileName);
        dest.writeLong(downloadedBytes);
        dest.writeLong(totalBytes);
        dest.writeString(filePath);
        dest.writeString(errorUrl);
        dest.writeString(bookType);
        // -1 marks a null type. A number that IxleriaDownLoadProductType.valueOf does not match
        // reads back as IXLERIA.
        dest.writeInt(productType == null ? -1 : productType.value);
        dest.writeLong(startDownloadTime);
        dest.writeLong(finishDownloadTime);
        dest.writeLong(order);
        dest.writeString(lastUrl);
        dest.writeByteArray(obj);
    }

    /**
     * Reads fields in exactly writeToParcel's order; a missing or reordered read shifts every
     * field after it.
     */
    protected IxleriaDownLoadInfo(Parcel in) {
        userId = in.readString();
        productId = in.readLong();
        courseId = in.readLong();
        learningSubjectId = in.readLong();
        knowledgeId = in.readLong();
        knowledgeName = in.readString();
        downloadState = in.readInt();
        downloadedTsNums = in.readLong();
        allTsNums = in.readLong();
        rootPath = in.readString();
        videoRequestTime = in.readLong();
        videoExpiresTime = in.readLong();
        videoId = in.readLong();
        m3u8Version = in.readString();
        videoSize = in.readLong();
        xuanXiuKe = in.readInt() == 1;
        spareId = in.readString();
        downloadUrl = in.readString();
        fileName = in.readString();
        downloadedBytes = in.readLong();
        totalBytes = in.readLong();
        filePath = in.readString();
        errorUrl = in.readString();
        bookType = in.readString();
        int type = in.readInt();
        // Restores null only for the -1 marker.
        productType = type == -1 ? null : IxleriaDownLoadProductType.valueOf(type);
        startDownloadTime = in.readLong();
        finishDownloadTime = in.readLong();
        order = in.readLong();
        lastUrl = in.readString();
        obj = in.createByteArray();
    }

    /**
     * Android rebuilds parcelled items through this creator, which calls the Parcel constructor.
     */
    public static final Creator<IxleriaDownLoadInfo> CREATOR = new Creator<IxleriaDownLoadInfo>() {
        @Override
        public IxleriaDownLoadInfo createFromParcel(Parcel in) {
            return new IxleriaDownLoadInfo(in);
        }

        @Override
        public IxleriaDownLoadInfo[] newArray(int size) {
            return new IxleriaDownLoadInfo[size];
        }
    };
}
