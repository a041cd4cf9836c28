package com.ixleria.android.vipcoach.adjustcourse.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

/**
 * @title AdjustCoursePresenter
 * @description 调课
 */
public abstract class AdjustCoursePresenter extends BasePresenter2<MvpView> {

    /**
     * 加载调课页面
     *
     * @param orderNo   订单编号
     * @param productId 微辅导班ID
     */
    public abstract void loadAdjustCourse(String orderNo, String productId);

    /**
     * 申请调课
     *
     * @param orderNo   订单编号
     * @param productId 微辅导班ID
     */
    public abstract void applyAdjustCourse(String orderNo, String productId);

    /**
     * 提交调课
     *
     * @param classScheduleId 课程安排ID
     * @param lessonType      课程类型
     */
    public abstract void submitLessonSwitch(String classScheduleId, String lessonType);

}
