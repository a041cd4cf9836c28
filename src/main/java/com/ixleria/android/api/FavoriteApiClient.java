/*
 * Holds one Retrofit proxy for the favorites endpoints, created from NetworkManager's shared
 * Retrofit the first time getApi runs. Each FavoriteApi method posts a form built from the
 * caller's map and returns an RxJava Observable of the converted response body.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.collection.model.FavoriteCourseResp;
import com.ixleria.android.collection.model.FavoriteProductBean;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 收藏相关api
 */
public class FavoriteApiClient {

    /**
     * The JVM initializes this nested class, and so creates the proxy, only when getApi first
     * reads api. Class initialization runs once, so concurrent first callers all get the same
     * instance; if creation throws, later reads fail with NoClassDefFoundError instead of
     * retrying.
     */
    private static class ApiHolder {
        private final static FavoriteApi api = NetworkManager.getInstance(BaseApplication.getBaseApplication())
                .getRetrofit().create(FavoriteApi.class);
    }

    /**
     * Returns the same proxy on every call. BaseApplication.getBaseApplication() must already be
     * usable at the first call.
     */
    public static FavoriteApiClient.FavoriteApi getApi() {
        return ApiHolder.api;
    }

    /**
     * All form POSTs under /ixleria/favorites. Retrofit rejects null keys or values in params.
     */
    public interface FavoriteApi {

        //收藏课程列表
        @FormUrlEncoded
        @POST("/ixleria/favorites/courseList")
        Observable<FavoriteProductBean> getFavoriteCourses(@FieldMap Map<String, String> params);

        //展示课程的分类树
        @FormUrlEncoded
        @POST("/ixleria/favorites/category/tree")
        Observable<FavoriteCourseResp> getFavoriteCategoryTree(@FieldMap Map<String, String> params);

        //收藏批量操作
        @FormUrlEncoded
        @POST("/ixleria/favorites/filesManage")
        Observable<BaseResponseMode> manageFavoriteFiles(@FieldMap Map<String, String> params);

    }
}
