/*
 * Course kinds, each with the integer code that is reported as courseType.
 */
package com.ixleria.android.feedback;

/**
 * 课程类型
 */
public enum  FeedBackCourseType {

    IXLERIA(1),SHARK(2);

    public int value;

    FeedBackCourseType(int value){
        this.value = value;
    }


}
