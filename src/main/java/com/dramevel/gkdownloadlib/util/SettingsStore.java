package com.dramevel.gkdownloadlib.util;

import android.content.Context;

import com.dramevel.downloadcommon.utils.PathUtils;
import com.dramevel.gkdownloadlib.prefs.PrefsStore;

/**
 * 文件：SettingsStore.java
 * 描述：设置存储工具类
 * 
 * 管理 XML 解析状态和文档映射的存储
 *
 */
public class SettingsStore
{
    
    private static SettingsStore instance = new SettingsStore();
    
    public static SettingsStore getInstance()
    {
        return instance;
    }
    
    /**
     * 初始化设置存储
     * 
     * @param context 应用上下文
     */
    public static void init(Context context)
    {
        // The other methods all read and write through PrefsStore, so call this first.
        PrefsStore.init(context);
    }
    
    /**
     * 标记 XML 解析完成
     * 
     * @param xmlPath 原始 XML 文件路径
     */
    public void markXmlOver(String xmlPath)
    {
        // 标记 XML 解析完成
        PrefsStore.setBoolean(xmlPath + "_prasexmlover", true);
    }
    
    /**
     * 取消标记 XML 解析完成
     * 
     * @param xmlPath 原始 XML 文件路径
     */
    public void unmarkXmlOver(String xmlPath)
    {
        // 取消标记 XML 解析完成
        PrefsStore.setBoolean(xmlPath + "_prasexmlover", false);
    }
    
    /**
     * 检查 XML 是否解析完成
     * 
     * @param xmlPath XML 文件路径
     * @return XML 是否解析完成
     */
    public boolean isXmlOver(String xmlPath)
    {
        // The key is the given string plus "_prasexmlover". DownloadUtils passes a classId here,
        // so marking and checking must use the same string.
        return PrefsStore.getBoolean2(xmlPath + "_prasexmlover");
    }
    
    /**
     * 保存资源样式文档映射
     * 
     * @param classId 视频id
     * @param styleDocPath 样式文档路径
     * @param xmlPath XML 文件路径
     */
    public void saveKeyDocMap(String classId, String styleDocPath, String xmlPath)
    {
        PrefsStore.setString(classId + xmlPath + "keydocmap", styleDocPath);
        
    }
    
    /**
     * 加载资源样式文档映射
     * 
     * @param classId 视频id
     * @param xmlPath XML 文件路径
     * @return 样式文档路径
     */
    public String loadKeyDocMap(String classId, String xmlPath)
    {
        // saveKeyDocMap keys a document's page template (".../xxxx.png"); a page's address
        // (".../0001.png") gives that key back when its file name is put back to "xxxx.png".
        return PrefsStore.getString2(classId + PathUtils.getThumbnailPath(xmlPath) + "keydocmap");
    }
}
