/*
 * Combines the cached and network sources for one user product. load first reads the cache when
 * enabled, and then requests the server only if forceNew is true. A fresh response is saved to the
 * cache before it is passed on from a background task. With forceNew true and a cached copy
 * present, the listener can therefore get onLoadSuccess twice: first with the cached data, then
 * with the remote data.
 */
package com.ixleria.android.chuguo.vipcoach;

import com.ixleria.android.chuguo.model.VipCoachCourseResponse;
import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;

import net.ixleria.lib.net.IxleriaException;

/**
 * a {@link CourseLoader} for vip-coach course
 */
public class VipCoachCourseLoader implements CourseLoader<VipCoachCourseResponse> {

    /**
     * Public switch; when false the cache is skipped, and load returns without any callback unless
     * forceNew is true.
     */
    public boolean enabled = true;
    private VipCoachCourseCache localSource;
    private VipCoachCourseRemote remoteSource;

    public VipCoachCourseLoader(String userId, long userProductId, long productId, String orderNo) {
        remoteSource = new VipCoachCourseRemote(productId, orderNo);
        localSource = new VipCoachCourseCache(userId, userProductId);
    }


    @Override
    public void load(final LoadCallback<VipCoachCourseResponse> listener, boolean forceNew) {
        // load local course
        if (enabled) {
            // The cache answers synchronously, so any cached result reaches the listener before
            // the remote request is even started.
            localSource.load(new LoadCallback() {
                @Override
                public void onLoadSuccess(Object data) {
                    deliver((VipCoachCourseResponse) data);
                }

                public void deliver(VipCoachCourseResponse data) {
                    if (listener != null) {
                        if (data == null) {
                            data = new VipCoachCourseResponse();
                        }
                        listener.onLoadSuccess(data);
                    }
                }

                @Override
                public void onLoadFail(IxleriaException exception) {
                    if (listener != null) {
                        listener.onLoadFail(exception);
                    }
                }
            });
        }

        // load remote course
        if (!forceNew) {
            return;
        }
        remoteSource.requestCourse(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object data) {
                deliver((VipCoachCourseResponse) data);
            }

            public void deliver(final VipCoachCourseResponse data) {
                if (listener != null) {
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Saving comes first so the cache already holds this response when the
                            // listener hears of it; a storage-full failure during the save goes to
                            // the callback stored by localSource.load, which is the wrapper above
                            // only when enabled was true.
                            localSource.saveCourse(data);
                            listener.onLoadSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onLoadFail(IxleriaException exception) {
                // Network failures go straight to the listener and leave the cache untouched.
                if (listener != null) {
                    listener.onLoadFail(exception);
                }
            }
        });
    }
}
