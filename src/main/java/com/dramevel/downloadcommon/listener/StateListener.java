package com.dramevel.downloadcommon.listener;

/**
 * Lifecycle events of a task: start, pause, resume, and error with an int code and exception.
 */
public interface StateListener {

    void onStart();

    void onError(int code,Exception e);

    void onPause();

    void onResume();
}
