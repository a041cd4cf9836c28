/*
 * Carries a long timestamp and can fill it from the server in a blocking call, falling back to the
 * device clock when that call does not succeed.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.api.MainApi;

import java.util.HashMap;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.Response;

public class ResponseTimeStamp extends BaseResponseMode {
    private long obj;

    public long getObj() {
        return obj;
    }

    public void setObj(long obj) {
        this.obj = obj;
    }

    public void syncGetTimeStamp() {

        try {
                // execute() runs the request on the calling thread and blocks until it completes.
                Response<ResponseTimeStamp> response = MainApi.getService().getTimeStamp(NetworkManager.getInstance(BaseApplication.getBaseApplication()).
                        getRequestMap(new HashMap<String, String>())).execute();
                if (response.isSuccessful()) {
                    obj = response.body().getObj();
                } else {
                    // On a non-2xx status, as in the catch block below, obj gets the local
                    // System.currentTimeMillis() value instead of a server value.
                    obj = System.currentTimeMillis();

                }
        } catch (Exception e) {
            e.printStackTrace();
            obj = System.currentTimeMillis();

        }
    }
}
