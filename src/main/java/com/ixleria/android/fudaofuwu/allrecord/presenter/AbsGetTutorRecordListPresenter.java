/*
 * Declares one paged request for tutor records, filtered by type, product and subject.
 */
package com.ixleria.android.fudaofuwu.allrecord.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class AbsGetTutorRecordListPresenter  extends BasePresenter2<MvpView> {

    public abstract void getTutorRecordList(String type, long productId, int pageNum, int pageSize, String subject) ;

}
