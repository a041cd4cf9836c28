/*
 * Holds a queued document's path, with an animated-PPT flag and a status code that can change
 * later.
 */
package com.baijiayun.groupclassui.model;

/**
 * A courseware file waiting in, or going through, the upload queue.
 */
public class UploadingDocumentModel {
    /**
     * Set once in the constructor.
     */
    private final String filePath;
    private boolean animPPT;
    private int status;

    public UploadingDocumentModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAnimPPT() {
        return animPPT;
    }

    public void setAnimPPT(boolean animPPT) {
        this.animPPT = animPPT;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
