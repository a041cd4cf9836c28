/*
 * Active or passive feedback. The Builder stores this value in the report's type field.
 */
package com.ixleria.android.feedback;

/**
 * 反馈类型. 1-主动反馈,2-被动反馈
 */
public enum  FeedBackType{
    ACTIVE(1),PASSIVE(2);

    public int value;

    FeedBackType(int type){
        this.value = type;
    }

}
