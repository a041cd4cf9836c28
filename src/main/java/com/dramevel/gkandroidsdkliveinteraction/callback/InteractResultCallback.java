package com.dramevel.gkandroidsdkliveinteraction.callback;

/**
 * Answer of the co-mic permission check: camera and mic granted.
 */
public interface InteractResultCallback {
    void onResult(boolean isAgain, boolean isSuccess);
}
