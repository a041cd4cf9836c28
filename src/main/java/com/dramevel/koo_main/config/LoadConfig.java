/*
 * Picks one of three raw JSON resources by environment, swaps in the host from
 * ServerConfig.getServer(), and parses the text into RawConfig with fastjson. Every URL is then
 * pushed into the shared Configurater map. Each call overwrites the earlier values. DataRequest
 * later reads kooapi from this map.
 */
package com.dramevel.koo_main.config;

import com.alibaba.fastjson.JSON;
import com.dramevel.koo_core.utils.storage.StorageUtil;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.widget.Interface.EnvironmentType;

public class LoadConfig {
    public static void loadRawConfig() {
        int configRaw = R.raw.config;
        // NEIBU selects config_lan and PRE selects config_pre. Every other environment keeps the
        // default config resource.
        if (AppManager.getParamModule().EnvType() == EnvironmentType.NEIBU) {
            configRaw = R.raw.config_lan;
        } else if (AppManager.getParamModule().EnvType() == EnvironmentType.PRE) {
            configRaw = R.raw.config_pre;
        }
        // readRawResource needs AppManager's context, so AppManager must be set up before this
        // runs.
        String raw = StorageUtil.readRawResource(AppManager.getContext(),
                configRaw);
        // The room servers are reached through the app's one server setting.
        raw = raw.replace("http://127.0.0.1:18090", com.ixleria.android.utils.ServerConfig.getServer());
        // fastjson fills RawConfig from the JSON keys that its getters read back below.
        RawConfig rawConfig = JSON.parseObject(raw, RawConfig.class);
        // Calls every with* setter except withApiHost, 32 in all. configure() is not called here,
        // so CONFIG_READY keeps its current value; reads through GK do not check that flag.
        GK.getConfigurater().withProxyUrl(rawConfig.getProxyurl())
                .withLiveVarProxyUrl(rawConfig.getLivevarproxyurl())
                .witChatProxyUrl(rawConfig.getChatproxyurl())
                .witchClassModeUrl(rawConfig.getClassmodeurl())
                .withAssetsUrl(rawConfig.getAssertsurl())
                .withMGUrl(rawConfig.getMgurl())
                .withPlayBackMcuUrl(rawConfig.getPlaybackmcuurl())
                .withMiniPlayBackMcuUrl(rawConfig.getMiniPlaybackmcuurl())
                .withSetUrl(rawConfig.getSeturl())
                .withRoomInfoUrl(rawConfig.getRoominfourl())
                .withLogUrl(rawConfig.getLogurl())
                .withStreamUrl(rawConfig.getStreamurl())
                .withAdvertUrl(rawConfig.getAdvertisInfoUrl())
                .withVmsUrl(rawConfig.getVmsurl())
                .withVoiceupload(rawConfig.getVoiceupload())
                .withProviderUrl(rawConfig.getProviderurl())
                .withTopMsgUrl(rawConfig.getTopmsgurl())
                .withPlayTypeUrl(rawConfig.getPlaytypeurl())
                .withNewSetUrl(rawConfig.getNewseturl())
                .withMiniProxyUrl(rawConfig.getMiniproxyurl())
                .withMiniMediaUrl(rawConfig.getMinimediaurl())
                .withFilesUrl(rawConfig.getFilesurl())
                .withKooApi(rawConfig.getKooapi())
                .withAdApi(rawConfig.getAdapi())
                .withCouponUrl(rawConfig.getCouponUrl())
                .withReportUrl(rawConfig.getReportUrl())
                .withLianmaiUrl(rawConfig.getLianmaiUrl())
                .withGetUserIpUrl(rawConfig.getGetUserIpUrl())
                .withGetMediaPlayJsonUrl(rawConfig.getGetMediaPlayJsonUrl())
                .withPingServerUrl(rawConfig.getPingServerUrl())
                .withPingJsonReportUrl(rawConfig.getPingJsonReportUrl())
                .withActionReportUrl(rawConfig.getActionReportUrl());

    }
}
