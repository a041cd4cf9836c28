/*
 * Declares the single one-to-one tutoring course-list endpoint and lazily builds its proxy from
 * the Retrofit instance NetworkManager holds for IxleriaApp.
 */
package com.ixleria.android.api;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.model.viptutor.VipTutorCourseResponse;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class VipTutorApi {
    
    /**
     * 一对一辅导相关接口
     */
    public interface VipTutorService {
        
        /**
         * The path puts orderNo before productId, both as URL-encoded Strings, e.g.
         * /ixleria/coach/vip1v1/A1/42/courseList.
         */
        @FormUrlEncoded
        @POST("/ixleria/coach/vip1v1/{orderNo}/{productId}/courseList")
        Observable<VipTutorCourseResponse> getVipTutorCourses(@Path("orderNo") String orderNo,
                                                                    @Path("productId") String productId,
                                                                    @FieldMap Map<String, String> params);
    }
    
    private static VipTutorService service;
    
    /**
     * Builds the proxy on the first call and returns the stored one afterwards.
     */
    public static VipTutorService getService() {
        if (service == null) {
            service = NetworkManager.getInstance(IxleriaApp.getInstance())
                    .getRetrofit().create(VipTutorService.class);
        }
        return service;
    }
}
