/*
 * Answers a course-load request from the cache and, optionally, from the network. load first
 * delivers any cached response synchronously through the caller's callback. Then, if remote
 * loading is requested, it fetches fresh data, passes it on and saves it in the background. A
 * caller can therefore receive onLoadSuccess twice: first with the cached data, then with the
 * remote data.
 */
package com.ixleria.android.course.koolearnlive.data;

import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.live.model.KLiveCourseResponse;
import com.ixleria.android.utils.rx.RxUtils;

import net.ixleria.lib.net.IxleriaException;

public class LiveCourseLoader implements CourseLoader<KLiveCourseResponse> {

    private LiveCourseCache cache;
    private LiveCourseRequest remote;

    /**
     * Leaves cache and remote unset, so load works only on instances built with the four-argument
     * constructor.
     */
    public LiveCourseLoader() {

    }

    public LiveCourseLoader(int liveType, String userId, long userProductId, String courseName) {
        cache = new LiveCourseCache(liveType, userId, userProductId, courseName);
        remote = new LiveCourseRequest(liveType, userProductId);

    }

    @Override
    public void load(final LoadCallback<KLiveCourseResponse> callback, boolean loadRemoteData) {

        // cache.load keeps this wrapper as the cache's callback, so storage-full errors raised
        // later while saving remote data also reach the caller's onLoadFail.
        cache.load(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object data) {
                deliver((KLiveCourseResponse) data);
            }

            public void deliver(KLiveCourseResponse liveCourseResponse) {
                if (callback != null) {
                    callback.onLoadSuccess(liveCourseResponse);
                }
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }
        });

        // When false, only the cached response, if there is one, is delivered.
        if (!loadRemoteData) {
            return;
        }

        remote.requestCourse(new LoadCallback() {
            @Override
            public void onLoadSuccess(final Object data) {
                deliver((KLiveCourseResponse) data);
            }

            // The caller receives fresh data before it is written. The save runs off the current
            // thread and replaces the cached row for the same keys.
            public void deliver(final KLiveCourseResponse liveCourseResponse) {
                if (callback != null) {
                    callback.onLoadSuccess(liveCourseResponse);
                }

                // 数据持久化
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        cache.saveLiveCourse(liveCourseResponse);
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
