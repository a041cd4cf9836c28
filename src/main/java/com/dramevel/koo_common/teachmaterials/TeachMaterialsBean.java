/*
 * Plain data holder for one handout, filled through setters and read back through getters.
 */
package com.dramevel.koo_common.teachmaterials;

/**
 * One handout in the materials list: its address, name, id, type, size and extension.
 */
public class TeachMaterialsBean {
    /**
     * The fields start as null, or zero for fileSize, until their setters run.
     */
    private String fileUrl;
    private String fileName;
    private String fileId;
    private String fileType;
    /**
     * fileSize is a long, so sizes past 2 GB fit without overflow.
     */
    private long fileSize;
    private String fileExt;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }
}
