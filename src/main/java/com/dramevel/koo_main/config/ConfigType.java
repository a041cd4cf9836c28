package com.dramevel.koo_main.config;

/**
 * Names under which Configurater keeps the room's settings: the endpoint addresses read from the
 * raw config (one per RawConfig field), the API host, the application context and the ready flag.
 */
public enum ConfigType {
    proxyurl,
    mgurl,
    logurl,
    assertsurl,
    playbackmcuurl,
    miniplaybackmcuurl,
    livevarproxyurl,
    classmodeurl,
    roominfourl,
    streamurl,
    chatproxyurl,
    seturl,
    advertisInfoUrl,
    vmsurl,
    voiceupload,
    providerurl,
    topmsgurl,
    playtypeurl,
    newseturl,
    miniproxyurl,
    minimediaurl,
    filesurl,
    kooapi,
    adapi,
    couponUrl,
    reportUrl,
    lianmaiUrl,
    getUserIpUrl,
    getMediaPlayJsonUrl,
    pingServerUrl,
    pingJsonReportUrl,
    actionReportUrl,
    API_HOST,
    APPLICATION_CONTEXT,
    CONFIG_READY
}
