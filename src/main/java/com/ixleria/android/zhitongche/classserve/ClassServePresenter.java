/*
 * Presenter contract through which the screen loads services for a product and order number.
 */
package com.ixleria.android.zhitongche.classserve;

import com.ixleria.android.event.BasePresenter2;

public abstract class ClassServePresenter extends BasePresenter2<ClassServeView> {

    /**
     * 加载服务内容
     */
    public abstract void loadServices(long productId, String orderNo);
}
