/*
 * Declares the reservation-time operations that a presenter bound to an MvpView must supply:
 * loading the time list either by one code or by order, product and service ids, filtering
 * teachers by a time range, and reporting a chosen date.
 */
package com.ixleria.android.fudaofuwu.reservetime.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.reservetime.model.DateListBean;
import com.ixleria.android.fudaofuwu.reservetime.model.TeacherListBean;

import java.util.List;

public abstract class AbsReserveTimePresenter extends BasePresenter2<MvpView> {
    public abstract void getReserveTimeList(String theCode);
    public abstract void getReserveTimeList(String orderNo,long productId, long serviceId);
    public abstract void filterTimes(String timeRange, List<TeacherListBean> teacherListBeanList);
    public abstract void getSelectedTime(List<DateListBean> dateListBeanList,int position);
    public abstract void changeDateList(int position);

}
