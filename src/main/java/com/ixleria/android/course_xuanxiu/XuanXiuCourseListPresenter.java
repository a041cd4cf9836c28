package com.ixleria.android.course_xuanxiu;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

/**
 * 描述：选修包课程列表presenter
 */
public abstract class XuanXiuCourseListPresenter extends BasePresenter2<MvpView> {

    /**
     * 加载数据
     */
    public abstract void loadCourseList(long cacheUserProductId, long userProductId, String orderNo, int pageSize, int pageIndex,boolean useCache);
}
