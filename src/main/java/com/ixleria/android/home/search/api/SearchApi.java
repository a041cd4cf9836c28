/*
 * Exposes the three search endpoints as a Retrofit service built lazily from NetworkManager's
 * Retrofit instance. Each call posts its map as form-encoded fields and returns an RxJava
 * Observable of the parsed model.
 */
package com.ixleria.android.home.search.api;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.model.AssociateWordModel;
import com.ixleria.android.model.HotWordsModel;
import com.ixleria.android.model.SearchResultModel;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SearchApi {
    private static SearchService service;

    public static SearchService getService() {
        // Created on the first call and reused by every later call.
        if (service == null) {
            service = NetworkManager.getInstance(IxleriaApp.getInstance()).getRetrofit().create(SearchService.class);
        }
        return service;
    }

    public interface SearchService {
        @FormUrlEncoded
        @POST("/ixleria/hotwords/list")
        Observable<HotWordsModel> getHotWords(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/ixleria/associate/search")
        Observable<AssociateWordModel> getAssociateWords(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("/ixleria/keyword/search")
        Observable<SearchResultModel> searchKeyword(@FieldMap Map<String, String> params);
    }
}
