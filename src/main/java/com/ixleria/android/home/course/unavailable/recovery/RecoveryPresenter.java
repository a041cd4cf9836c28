package com.ixleria.android.home.course.unavailable.recovery;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

/**
 * Presenter contract for resuming a suspended course, used with an MvpView such as
 * RecoveryActivity.
 */
public abstract class RecoveryPresenter extends BasePresenter2<MvpView> {

    /**
     * 恢复已休学的课程
     */
    public abstract void resumeCourse(String orderNo, long productId);


}
