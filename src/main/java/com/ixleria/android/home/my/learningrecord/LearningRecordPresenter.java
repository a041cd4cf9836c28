/*
 * Presenter contract for learning record screens: load all records, or one product's records by
 * id.
 */
package com.ixleria.android.home.my.learningrecord;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class LearningRecordPresenter extends BasePresenter2<MvpView> {

    abstract void loadProductRecords(long productId);

    abstract void loadRecords();
}
