/*
 * Combines the live-course cache and remote source for one query. load first reports whatever the
 * cache holds. When remoteFirst is true it then requests the server, stores a successful reply and
 * reports it again. A caller can therefore get onLoadSuccess twice, first with the cached
 * (possibly empty) response and then with the fresh one, or get cached data followed by
 * onLoadFail.
 */
package com.ixleria.android.zhitongche.weektask.data;

import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.android.zhitongche.model.ZTCLiveCourseResponse;

import net.ixleria.lib.net.IxleriaException;

public class ZTCLiveCourseLoader implements CourseLoader<ZTCLiveCourseResponse> {

    private ZTCLiveCourseCache cache;
    private ZTCLiveCourseRemote remote;

    public ZTCLiveCourseLoader(long userProductId, String productCode, long subjectId,
                               String beginDate, String endDate) {
        // Cache and remote are built from the same five parameters, so the cached snapshot and the
        // request describe the same query.
        this.cache = new ZTCLiveCourseCache(userProductId, productCode, subjectId, beginDate, endDate);
        this.remote = new ZTCLiveCourseRemote(userProductId, productCode, subjectId, beginDate, endDate);
    }

    @Override
    public void load(final LoadCallback<ZTCLiveCourseResponse> callback, boolean remoteFirst) {
        // 读取缓存
        cache.loadCache(new LoadCallback<ZTCLiveCourseResponse>() {
            @Override
            public void onLoadSuccess(final ZTCLiveCourseResponse response) {
                // The cache read is synchronous, so this delivery happens before load returns.
                doToDeliverResponse(response);
            }

            @Override
            public void onLoadFail(IxleriaException error) {
                if (callback != null) {
                    callback.onLoadFail(error);
                }
            }

            public void doToDeliverResponse(final ZTCLiveCourseResponse response) {
                if (callback != null) {
                    callback.onLoadSuccess(response);
                }
            }
        });

        // With remoteFirst false only the cached result is delivered.
        if (!remoteFirst) {
            return;
        }

        // 请求线上
        remote.loadRemote(new LoadCallback<ZTCLiveCourseResponse>() {
            @Override
            public void onLoadSuccess(final ZTCLiveCourseResponse response) {
                doToDeliverResponse(response);
            }

            @Override
            public void onLoadFail(IxleriaException error) {
                if (callback != null) {
                    callback.onLoadFail(error);
                }
            }

            public void doToDeliverResponse(final ZTCLiveCourseResponse response) {
                if (callback != null) {
                    // Saving and delivery are handed to RxUtils.runInBackground, so the remote
                    // result reaches the callback from there. When callback is null the reply is
                    // not saved either.
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // 缓存
                            if (response != null && response.getLives() != null) {
                                // A reply whose lives list is null is still delivered but not
                                // cached, so the previous snapshot stays.
                                cache.saveCache(response);
                            }
                            // 交付
                            callback.onLoadSuccess(response);
                        }
                    });
                }
            }
        });
    }
}
