package com.dramevel.gkdownloadlib.config;

import com.dramevel.gkdownloadlib.EnvironmentType;

/**
 * Global, mutable endpoint hosts. DownloadUtils and DownloadSizeQuery read these fields each time
 * they build a URL, so switchEnvironment must run before any URL is built. Strings built earlier
 * keep the old host.
 */
public class ServerConfig
{
    
    public static String recordQueryUrl = "https://rq.edu-cloud.example/";
    
    public static String videoUrl = "http://v.edu-cloud.example/";
    
    public static String cdnVideoUrl = "http://v.edu-cloud.example/";

    public static String strategyUrl = "https://ds.edu-cloud.example/download-strategy/";
    
    public static String resourceUrl = "http://u.edu-cloud.example/";
    
    public static boolean enabled=true;
    
    public static String logUrl = "http://logsvr.edu-cloud.example/log/storage";
    
    /**
     * 初始化服务地址配置
     */
    public static void switchEnvironment(EnvironmentType environment)
    {
        // Any other value, including null, leaves every field unchanged. The initial values above
        // are the same as the PRO branch.
        if (environment == EnvironmentType.NEIBU)
        {
            // 内部测试环境
            recordQueryUrl = "https://neibu-recordquery.edu-cloud.example/";
            videoUrl = "http://neibu-v.edu-cloud.example/";
            cdnVideoUrl = "http://neibu-v.edu-cloud.example/";
            strategyUrl = "http://203.0.113.10:4321/download-strategy/";
            logUrl = "http://203.0.113.10:8200/log/storage";
            resourceUrl = "http://neibu-u.edu-cloud.example/";
        }
        else if (environment == EnvironmentType.PRO)
        {
            // 生产环境
            recordQueryUrl = "https://rq.edu-cloud.example/";
            videoUrl = "http://v.edu-cloud.example/";
            cdnVideoUrl = "http://v.edu-cloud.example/";
            strategyUrl = "https://ds.edu-cloud.example/download-strategy/";
            logUrl = "http://logsvr.edu-cloud.example/log/storage";
            resourceUrl = "http://u.edu-cloud.example/";
        }
        else if (environment == EnvironmentType.PRE)
        {
            // 预发布环境
            recordQueryUrl = "https://pre-recordquery.edu-cloud.example/";
            videoUrl = "http://pre-v.edu-cloud.example/";
            cdnVideoUrl = "http://pre-v.edu-cloud.example/";
            strategyUrl = "http://203.0.113.10:4321/download-strategy/";
            logUrl = "http://203.0.113.10:8200/log/storage";
            resourceUrl = "http://pre-u.edu-cloud.example/";
        }
    }
}
