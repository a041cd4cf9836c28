/*
 * Abstract presenter bound to an MvpView that declares three requests: a VIP coach course list, a
 * coach session list by type, and a coach detail.
 */
package com.ixleria.android.chuguo.vipcoach;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class VipCoachPresenter extends BasePresenter2<MvpView> {
    public abstract void requestVipCoachList(String userId,long userProductId,long productId,String orderNo,boolean isNeedProgress);

    public abstract void requestCoachList(long userProductId,String userId,int type,String orderNo);

    public abstract void requestCoachDetail(String urlSuffix,long serviceId);
}
