/*
 * Lazily builds one Retrofit proxy of IdentityService from the shared NetworkManager and returns
 * it on every later call. Both endpoints are form-encoded POSTs that take their fields as a string
 * map and return RxJava Observables.
 */
package com.ixleria.android.identity.api;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.model.IdentityLabelModel;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class IdentityApi {

    private static IdentityService service;

    public static IdentityService getService() {
        // The proxy is created on the first call only; afterwards the cached static instance is
        // returned.
        if (service == null) {
            service = NetworkManager.getInstance(IxleriaApp.getInstance()).getRetrofit().create(IdentityService.class);
        }
        return service;
    }

    public interface IdentityService {
        /**
         * 获取标签列表
         */
        @FormUrlEncoded
        @POST("/ixleria/interest/tag/list/v3")
        Observable<IdentityLabelModel> fetchLabels(@FieldMap Map<String, String> map);

        /**
         * 上传用户身份和兴趣
         */
        @FormUrlEncoded
        @POST("/ixleria/interest/tag/cover/v1")
        Observable<BaseResponseMode> saveCover(@FieldMap Map<String, String> map);
    }
}
