/*
 * Combines WeeklyCourseCache and WeeklyCourseRemote behind CourseLoader. load first answers from
 * the cache when it is enabled, then, if fromNetwork is true, fetches remotely, saves the result
 * to the cache and answers again. The caller's callback can therefore fire twice, once with cached
 * and once with fresh data, or not at all when the cache is empty and fromNetwork is false.
 */
package com.ixleria.android.zhitongche.newweektask;

import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.model.weeklycourse.WeeklyCourseResponse;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;

import net.ixleria.lib.net.IxleriaException;

public class WeeklyCourseLoader implements CourseLoader<WeeklyCourseResponse> {
    /**
     * When false, load skips the cache read; with fromNetwork also false, load then does nothing.
     */
    public boolean cacheEnabled = true;
    private WeeklyCourseRemote remote;
    private WeeklyCourseCache cache;

    public WeeklyCourseLoader(String userId, long productId, long courseId, String productType, String startTime, String endTime) {

        remote = new WeeklyCourseRemote(courseId, productType, startTime, endTime);
        cache = new WeeklyCourseCache(userId, productId);
    }


    @Override
    public void load(final LoadCallback<WeeklyCourseResponse> callback, boolean fromNetwork) {
        if (cacheEnabled) {
            //优先加载缓存
            cache.loadAsync(new LoadCallback<WeeklyCourseResponse>() {

                @Override
                public void onLoadSuccess(WeeklyCourseResponse response) {
                    deliver(response);
                }

                // Replaces a null response with an empty WeeklyCourseResponse, so the caller never
                // receives null from this path.
                public void deliver(WeeklyCourseResponse response) {
                    if (callback != null) {
                        callback.onLoadSuccess(response != null ? response : new WeeklyCourseResponse());
                    }
                }

                @Override
                public void onLoadFail(IxleriaException e) {
                    if (callback != null) {
                        callback.onLoadFail(e);
                    }
                }
            });

        }

        if (!fromNetwork) {
            return;
        }

        //网络获取后，更新缓存，并回调

        remote.fetch(new LoadCallback<WeeklyCourseResponse>() {

            @Override
            public void onLoadSuccess(WeeklyCourseResponse weeklyCourseResponse) {
                deliver(weeklyCourseResponse);
            }

            // The save and the success callback run together in the runnable passed to
            // RxUtils.runInBackground, so the cache is written before the caller hears of the
            // result; with a null callback nothing is saved.
            public void deliver(final WeeklyCourseResponse response) {
                if (callback != null) {
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            cache.saveResponse(response);
                            callback.onLoadSuccess(response);
                        }
                    });
                }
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
