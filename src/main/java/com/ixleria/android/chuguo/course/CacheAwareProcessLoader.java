/*
 * Loads a ChuGuo process response from a cache loader, the network, or both. When useCache is true
 * the cache loader is asked first; then, if online, the remote loader is asked too. In that case
 * the caller's callback can fire twice, once per source. A null success from either source is
 * replaced by an empty ChuGuoProcessResponse, and failures are passed on unchanged.
 */
package com.ixleria.android.chuguo.course;

import com.ixleria.android.chuguo.model.ChuGuoProcessResponse;
import com.ixleria.android.course.LoadCallback;

import net.ixleria.lib.net.IxleriaException;

public class CacheAwareProcessLoader implements ProcessLoader<ChuGuoProcessResponse> {
    private RemoteProcessLoader remoteLoader;
    private ChuGuoProcessLoader cacheLoader;
    private String token;

    /**
     * Public and false by default; set it before load to also read from the cache.
     */
    public boolean useCache = false;

    /**
     * The token goes only to the cache loader; the remote loader gets just the product id and
     * order number.
     */
    public CacheAwareProcessLoader(String token, long productId, String orderNo){
        this.token = token;
        this.remoteLoader = new RemoteProcessLoader(productId, orderNo);
        this.cacheLoader = new ChuGuoProcessLoader(this.token, productId, orderNo);
    }

    @Override
    public void load(final LoadCallback<ChuGuoProcessResponse> callback, boolean online) {
        // The cache loader receives the online flag as its refresh argument.
        if (useCache){
            cacheLoader.load(new LoadCallback<ChuGuoProcessResponse>() {

                @Override
                public void onLoadSuccess(ChuGuoProcessResponse process) {
                    deliverSuccess(process);
                }

                public void deliverSuccess(ChuGuoProcessResponse process) {
                    if (callback != null) {
                        if (process == null){
                            process = new ChuGuoProcessResponse();
                        }
                        callback.onLoadSuccess(process);
                    }
                }

                @Override
                public void onLoadFail(IxleriaException e) {
                    if (callback != null) {
                        callback.onLoadFail(e);
                    }
                }
            }, online);
        }
        // With useCache false and online false, nothing is called and the callback never fires.
        if (!online) {
            return;
        }
        remoteLoader.load(new LoadCallback<ChuGuoProcessResponse>() {

            @Override
            public void onLoadSuccess(ChuGuoProcessResponse process) {
                deliverSuccess(process);
            }

            public void deliverSuccess(ChuGuoProcessResponse process) {
                if (callback != null) {
                    // On success the caller always gets a non-null response from this loader.
                    if (process == null){
                        process = new ChuGuoProcessResponse();
                    }
                    callback.onLoadSuccess(process);
                }
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }
        }, online);
    }
}
