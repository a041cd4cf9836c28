/*
 * Combines the local cache and the network for one course: load() first delivers any cached
 * response, then, when isRefresh is true, fetches from the network, saves the result and delivers
 * it too. The caller's callback can therefore get onLoadSuccess twice, or not at all when the
 * cache is empty and isRefresh is false.
 */
package com.ixleria.android.kouyu.course.data;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.kouyu.model.KouYuCourseResponse;

import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

public class CourseLoader {

    private CourseNetworkSource networkSource;
    private CourseDbCache dbCache;

    public CourseLoader(long productId, long courseId, String courseType, Map<String, String> params) {
        networkSource = new CourseNetworkSource(productId, courseType, params);
        dbCache = new CourseDbCache(productId, courseId);
    }

    public void load(final LoadCallback<KouYuCourseResponse> callback, boolean isRefresh) {
        // The cache keeps this wrapper, so a full disk during the later save reaches the caller as
        // onLoadFail before the fresh onLoadSuccess.
        dbCache.load(new LoadCallback<KouYuCourseResponse>() {
            @Override
            public void onLoadSuccess(KouYuCourseResponse data) {
                deliver(data);
            }

            public void deliver(KouYuCourseResponse data) {
                callback.onLoadSuccess(data);
            }

            @Override
            public void onLoadFail(IxleriaException ee) {
                callback.onLoadFail(ee);
            }
        });

        if (!isRefresh) return;

        networkSource.fetch(new LoadCallback<KouYuCourseResponse>() {
            @Override
            public void onLoadSuccess(KouYuCourseResponse data) {
                saveAndDeliver(data);
            }

            public void saveAndDeliver(KouYuCourseResponse data) {
                dbCache.save(data);
                callback.onLoadSuccess(data);
            }

            @Override
            public void onLoadFail(IxleriaException ee) {
                callback.onLoadFail(ee);
            }
        });
    }
}
