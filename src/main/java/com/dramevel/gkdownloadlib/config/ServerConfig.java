/*
 * Holds the service addresses the download library calls, each built from the app-wide
 * ServerConfig.getServer() value plus a fixed path. The static fields are computed once when the
 * class loads. switchEnvironment recomputes all six from the current server, so a server changed
 * after loading is used only once it is called. The fields are public and reassignable, and
 * DownloadUtils and DownloadSizeQuery read them on every call.
 */
package com.dramevel.gkdownloadlib.config;

import com.dramevel.gkdownloadlib.EnvironmentType;

public class ServerConfig
{
    
    public static String recordQueryUrl = host("/recordquery/");
    
    public static String videoUrl = host("/v/");
    
    /**
     * Uses the same path as videoUrl, so the two are equal until one is reassigned;
     * DownloadUtils.toCdnUrl replaces one with the other.
     */
    public static String cdnVideoUrl = host("/v/");

    public static String strategyUrl = host("/download-strategy/");
    
    public static String resourceUrl = host("/u/");
    
    public static boolean enabled=true;
    
    public static String logUrl = host("/log/storage");
    
    /** Hosts come from the app's one server setting; the environments differ only in the server it names. */
    private static String host(String path)
    {
        return com.ixleria.android.utils.ServerConfig.getServer() + path;
    }

    /**
     * 初始化服务地址配置
     */
    public static void switchEnvironment(EnvironmentType environment)
    {
        // Any value other than these three, including null, leaves every address as it was.
        if (environment == EnvironmentType.NEIBU)
        {
            // 内部测试环境
            recordQueryUrl = host("/recordquery/");
            videoUrl = host("/v/");
            cdnVideoUrl = host("/v/");
            strategyUrl = host("/download-strategy/");
            logUrl = host("/log/storage");
            resourceUrl = host("/u/");
        }
        else if (environment == EnvironmentType.PRO)
        {
            // 生产环境
            recordQueryUrl = host("/recordquery/");
            videoUrl = host("/v/");
            cdnVideoUrl = host("/v/");
            strategyUrl = host("/download-strategy/");
            logUrl = host("/log/storage");
            resourceUrl = host("/u/");
        }
        else if (environment == EnvironmentType.PRE)
        {
            // 预发布环境
            recordQueryUrl = host("/recordquery/");
            videoUrl = host("/v/");
            cdnVideoUrl = host("/v/");
            strategyUrl = host("/download-strategy/");
            logUrl = host("/log/storage");
            resourceUrl = host("/u/");
        }
    }
}
