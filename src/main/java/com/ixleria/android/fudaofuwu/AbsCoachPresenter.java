/*
 * Presenter contract for loading a coaching report by lesson record id into an MvpView.
 */
package com.ixleria.android.fudaofuwu;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class AbsCoachPresenter extends BasePresenter2<MvpView> {

    public abstract void getCoachReport(long lessonRecordId);

}
