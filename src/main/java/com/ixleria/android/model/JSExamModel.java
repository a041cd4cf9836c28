/*
 * Carries one exam-paper request from the JS bridge: the document id, userProductId, name and
 * download url, all read-only. Only the download product type has a setter; it stays null until a
 * caller sets it, so code reading it must allow for null.
 */
package com.ixleria.android.model;

import com.ixleria.downLoad.IxleriaDownLoadProductType;

/**
 * An exam paper an H5 page asks the app to download (JS bridge paperDownload).
 */
public class JSExamModel {
    private String documentId;
    private long userProductId;
    private String name;
    private String downloadUrl;
    private IxleriaDownLoadProductType ixleriaDownLoadProductType;

    public String getDocumentId() {
        return documentId;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public String getName() {
        return name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public IxleriaDownLoadProductType getIxleriaDownLoadProductType() {
        return ixleriaDownLoadProductType;
    }

    public void setIxleriaDownLoadProductType(IxleriaDownLoadProductType ixleriaDownLoadProductType) {
        this.ixleriaDownLoadProductType = ixleriaDownLoadProductType;
    }
}
