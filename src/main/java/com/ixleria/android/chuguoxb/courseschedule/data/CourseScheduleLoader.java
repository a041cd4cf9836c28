/*
 * Serves a course schedule first from the local cache and then, if asked, from the server, so one
 * call may reach the caller twice: once with cached data and once with fresh data. Fresh data is
 * written to the cache on a background thread before it is passed on.
 */
package com.ixleria.android.chuguoxb.courseschedule.data;

import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.model.chuguoxb.CourseScheduleResponse;
import com.ixleria.android.utils.rx.RxUtils;

import net.ixleria.lib.net.IxleriaException;

/**
 * 课表数据加载
 */
public class CourseScheduleLoader implements CourseLoader<CourseScheduleResponse> {
    private CourseScheduleCache cache;
    private CourseScheduleRemote network;

    public CourseScheduleLoader(String orderNo, String productId, String serviceIds) {
        cache = new CourseScheduleCache(orderNo, productId, serviceIds);
        network = new CourseScheduleRemote(orderNo, productId, serviceIds);
    }

    @Override
    public void load(final LoadCallback<CourseScheduleResponse> callback, boolean fetchBackground) {
        // Without a callback neither the cache nor the network is touched.
        if (callback == null) {
            return;
        }

        // The cache reads synchronously and calls back only on a hit, so with an empty cache and
        // fetchBackground false the caller hears nothing.
        cache.load(new LoadCallback<CourseScheduleResponse>() {
            @Override
            public void onLoadSuccess(CourseScheduleResponse courseScheduleResponse) {
                deliverResponse(courseScheduleResponse);
            }

            public void deliverResponse(CourseScheduleResponse courseScheduleData) {
                if (courseScheduleData == null) {
                    courseScheduleData = new CourseScheduleResponse();
                }

                callback.onLoadSuccess(courseScheduleData);
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                // Also receives the full-storage failure raised by cache.saveResponse in the
                // network path, because this is the callback the cache keeps.
                callback.onLoadFail(e);
            }
        });

        if (fetchBackground) {
            network.fetch(new LoadCallback<CourseScheduleResponse>() {
                @Override
                public void onLoadSuccess(CourseScheduleResponse courseScheduleData) {
                    onNetworkResponse(courseScheduleData);
                }

                public void onNetworkResponse(final CourseScheduleResponse courseScheduleData) {
                    RxUtils.runInBackground(() -> saveAndDeliver(courseScheduleData, callback));
                }

                // Saves before delivering; if the save hits a full disk, the caller gets
                // onLoadFail and then still onLoadSuccess with the fresh data.
                private void saveAndDeliver(final CourseScheduleResponse courseScheduleData, final LoadCallback<CourseScheduleResponse> callback) {
                    cache.saveResponse(courseScheduleData);
                    callback.onLoadSuccess(courseScheduleData);
                }

                @Override
                public void onLoadFail(IxleriaException e) {
                    callback.onLoadFail(e);
                }
            });
        }
    }
}
