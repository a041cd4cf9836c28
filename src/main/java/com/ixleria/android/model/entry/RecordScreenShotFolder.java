/*
 * Stores a folder's identifiers, display name, location string and creation time as a mutable
 * bean. It is filled field by field through setters, or all at once by the six-argument
 * constructor, whose parameters follow field order. RecordScreenShotFile has fields with the same
 * names and types for userProductId and folderId.
 */
package com.ixleria.android.model.entry;

/**
 * A folder of player screenshots of a course.
 */
public class RecordScreenShotFolder {

    /**
     * Nullable boxed identifier that is kept separate from folderId; neither value is derived from
     * the other here.
     */
    private Long id;
    private long userProductId;
    private long folderId;
    private String folderName;
    /**
     * Stored apart from folderName, with no check that the two agree or that the string is a
     * usable path.
     */
    private String folderPath;
    private long createTime;

    public RecordScreenShotFolder() {
    }

    public RecordScreenShotFolder(Long id, long userProductId, long folderId, String folderName, String folderPath, long createTime) {
        this.id = id;
        this.userProductId = userProductId;
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderPath = folderPath;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
