/*
 * Declares three requests for live or playback parameters, each keyed by a class id and a consumer
 * type string.
 */
package com.ixleria.android.fudaofuwu.allrecord.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class AbsGetEEOPlayParamPresenter extends BasePresenter2<MvpView> {

    public abstract void queryCoachLiveParams(long classId, String consumerType);

    public abstract void queryCoachEeoVodLiveParams(long classId, String consumerType);

    public abstract void queryVipEeoVodLiveParams(long classId, String consumerType);

}
