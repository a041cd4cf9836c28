package com.ixleria.android.model;

/**
 * A custom push payload; type 1 asks for a log upload.
 */
public class PushMessage {
    private int type;

    public int getType() {
        return type;
    }
}
