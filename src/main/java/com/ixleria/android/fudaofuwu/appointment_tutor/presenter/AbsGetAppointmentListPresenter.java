/*
 * Abstract presenter bound to an MvpView whose single operation loads an appointment list by order
 * number and product id.
 */
package com.ixleria.android.fudaofuwu.appointment_tutor.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class AbsGetAppointmentListPresenter extends BasePresenter2<MvpView> {

    public abstract void getAppointmentList(String orderNo,long productId);

}
