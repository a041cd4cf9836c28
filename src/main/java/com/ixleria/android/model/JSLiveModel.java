package com.ixleria.android.model;

/**
 * A live lesson an H5 page asks the app to open: status 2 is live, 4 a replay of the given type.
 */
public class JSLiveModel {
    private int liveStatus;
    private long classId;
    private int consumerType;
    private int type;

    public int getLiveStatus() {
        return liveStatus;
    }

    public long getClassId() {
        return classId;
    }

    public int getConsumerType() {
        return consumerType;
    }

    public int getType() {
        return type;
    }
}
