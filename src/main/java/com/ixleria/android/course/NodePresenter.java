package com.ixleria.android.course;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

/**
 * Loads course and node detail for the attached view.
 */
public abstract  class NodePresenter extends BasePresenter2<MvpView> {

    public abstract void fetchCourseDetail(long learningSubjectId);

    public abstract void fetchNodeDetail(long userProductId, String orderNo, long nodeId);
}
