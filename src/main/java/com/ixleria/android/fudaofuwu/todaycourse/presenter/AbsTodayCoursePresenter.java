package com.ixleria.android.fudaofuwu.todaycourse.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class AbsTodayCoursePresenter extends BasePresenter2<MvpView> {
    /**
     * Implementations deliver the days with their lessons to the attached view through handleMessage (40006).
     */
    public abstract void getCourseList(String orderNo, long productId);
}
