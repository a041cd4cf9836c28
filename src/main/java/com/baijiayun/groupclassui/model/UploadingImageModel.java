package com.baijiayun.groupclassui.model;

/**
 * An image waiting in the upload queue; url is its local path until it is uploaded.
 */
public class UploadingImageModel {
    private final String url;
    private final String fileId;
    private final String name;
    private int status;

    public UploadingImageModel(String url, String fileId, String name) {
        this.url = url;
        this.fileId = fileId;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
