/*
 * Error categories whose int value FeedbackReporter sends in the errorType field.
 */
package com.ixleria.android.feedback;

/**
 * 错误类型
 */
public enum FeedBackErrorType {

    OHTER(0),ONLINE_PLAY(1),OFFLINE_PLAY(2),DOWNLOAD(3),LIANTONG_SDK(4);

    public int value;

    FeedBackErrorType(int type){
        this.value = type;
    }


}
