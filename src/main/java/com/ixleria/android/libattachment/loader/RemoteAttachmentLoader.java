package com.ixleria.android.libattachment.loader;

import android.support.annotation.Nullable;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.libattachment.AttachmentApi;
import com.ixleria.android.libattachment.model.AttachmentResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * Requests a product order's attachments, with productId and orderNo in the URL path. The caller's
 * params, plus sid and userProductId, go in the form body. The result or error is passed to a
 * LoadCallback through NetworkManager.requestByRxJava.
 */
class RemoteAttachmentLoader {
    private AttachmentApi.AttachmentService service;
    private long productId;
    private String orderNo;
    private long userProductId;
    private Map<String, String> params;

    public RemoteAttachmentLoader(@Nullable long productId,
                                  @Nullable String orderNo,
                                  long userProductId,
                                  Map<String, String> params) {
        service = AttachmentApi.getService();
        this.productId = productId;
        this.orderNo = orderNo;
        this.userProductId = userProductId;
        // The caller's map is kept as given, so load writes into that same map; it must be
        // non-null and mutable.
        this.params = params;
    }

    public void load(final LoadCallback<AttachmentResponse> callback) {
        // Writing into the shared map means each load overwrites sid and userProductId and leaves
        // them in the caller's map.
        params.put("sid", AppPreferences.getSid());
        // userProductId 42 is sent as the string "42".
        params.put("userProductId", userProductId + "");
        Observable<AttachmentResponse> request = service.fetchAttachments(productId, orderNo,
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(request, new BaseRequestCallback<AttachmentResponse>() {
            @Override
            public void requestSuccess(AttachmentResponse data) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null)
                    callback.onLoadSuccess(data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (callback != null)
                    callback.onLoadFail(e);
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }
        });
    }
}
