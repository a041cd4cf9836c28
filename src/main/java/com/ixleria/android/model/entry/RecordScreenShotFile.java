/*
 * Holds one screenshot record as a mutable bean. The no-argument constructor and the setters fill
 * fields one at a time, while the six-argument constructor sets every field at once in declaration
 * order. The record points to its folder only through the numeric folderId and to its owner
 * through userProductId, and nothing here checks what either value refers to.
 */
package com.ixleria.android.model.entry;

/**
 * A player screenshot with its remark, filed in a folder of a course.
 */
public class RecordScreenShotFile {

    /**
     * Boxed Long, so unlike the primitive fields below it can be null, for example after the
     * no-argument constructor; the primitives start at zero.
     */
    private Long id;
    private long userProductId;
    private long folderId;
    private String path;
    private String remark;
    /**
     * A plain long whose unit this class does not fix; it reads zero until it is set.
     */
    private long createTime;

    public RecordScreenShotFile() {
    }

    public RecordScreenShotFile(Long id, long userProductId, long folderId, String path, String remark, long createTime) {
        this.id = id;
        this.userProductId = userProductId;
        this.folderId = folderId;
        this.path = path;
        this.remark = remark;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
