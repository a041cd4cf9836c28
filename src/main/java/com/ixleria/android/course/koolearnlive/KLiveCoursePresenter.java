/*
 * Declares the two presenter calls the course screen makes, loading the catalog and fetching room
 * parameters, both answered through LiveView2.
 */
package com.ixleria.android.course.koolearnlive;

import com.ixleria.android.course.live.LiveView2;
import com.ixleria.android.event.BasePresenter2;

public abstract class KLiveCoursePresenter extends BasePresenter2<LiveView2> {

    public abstract void startLiveRoom(int consumerType,int liveId,int liveType);

    public abstract void loadCourseData(int productId, String uid,long accountId,String msg,boolean isLoadCache);

}
