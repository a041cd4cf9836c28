/*
 * Gives one shared Retrofit AttachmentService, built lazily from NetworkManager's Retrofit
 * instance. It declares two form-encoded POST calls: one for a product order's resources and one
 * for a learning document list. Both return RxJava Observables that callers subscribe to through
 * NetworkManager.
 */
package com.ixleria.android.libattachment;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.libattachment.model.AttachmentResponse;
import com.ixleria.android.libattachment.model.DocumentResponse;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class AttachmentApi {
    private static AttachmentService service;

    /**
     * Built on the first call and reused after that, so every loader shares the same service.
     */
    public static AttachmentService getService() {
        if (service == null)
            service = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRetrofit()
                    .create(AttachmentService.class);
        return service;
    }

    public interface AttachmentService {
        /**
         * productId and orderNo fill the path segments; everything else travels in the form body.
         */
        @FormUrlEncoded
        @POST("/ixleria/service/resource/v1/{productId}/{orderNo}")
        Observable<AttachmentResponse> fetchAttachments(
                @Path("productId") long productId,
                @Path("orderNo") String orderNo,
                @FieldMap Map<String, String> fields
        );

        /**
         * All parameters for the document list, including sid and ids, go in the form body.
         */
        @FormUrlEncoded
        @POST("/ixleria/learning/rout/document/get")
        Observable<DocumentResponse> fetchDocuments(
                @FieldMap Map<String, String> fields
        );
    }
}
