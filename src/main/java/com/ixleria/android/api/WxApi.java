/*
 * Calls the WeChat access-token endpoint through a lazily built Retrofit proxy, passing all
 * request values as query parameters.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.model.WxCallBackResponse;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class WxApi {
    
    /**
     * 微信相关接口
     */
    public interface WxService {
        
        @GET("https://api.weixin.qq.com/cgi-bin/token")
        Observable<WxCallBackResponse> getWxAccessToken(@QueryMap Map<String, String> queryParams);
    }
    
    private static WxService service;
    
    public static WxService getService() {
        if (service == null) {
            service = NetworkManager.getInstance(BaseApplication.getBaseApplication())
                    .getRetrofit().create(WxService.class);
        }
        return service;
    }
}
