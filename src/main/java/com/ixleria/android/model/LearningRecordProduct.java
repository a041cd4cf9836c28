/*
 * Serializable summary of one product's learning record with a name, ids, a not-uploaded count, an
 * isChuGuo flag and a time value. All fields are public and mutable, and toString prints every
 * field.
 */
package com.ixleria.android.model;

import java.io.Serializable;

public class LearningRecordProduct implements Serializable {

    public String productName;
    public long productId;
    public long courseId;
    /**
     * Plain counter with no bounds enforced here.
     */
    public int noUploadCount;
    public boolean isChuGuo;
    public long time;

    @Override
    public String toString() {
        return "LearningRecordProduct{" +
                "productName='" + productName + '\'' +
                ", productId=" + productId +
                ", courseId=" + courseId +
                ", noUploadCount=" + noUploadCount +
                ", isChuGuo=" + isChuGuo +
                ", time=" + time +
                '}';
    }
}
