/*
 * Same cache-then-network flow as CombinedAttachmentLoader, but the network side is
 * DocumentFetcher, whose document list is turned into an AttachmentResponse. So cached and fresh
 * results share one cache format and one callback type, and onLoadSuccess can likewise fire twice.
 */
package com.ixleria.android.libattachment.loader;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.libattachment.model.AttachmentResponse;

import net.ixleria.lib.net.IxleriaException;

public class DocumentAttachmentLoader implements AttachmentLoader {
    private DocumentFetcher remote;
    private AttachmentCache cache;

    public DocumentAttachmentLoader(long userProductId, String productId, String orderNo, String nodeId, String type) {
        // userProductId serves only as the cache key; the request uses the string ids and type.
        remote = new DocumentFetcher(productId, orderNo, nodeId, type);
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

        if (!fetchRemote) {
            return;
        }

        // 同时请求网络
        remote.load(new LoadCallback<AttachmentResponse>() {
            @Override
            public void onLoadSuccess(AttachmentResponse attachmentResponse) {
                // A storage-full failure while saving reaches callback.onLoadFail through the
                // wrapper above, before this success is forwarded.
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
