/*
 * Abstract presenter bound to an MvpView through BasePresenter2, declaring the two requests the
 * week task screen makes for one subject over a week: recorded courses and live lessons, each with
 * a loading flag.
 */
package com.ixleria.android.zhitongche.weektask;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class WeekTaskPresenter extends BasePresenter2<MvpView> {
    public abstract void loadLuBoCourses(long productId, String orderNo, long subjectId, String beginDate,
                                         String endDate, boolean needLoading);

    public abstract void loadLiveCourses(long userProductId, long productId, String orderNo, long subjectId,
                                         String beginDate,
                                         String endDate, boolean needLoading);
}
