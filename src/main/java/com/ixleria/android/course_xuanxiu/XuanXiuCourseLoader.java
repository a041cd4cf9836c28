/*
 * Combines the local cache and the remote API behind CourseLoader. load can first deliver the
 * cached list and then, when refresh is set, fetch the server list, save it and deliver it again.
 * Both sources report through the same callback, so it may be called twice for one load.
 */
package com.ixleria.android.course_xuanxiu;

import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course_xuanxiu.model.XuanXiuCourseListResponse;
import com.ixleria.android.utils.rx.RxUtils;

import net.ixleria.lib.net.IxleriaException;

/**
 * 描述：选修包课程列表loader
 */

public class XuanXiuCourseLoader implements CourseLoader<XuanXiuCourseListResponse> {

    private XuanXiuCourseApi remoteApi;   //数据远程获取
    private XuanXiuCourseCache cache;     //数据本地缓存

    public XuanXiuCourseLoader(String orderNo, long cacheUserProductId, long userProductId, int pageIndex,int pageSize) {
        remoteApi = new XuanXiuCourseApi(orderNo, userProductId);
        // The cache key uses cacheUserProductId while the request uses userProductId, so the two
        // ids can differ.
        cache = new XuanXiuCourseCache(orderNo, cacheUserProductId);
    }

    /**
     * Public switch, true by default. When false, load skips the cache read.
     */
    public boolean useCache = true;

    @Override
    public void load(final LoadCallback<XuanXiuCourseListResponse> callback, boolean refresh) {
        //先去获取缓存数据
        if (useCache) {
            // The cache answers synchronously on the calling thread, so cached data reaches the
            // callback before the remote request is started.
            cache.loadFromCache(new LoadCallback<XuanXiuCourseListResponse>() {
                @Override
                public void onLoadSuccess(XuanXiuCourseListResponse data) {
                    notifySuccess(data);
                }

                private void notifySuccess(XuanXiuCourseListResponse data) {
                    if (callback != null) {
                        callback.onLoadSuccess(data);
                    }
                }

                @Override
                public void onLoadFail(IxleriaException exception) {
                    if (callback != null) {
                        callback.onLoadFail(exception);
                    }
                }
            });
        }
        //远程请求数据
        if (refresh) {
            remoteApi.requestCourseList(new LoadCallback<XuanXiuCourseListResponse>() {
                @Override
                public void onLoadSuccess(final XuanXiuCourseListResponse data) {
                    notifySuccess(data);
                }

                private void notifySuccess(final XuanXiuCourseListResponse data) {
                    // Saving runs off the calling thread, and the callback is invoked from that
                    // background task after the save finishes. A caller that needs a specific
                    // thread must switch to it itself.
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            cache.saveToCache(data);
                            if (callback != null) {
                                callback.onLoadSuccess(data);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFail(IxleriaException exception) {
                    if (callback != null) {
                        callback.onLoadFail(exception);
                    }
                }
            });
        }
    }
}
