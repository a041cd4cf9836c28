package com.ixleria.android.zhitongche.newweektask.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

/**
 * 周课程列表
 */

public abstract class WeeklyCoursePresenter extends BasePresenter2<MvpView> {
    /**
     * 加载周课程任务
     *
     * @param showCache 是否从缓存中加载
     */
    public abstract void loadWeeklyCourse(String courseType, long productId, long courseId, String weekNo, boolean showCache, String beginDate, String endDate);


    /**
     * @desc 加载历史周课程
     */
    public abstract void loadHistoryCourse(String courseType, long productId, String weekNo);

}
