/*
 * Declares the presenter contract for the course screen against MvpView: loading and submitting a
 * survey, syncing learning records, and looking up share counts for a product and order.
 */
package com.ixleria.android.course;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class CoursePresenter2 extends BasePresenter2<MvpView> {

    public abstract void loadSurvey(long productId, String orderNo);

    public abstract void submitSurvey(long productId, String orderNo, int aid);

    public abstract void loadLearningRecord(boolean byCourseId, boolean needCourseProcess, long productUserId, long productId, String corder, long courseId);

    public abstract void loadShareTimes(String sid, long productId);
}
