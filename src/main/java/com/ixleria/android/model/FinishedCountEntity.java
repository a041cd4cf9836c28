/*
 * Serializable pair of counts whose fields stay public and mutable after construction.
 */
package com.ixleria.android.model;

import java.io.Serializable;

public class FinishedCountEntity implements Serializable {

    public int downloadedCount;
    public int viewedCount;

    public FinishedCountEntity(int downloadedCount, int viewedCount) {
        this.downloadedCount = downloadedCount;
        this.viewedCount = viewedCount;
    }
}
