/*
 * Holds a playback position for a user, product, course and node, with a static helper that
 * renders a record as prefixed JSON text.
 */
package com.ixleria.android.model.entry;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 单独记录播放记录表
 */
@NBSInstrumented
public class PlayRecord {

    private String userId;
    private long productId;
    private long courseId;
    private long nodeId;
    private int currentPosition;

    public PlayRecord(String userId, long productId, long courseId, long nodeId, int currentPosition) {
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.nodeId = nodeId;
        this.currentPosition = currentPosition;
    }

    public PlayRecord() {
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

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public static String toString(PlayRecord playRecord) {
        // Null input gives "playRecord=null". Otherwise it returns the prefix plus Gson's JSON of
        // the fields; a null userId is left out because Gson skips nulls by default.
        String head = "playRecord=";
        if (playRecord == null) {
            return head + "null";
        } else {

            Gson gson = new Gson();
            // gson is a freshly created Gson, so this test is false and the instrumented toJson
            // call in the else branch runs.
            if (!(gson instanceof Gson)) {
                return head + gson.toJson(playRecord);
            } else {
                return head + NBSGsonInstrumentation.toJson(gson, playRecord);
            }
        }
    }
}
