/*
 * Abstract presenter contract that loads course and progress data, with or without cache, and
 * reads and saves recommended courses.
 */
package com.ixleria.android.chuguo;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class ChuGuoPresenter extends BasePresenter2<MvpView> {

    public abstract void loadCourse(String userId, long productId, long userProductId, String orderNo, boolean isLoadCache);

    /**
     * The fourth argument, named process here, is received as orderNo by ChuGuoPresenterImpl.
     */
    public abstract void loadProcess(String userId, long productId, long userProductId, String process, boolean isLoadCache);

    public abstract void loadRecommend(String courseIds);

    public abstract void updateRecommend(String recommendIds);


}
