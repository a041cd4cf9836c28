/*
 * Declares the presenter contract for the make-up course screen: one request taking an order
 * number and a product id.
 */
package com.ixleria.android.vipcoach.makeupcourse.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class BaseMakeUpCoursePresenter extends BasePresenter2<MvpView> {

    /**
     * 请求补课数据
     */
    public abstract void requestMakeUpCourse(final String orderNo, final String productId);
}
