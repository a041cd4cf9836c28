/*
 * Serializable holder of a live session's group id, live id and product id, with public mutable
 * fields.
 */
package com.ixleria.android.model;

import java.io.Serializable;

/**
 * 直播评价实体
 */

public class LiveEvaluate implements Serializable {

    public long groupId;
    public int liveId;
    public long productId;

    public LiveEvaluate() {
    }

    /**
     * groupId is passed as an int and widened into the long field.
     */
    public LiveEvaluate(int liveId, int groupId, long productId) {
        this.groupId = groupId;
        this.liveId = liveId;
        this.productId = productId;
    }


}
