/*
 * Process-wide registry of endpoint URLs and app objects, keyed by ConfigType names and held in
 * one static map shared by every instance. Each with* setter stores one value and returns this, so
 * calls can be chained. configure() sets CONFIG_READY to true, and getConfiguration refuses to
 * read until that flag is true. GK reads the same map directly, and those reads skip the ready
 * check.
 */
package com.dramevel.koo_main.config;

import java.util.WeakHashMap;

public class Configurater {

    /**
     * A WeakHashMap holds its keys weakly, so an entry stays only while its key string is strongly
     * reachable somewhere else.
     */
    private static final WeakHashMap<String, Object> GK_CONFIG = new WeakHashMap<>();

    private Configurater() {
        // Seeds CONFIG_READY with false, so checkConfiguration finds a Boolean and throws its own
        // message until configure() runs.
        GK_CONFIG.put(ConfigType.CONFIG_READY.name(), false);
    }

    public static Configurater getInstance() {
        // The holder class is initialised on the first getInstance call, and JVM class
        // initialisation makes that creation happen once, even across threads.
        return Holder.INSTANCE;
    }

    final WeakHashMap<String, Object> getGKConfigs() {
        return GK_CONFIG;
    }

    public static void cleanConfigurater() {
        // Also removes CONFIG_READY, and the holder instance is not rebuilt. Until configure()
        // runs again, getConfiguration fails with NullPointerException while unboxing the missing
        // flag.
        GK_CONFIG.clear();
    }

    private static class Holder {
        private static final Configurater INSTANCE = new Configurater();

    }

    public final void configure() {
        // Only flips the flag; it should be called after the with* chain has stored the URLs.
        GK_CONFIG.put(ConfigType.CONFIG_READY.name(), true);
    }

    public final Configurater withApiHost(String host) {
        // put replaces any earlier value under the same key, so the last call wins. A null host is
        // stored as a null value.
        GK_CONFIG.put(ConfigType.API_HOST.name(), host);
        return this;
    }

    public final Configurater withProxyUrl(String host) {
        GK_CONFIG.put(ConfigType.proxyurl.name(), host);
        return this;
    }

    public final Configurater withMGUrl(String host) {
        GK_CONFIG.put(ConfigType.mgurl.name(), host);
        return this;
    }

    public final Configurater withAssetsUrl(String host) {
        GK_CONFIG.put(ConfigType.assertsurl.name(), host);
        return this;
    }

    public final Configurater withPlayBackMcuUrl(String host) {
        GK_CONFIG.put(ConfigType.playbackmcuurl.name(), host);
        return this;
    }

    public final Configurater withMiniPlayBackMcuUrl(String host) {
        GK_CONFIG.put(ConfigType.miniplaybackmcuurl.name(), host);
        return this;
    }

    public final Configurater withLiveVarProxyUrl(String host) {
        GK_CONFIG.put(ConfigType.livevarproxyurl.name(), host);
        return this;
    }

    public final Configurater witchClassModeUrl(String host) {
        GK_CONFIG.put(ConfigType.classmodeurl.name(), host);
        return this;
    }

    public final Configurater withRoomInfoUrl(String host) {
        GK_CONFIG.put(ConfigType.roominfourl.name(), host);
        return this;
    }

    public final Configurater withStreamUrl(String host) {
        GK_CONFIG.put(ConfigType.streamurl.name(), host);
        return this;
    }

    public final Configurater witChatProxyUrl(String host) {
        GK_CONFIG.put(ConfigType.chatproxyurl.name(), host);
        return this;
    }

    public final Configurater withSetUrl(String host) {
        GK_CONFIG.put(ConfigType.seturl.name(), host);
        return this;
    }

    public final Configurater withAdvertUrl(String host) {
        GK_CONFIG.put(ConfigType.advertisInfoUrl.name(), host);
        return this;
    }

    public final Configurater withVmsUrl(String host) {
        GK_CONFIG.put(ConfigType.vmsurl.name(), host);
        return this;
    }

    public final Configurater withVoiceupload(String host) {
        GK_CONFIG.put(ConfigType.voiceupload.name(), host);
        return this;
    }

    public final Configurater withLogUrl(String host) {
        GK_CONFIG.put(ConfigType.logurl.name(), host);
        return this;
    }

    public final Configurater withProviderUrl(String host) {
        GK_CONFIG.put(ConfigType.providerurl.name(), host);
        return this;
    }

    public final Configurater withTopMsgUrl(String host) {
        GK_CONFIG.put(ConfigType.topmsgurl.name(), host);
        return this;
    }

    public final Configurater withPlayTypeUrl(String host) {
        GK_CONFIG.put(ConfigType.playtypeurl.name(), host);
        return this;
    }

    public final Configurater withNewSetUrl(String host) {
        GK_CONFIG.put(ConfigType.newseturl.name(), host);
        return this;
    }

    public final Configurater withMiniProxyUrl(String host) {
        GK_CONFIG.put(ConfigType.miniproxyurl.name(), host);
        return this;
    }

    public final Configurater withMiniMediaUrl(String host) {
        GK_CONFIG.put(ConfigType.minimediaurl.name(), host);
        return this;
    }

    public final Configurater withFilesUrl(String host) {
        GK_CONFIG.put(ConfigType.filesurl.name(), host);
        return this;
    }

    public final Configurater withKooApi(String host) {
        GK_CONFIG.put(ConfigType.kooapi.name(), host);
        return this;
    }

    public final Configurater withAdApi(String host) {
        GK_CONFIG.put(ConfigType.adapi.name(), host);
        return this;
    }

    public final Configurater withCouponUrl(String host) {
        GK_CONFIG.put(ConfigType.couponUrl.name(), host);
        return this;
    }

    public final Configurater withReportUrl(String host) {
        GK_CONFIG.put(ConfigType.reportUrl.name(), host);
        return this;
    }

    public final Configurater withLianmaiUrl(String host) {
        GK_CONFIG.put(ConfigType.lianmaiUrl.name(), host);
        return this;
    }

    public final Configurater withGetUserIpUrl(String host) {
        GK_CONFIG.put(ConfigType.getUserIpUrl.name(), host);
        return this;
    }

    public final Configurater withGetMediaPlayJsonUrl(String host) {
        GK_CONFIG.put(ConfigType.getMediaPlayJsonUrl.name(), host);
        return this;
    }

    public final Configurater withPingServerUrl(String host) {
        GK_CONFIG.put(ConfigType.pingServerUrl.name(), host);
        return this;
    }

    public final Configurater withPingJsonReportUrl(String host) {
        GK_CONFIG.put(ConfigType.pingJsonReportUrl.name(), host);
        return this;
    }

    public final Configurater withActionReportUrl(String host) {
        GK_CONFIG.put(ConfigType.actionReportUrl.name(), host);
        return this;
    }


    private void checkConfiguration() {
        // Casts and unboxes the stored Boolean, which is present only while the constructor's seed
        // or configure()'s value is still in the map.
        final boolean isReady = (boolean) GK_CONFIG.get(ConfigType.CONFIG_READY.name());
        if (!isReady) {
            throw new RuntimeException("Configuration is not ready,cal configure");
        }
    }

    @SuppressWarnings("unchecked")
    final <T> T getConfiguration(Enum<ConfigType> key) {
        checkConfiguration();
        return (T) (GK_CONFIG.get(key.name()));
    }
}
