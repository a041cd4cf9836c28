/*
 * Persists download records through DownLoadInfoManager. createRecords makes one TaskInfo per file
 * entry, all sharing the same name (downId) and url with zero loaded and total sizes, inserts
 * each, and returns them in input order. saveRecord and updateRecord print and swallow storage
 * exceptions, so callers cannot see a failure. deleteRecord lets exceptions propagate.
 */
package com.dramevel.gkdownloadlib.task;

import com.dramevel.downloadcommon.greendao.DownLoadInfoManager;
import com.dramevel.downloadcommon.task.TaskInfo;
import com.dramevel.downloadcommon.utils.PathUtils;
import com.dramevel.gkdownloadlib.util.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录辅助类
 * 提供下载记录的创建、保存、更新、删除功能
 */
public class RecordHelper
{
    /**
     * 创建下载记录
     * @param fileMd5s 文件MD5值列表
     * @param downId 下载ID
     * @param url 资源URL
     * @return 下载记录列表
     */
    public static List<TaskInfo> createRecords(List<String> fileMd5s, String downId, String url)
    {
        // A null or empty list returns a new empty list and inserts nothing.
        if(DownloadUtils.isListEmpty(fileMd5s))
        {
            return new ArrayList<TaskInfo>();

        }

        List<TaskInfo> list= new ArrayList<TaskInfo>();

        for(String file:fileMd5s)
        {
            TaskInfo downLoadInfo=new TaskInfo();
            downLoadInfo.setName(downId);
            downLoadInfo.setLoadedSize(0L);
            downLoadInfo.setUrl(url);
            // The file entry goes both into path, through PathUtils.getFileName, and into the md5
            // field, which DownloadUtils later reads to tell XML files apart.
            downLoadInfo.setPath(PathUtils.getFileName(file));
            // A total of 0 makes DownloadUtils.hasUnfinishedXml treat a new XML record as
            // unfinished.
            downLoadInfo.setTotalSize(0L);
            downLoadInfo.setMd5(file);
            // Each record is inserted before the next is built, so if one insert throws, the
            // records inserted before it stay stored.
            DownLoadInfoManager.insert(downLoadInfo);
            list.add(downLoadInfo);
        }

        return list;
    }
    
    /**
     * 保存下载记录
     * @param taskInfo 任务信息
     */
    public static void saveRecord(TaskInfo taskInfo)
    {
        try
        {
            DownLoadInfoManager.saveOrUpdate(taskInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 更新下载记录
     * @param info 任务信息
     */
    public static void updateRecord(TaskInfo info)
    {
        try
        {
            DownLoadInfoManager.update(info);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除下载记录
     * @param downloadId 下载ID
     */
    public static void deleteRecord(String downloadId)
    {
        // Unlike save and update, failures here are not caught.
        DownLoadInfoManager.deleteByDownId(downloadId);
    }
}
