package com.dramevel.gkdownloadlib.config;

/**
 * 版本信息工具类
 * 提供SDK版本和更新相关信息
 */
public class VersionInfo
{
    
    /**
     * 获取SDK版本信息
     * 包含当前版本和更新标识
     * 
     * @return 版本信息字符串
     */
    public static String getVersion()
    {
        // 当前SDK版本号
        String version = "MineVan_V2.4.6";
        
        // 更新版本标识
        String update = "MineVan_update_V202060801";
        
        // 返回完整的版本信息
        return version + " " + update;
    }
    
}
