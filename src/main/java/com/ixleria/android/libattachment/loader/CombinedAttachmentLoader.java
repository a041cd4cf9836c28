/*
 * Loads a product order's attachments in two stages. First it delivers the cached response
 * synchronously, if one exists. Then, when fetchRemote is set, it requests the server, saves the
 * result to the cache and delivers it again. So callback.onLoadSuccess can fire twice, cached data
 * first. A remote failure calls onLoadFail even after cached data was delivered.
 */
package com.ixleria.android.libattachment.loader;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.libattachment.model.AttachmentResponse;

import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

public class CombinedAttachmentLoader implements AttachmentLoader {
    private RemoteAttachmentLoader remote;
    private AttachmentCache cache;

    public CombinedAttachmentLoader(long productId, String orderNo,
                                    long userProductId, Map<String, String> params) {
        // Both use userProductId, and the cache key comes from it alone.
        remote = new RemoteAttachmentLoader(productId, orderNo, userProductId, params);
        cache = new AttachmentCache(userProductId);
    }

    @Override
    public void load(final LoadCallback<AttachmentResponse> callback, final boolean fetchRemote) {
        // 从缓存中读出
        cache.load(new LoadCallback<AttachmentResponse>() {
            @Override
            public void onLoadSuccess(AttachmentResponse attachmentResponse) {
                callback.onLoadSuccess(attachmentResponse);
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                callback.onLoadFail(e);
            }
        });

        // In cache-only mode an empty cache produces no callback at all.
        if (!fetchRemote)
            return;
        // 同时请求网络
        remote.load(new LoadCallback<AttachmentResponse>() {
            @Override
            public void onLoadSuccess(AttachmentResponse attachmentResponse) {
                // Saving comes before forwarding. If storage is full, the cache reports onLoadFail
                // through the wrapper passed to cache.load above, and onLoadSuccess still follows
                // with the fresh data.
                cache.saveCache(attachmentResponse);
                callback.onLoadSuccess(attachmentResponse);
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                callback.onLoadFail(e);
            }
        });
    }
}
