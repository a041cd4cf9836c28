/*
 * Declares the presenter contract for a week-task screen bound to an ICGBJWeekView, leaving four
 * operations to subclasses: refreshing course state from a response, refreshing node state for a
 * user and app key, requesting one week's task data, and fetching live-play parameters.
 */
package com.ixleria.android.chuguobj.weektask.presenter;

import com.ixleria.android.chuguobj.model.CGBJWeekTaskResponse;
import com.ixleria.android.chuguobj.weektask.ICGBJWeekView;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.model.entry.CGBJNode;

public abstract class AbsCGBJWeekPresenter extends BasePresenter2<ICGBJWeekView> {
    public abstract void refushCourseState(long productId, String productTitle, int type, long courseId, long nodeId, CGBJWeekTaskResponse response);

    public abstract void refushWapNodeState(String requestuserId, String requestAppkey);

    public abstract void requestWeekTaskData(long productId, String token, int week, long mainAdaptId);

    /**
     * Takes eleven arguments, including the node object and the node, period, lesson and class
     * ids.
     */
    public abstract void getLivePlayParam(long courseId, long productId, int week, int type, CGBJNode node, long nodeId, long period, long lessonId, long mainAdaptId, long ebClassId, String userId);
}
