/*
 * Serves recently-live data from RecentlyLiveCache and RecentlyLiveLoader. A cache hit is passed
 * to the caller within fetch. A network result is saved and then passed on from inside a
 * background task, so the caller can be called twice.
 */
package com.ixleria.android.home.course.data;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.model.RecentlyLiveResponse;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;

import net.ixleria.lib.net.IxleriaException;

public class RecentlyLiveRepository {
    /**
     * When false, the cache step is skipped whatever fromCache says.
     */
    public boolean cacheEnabled = true;
    private RecentlyLiveCache localSource;
    private RecentlyLiveLoader remoteSource;

    public RecentlyLiveRepository() {
        remoteSource = new RecentlyLiveLoader();
        localSource = new RecentlyLiveCache();
    }

    public void fetch(final LoadCallback<RecentlyLiveResponse> callback, boolean fromNetwork, boolean fromCache) {
        if (cacheEnabled && fromCache) {
            // step one: load local data if exists
            localSource.load(new LoadCallback<RecentlyLiveResponse>() {
                @Override
                public void onLoadSuccess(RecentlyLiveResponse data) {
                    // A cache miss calls nothing, so only a hit reaches the caller here.
                    handleResponse(data);
                }

                @Override
                public void onLoadFail(IxleriaException e) {
                    if (callback != null) {
                        callback.onLoadFail(e);
                    }
                }

                private void handleResponse(RecentlyLiveResponse response) {
                    if (callback != null) {
                        callback.onLoadSuccess(response);
                    }
                }
            });
        }

        // With fromNetwork false, fetch stops after the cache step.
        if (!fromNetwork) {
            return;
        }
        // step two: load remote data; when a callback is set, save it locally in the background
        // and then pass it to the callback
        remoteSource.loadRecentlyLive(new LoadCallback<RecentlyLiveResponse>() {

            @Override
            public void onLoadSuccess(final RecentlyLiveResponse data) {
                handleResponse(data);
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }

            private void handleResponse(final RecentlyLiveResponse response) {
                // With a null callback, the network response is not saved either. save catches its
                // own errors and reports them through the callback kept by the cache's last load,
                // so onLoadSuccess still follows a failed save.
                if (callback != null) {
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            localSource.save(response);
                            callback.onLoadSuccess(response);
                        }
                    });

                }
            }
        });
    }
}
