/*
 * Fetches the process response from the ChuGuo service. load puts sid, productId and orderNo into
 * a map, and NetworkManager turns that into the final request map. The service then gives an
 * Observable, which NetworkManager runs while forwarding success or failure to the LoadCallback.
 * The refresh flag is never read, so every call makes a request.
 */
package com.ixleria.android.chuguo.course;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.chuguo.ChuGuoApi;
import com.ixleria.android.chuguo.model.ChuGuoProcessResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class RemoteProcessLoader implements ProcessLoader<ChuGuoProcessResponse> {

    private long productId;
    private String orderNo;
    /**
     * The service is obtained once, when the loader is created.
     */
    private ChuGuoApi.ChuGuoService service = ChuGuoApi.getService();

    public RemoteProcessLoader(long productId, String orderNo){
        this.productId = productId;
        this.orderNo = orderNo;
    }

    @Override
    public void load(final LoadCallback<ChuGuoProcessResponse> callback, boolean refresh) {

        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("productId", "" + productId);
        // Concatenating with "" turns a null orderNo into the text "null".
        params.put("orderNo", "" + orderNo);

        // The map returned here, not params, is what reaches the service.
        Map<String, String> parameters = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params);

        final Observable<ChuGuoProcessResponse> observable = service.loadProcessNode(parameters);

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {

            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(Object object) {
                // The response object is cast directly. Unlike CacheAwareProcessLoader, a null
                // result is passed through to the callback as null.
                deliverSuccess((ChuGuoProcessResponse) object);
            }

            public void deliverSuccess(ChuGuoProcessResponse process) {
                if (callback != null) {
                    callback.onLoadSuccess(process);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }
}
