/*
 * Abstract MvpView presenter declaring two product-level requests, tuition refund and
 * do-not-remind, for a subclass to implement.
 */
package com.ixleria.android.course;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract  class NodePresenter extends BasePresenter2<MvpView> {

    public abstract void requestRefundTuition(long productId);

    public abstract void requestDoNotRemind(long productId, String orderNo, long testNodeId);
}
