/*
 * Serves a course in two steps, cache first and then network. load first hands the caller any
 * cached response, flagged as not from the server. When asked, it then fetches from the server and
 * hands that over with the flag set. Finally it saves the fresh response to the course cache and
 * the lesson-entry cache on a background thread. One load call can therefore reach the callback
 * twice, once or, when there is no cache and no request, not at all.
 */
package com.ixleria.android.course.live.cache;

import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.live.model.LiveCourseResponse;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;

import net.ixleria.lib.net.IxleriaException;

/**
 * Description:录播数据加载类 数据使用策略，磁盘优先，
 */
public class LiveCourseLoader implements CourseLoader<LiveCourseResponse> {

    /**
     * All three helpers are created only by the full constructor; the empty constructor leaves
     * them null, and load needs them.
     */
    private LiveCourseCache courseCache;
    private LiveCourseRequest requestLoader;
    private LiveBeanCache liveBeanCache;

    public LiveCourseLoader() {

    }

    public LiveCourseLoader(int courseType, String userId, long userProductId, long courseId, String productMark,int seasonId, int courseLine,String courseName) {
        courseCache = new LiveCourseCache(courseType, userId, userProductId,seasonId,courseLine,courseName);
        requestLoader = new LiveCourseRequest(courseType, courseId, productMark,seasonId,courseLine);
        liveBeanCache = new LiveBeanCache(courseType,userProductId);
    }

    @Override
    public void load(final LoadCallback<LiveCourseResponse> callback, boolean isCallBackFromServer) {
        //磁盘战略优先
        courseCache.load(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object o) {
                onResponse((LiveCourseResponse) o);
            }

            public void onResponse(LiveCourseResponse liveCourseReponse) {
                if (callback != null) {
                    liveCourseReponse.isCallBackFromServer = false;
                    callback.onLoadSuccess(liveCourseReponse);
                }
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }
        });
        
        // Callers that pass false get only the cached copy, and no save happens.
        if(!isCallBackFromServer){
        	return;
        }
        
        requestLoader.loadLiveCourse(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object o) {
                onResponse((LiveCourseResponse) o);
            }

            public void onResponse(final LiveCourseResponse liveCourseRequestResult) {
                if (callback != null) {
                    // A null server result is still passed on, just without the flag.
                    if(liveCourseRequestResult != null){
                        liveCourseRequestResult.isCallBackFromServer = true;
                    }
                    callback.onLoadSuccess(liveCourseRequestResult);
                }
                // 保存
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        courseCache.saveCourse(liveCourseRequestResult);
                        liveBeanCache.saveLiveBeans(liveCourseRequestResult);
                    }
                });
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }
        });
    }


}
