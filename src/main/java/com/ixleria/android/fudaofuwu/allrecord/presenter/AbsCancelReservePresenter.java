/*
 * Declares the presenter contract for cancelling a reservation, fetching and confirming
 * cancellation details, and loading coach details by one lesson record id or by four order-level
 * ids.
 */
package com.ixleria.android.fudaofuwu.allrecord.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class AbsCancelReservePresenter extends BasePresenter2<MvpView> {

    public abstract void cancelReserve(long lessonRecordId);

    public abstract void getCoachDetailInfo(long lessonRecordId);

    public abstract void getCoachDetailInfo(String orderNo, long productId, long serviceId, long topicId);

    public abstract void getCancelDetail(long lessonRecordId);

    public abstract void conFirmCancelDetail(long lessonRecordId);
}
