/*
 * Declares the live-course presenter contract: loading a course's live lessons, fetching playback
 * parameters for a lesson, and cancelling a live order.
 */
package com.ixleria.android.course.live;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.model.SharkModel;

public abstract class LiveCoursePresenter extends BasePresenter2<LiveView2> {
    public abstract void requestPlay(int consumerType, int liveId,int liveGroupId, int liveType, int playerType, SharkModel sharkModel);
		public abstract void loadLiveCourse(int courseType,String courseCode, long agentId,long productId, String orderNo, int seasonId, int productLine, String shopCodes, boolean forceRefresh);
		/**
		 * The implementation sends the second argument as the orderNo request parameter.
		 */
		public abstract void cancelLiveOrder(long liveId, String channelNumber, long productId);
}
