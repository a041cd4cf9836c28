/*
 * Combines the local cache and the remote source into one load for a user, season and product
 * line. load first replays the cached response synchronously when useCache is set, then, only if
 * forceRemote is true, fetches from the server; a remote result is stamped with user product ids,
 * written to the cache and then passed on. A caller can therefore receive onLoadSuccess twice,
 * cached data first and fresh data after.
 */
package com.ixleria.android.course.kaoyan.repository;

import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.KaoYanCourseResponse;
import com.ixleria.android.model.entry.SubjectProduct;
import com.ixleria.android.utils.rx.RxUtils;

import net.ixleria.lib.net.IxleriaException;

public class KaoYanCourseLoader implements CourseLoader<KaoYanCourseResponse> {

    private CourseRemoteSource remoteLoader;
    private CourseCacheRepository cacheLoader;
    /**
     * Public and true by default; clearing it skips only the cache read, while remote results are
     * still saved.
     */
    public boolean useCache = true; // 是否使用本地缓存

    public KaoYanCourseLoader(int requestType, String studentUserId, int seasonId, int productLine) {
        remoteLoader = new CourseRemoteSource(requestType, seasonId, productLine);
        cacheLoader = new CourseCacheRepository(studentUserId, seasonId, productLine);
    }

    @Override
    public void load(final LoadCallback<KaoYanCourseResponse> callback, boolean forceRemote) {
        if (useCache) {
            // The cache read completes before the remote request starts, so cached data always
            // reaches the caller first.
            cacheLoader.loadCachedCourses(new LoadCallback() {
                @Override
                public void onLoadSuccess(Object obj) {
                    notifyCached((KaoYanCourseResponse) obj);
                }

                protected void notifyCached(KaoYanCourseResponse response) {
                    if (null != callback) callback.onLoadSuccess(response);
                }

                @Override
                public void onLoadFail(IxleriaException e) {
                    if (null != callback) callback.onLoadFail(e);
                }
            });
        }
        // Without forceRemote the caller gets only the cached data, which is an empty response on
        // a cache miss, or nothing at all when useCache is off.
        if (!forceRemote) {
            return;
        }

        remoteLoader.fetchCourses(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object obj) {
                handleRemote((KaoYanCourseResponse) obj);
            }


            protected void handleRemote(final KaoYanCourseResponse response) {
                if (null != callback) {
                    // 远程数据保存到数据库，提供给cacheLoader使用
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            applyUserProductIds(response);
                            cacheLoader.saveCourses(response);
                            callback.onLoadSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                if (null != callback) callback.onLoadFail(e);
            }
        });
    }

    /**
     * Copies each course's userProductId onto its subject products so saveSubjectProducts stores
     * them with that id; courses without subject products are skipped.
     */
    private void applyUserProductIds(KaoYanCourseResponse response) {
        if (response == null || response.getObj() == null || response.getObj().getCourses() == null) {
            return;
        }

        for (KaoYanCourse course : response.getObj().getCourses()) {
            if (course.getSubjectProducts() == null) {
                continue;
            }
            for (SubjectProduct subjectProduct : course.getSubjectProducts()) {
                subjectProduct.setUserProductId(course.getUserProductId());
            }
        }
    }
}
