/*
 * Supplies the live download library with playback parameters by asking the server for them on the
 * calling thread. resolveParam calls requestLiveParam, copies the fields it needs into a
 * LiveParamEntity, and stores the raw LiveParam in a cache keyed by downId. If the request fails,
 * the library gets an empty entity instead of null.
 */
package com.ixleria.android;

import android.text.TextUtils;

import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.live.model.LiveParamRequestParamsHelper;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.LiveParamDataSource;
import com.ixleria.klivedownloadlib.listener.LiveParamResolver;
import com.ixleria.klivedownloadlib.entity.LiveParamEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.Call;
import retrofit2.Response;

public class LiveDownloadInfoProvider implements LiveParamResolver {


    /**
     * Created on first successful resolve and reused after that.
     */
    LiveParamDataSource paramCache;

    @Override
    public LiveParamEntity resolveParam(String downId, String type, String knowledgeId) {
        LiveParam liveParam = requestLiveParam(type, knowledgeId);
        // Both the response and its obj must be present; otherwise nothing is cached and an empty
        // entity is returned.
        if (liveParam != null && liveParam.getObj() != null) {
            LiveParamEntity paramEntity = new LiveParamEntity();
            paramEntity.classId = liveParam.getObj().getProviderId();
            paramEntity.param = liveParam.getObj().getP();
            paramEntity.customer = liveParam.getObj().getCustomer();
            paramEntity.downId = downId;
            paramEntity.exStr = liveParam.getObj().getExStr();
            // exParam carries the request type back to the library next to the resolved fields.
            paramEntity.exParam = type;

            if (paramCache == null) {
                paramCache = new LiveParamDataSource();
            }
            // replaceLiveParam overwrites any earlier entry for the same downId, so the cache
            // holds the latest answer.
            paramCache.replaceLiveParam(downId, liveParam);
            return paramEntity;
        }
        return new LiveParamEntity();
    }

    /**
     * execute() blocks the calling thread for the whole request, so this must run off the Android
     * main thread.
     */
    private LiveParam requestLiveParam(String type, String knowledgeId) {
        LiveParamRequestParamsHelper requestParamsHelper = new LiveParamRequestParamsHelper();
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("type", type);
        map.put("knowledge_id", knowledgeId);
        map.put("user_type", "1");
        // The raw map passes through NetworkManager.getRequestMap before it is sent.
        Call<LiveParam> entityCall = MainApiClient.getApi().getLiveParam(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        try {
            Response<LiveParam> response = entityCall.execute();
            // Success needs an HTTP 2xx status, a body and a body code of 0; anything else falls
            // through to return null.
            if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                LiveParam detail = response.body();
                if (detail != null && detail.getObj() != null &&
                        !TextUtils.isEmpty(detail.getObj().getSep())) {
                    // Integer.valueOf throws NumberFormatException for a non-numeric knowledgeId,
                    // and only IOException is caught here, so that exception reaches the caller.
                    requestParamsHelper.updateSep(Integer.valueOf(knowledgeId), detail.getObj().getSep());
                }
                return detail;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
