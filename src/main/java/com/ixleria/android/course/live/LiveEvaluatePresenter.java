/*
 * Declares a presenter for loading and submitting a user's evaluation of a live lesson, identified
 * by liveId, liveGroupId and productId.
 */
package com.ixleria.android.course.live;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class LiveEvaluatePresenter extends BasePresenter2<MvpView> {
    public abstract void loadEvaluate(int liveId,int liveGroupId, long productId);
    public abstract void submitEvaluate(int liveId,int liveGroupId,long productId,String evaluateContent,int evaluateScore);
}
