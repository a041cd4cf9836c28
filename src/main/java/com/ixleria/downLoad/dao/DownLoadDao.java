package com.ixleria.downLoad.dao;

import android.content.Context;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.m3u8.DownloadTaskInfo;

import java.util.List;

public interface DownLoadDao {
    /**
     * 任务信息(IxleriaDownLoadInfo)表写入
     *
     * @param ixleriaDownLoadInfo
     */
    public boolean insert(IxleriaDownLoadInfo ixleriaDownLoadInfo);

    /**
     * 批量写入
     *
     * @param list
     */
    public boolean insertAll(List<IxleriaDownLoadInfo> list);

    /**
     * 任务信息(IxleriaDownLoadInfo)表全部查询
     *
     * @param userId
     */
    public List<IxleriaDownLoadInfo> queryAll(String userId);

    /**
     * 查询某种类型的下载任务
     *
     * @param userId
     * @param type
     */
    public List<IxleriaDownLoadInfo> queryByType(String userId, IxleriaDownLoadProductType type);

    /**
     * 根据用户名查询所有下载
     *
     * @param userId
     * @param context
     */
    public List<IxleriaDownLoadInfo> queryByUser(String userId, Context context);

    /**
     * 获取已缓存的商品
     *
     * @param userId
     * @param productId
     */
    public List<IxleriaDownLoadInfo> queryCachedProducts(String userId, long productId);

    /**
     * @param userId
     */
    public List<IxleriaDownLoadInfo> queryListByUser(String userId);

    /**
     * @param userId
     */
    public List<IxleriaDownLoadInfo> queryTaskListByUser(String userId);

    /**
     * @param userId
     * @param productId
     */
    public List<IxleriaDownLoadInfo> queryByProduct(String userId, long productId);

    /**
     * 查询正在下载的任务
     *
     * @param userId
     */
    public List<IxleriaDownLoadInfo> queryDownloading(String userId);


    /**
     * 查询一个下载
     *
     * @param userId
     * @param productId
     */
    public List<IxleriaDownLoadInfo> queryOneDownload(String userId, long productId);

    public List<IxleriaDownLoadInfo> queryById(String userId, long id);

    public List<IxleriaDownLoadInfo> queryListById(String userId, long id);

    public List<IxleriaDownLoadInfo> queryTaskListById(String userId, long id);

    public List<IxleriaDownLoadInfo> queryByIds(String userId, long productId, long structureId);

    public List<IxleriaDownLoadInfo> queryListByIds(String userId, long productId, long structureId);

    public List<IxleriaDownLoadInfo> queryByKnowledge(String userId, long productId, long structureId,
                                                       long knowledgePointId);

    /**
     * 更新任务状态
     *
     * @param userId
     * @param state
     */
    public void updateStateByUser(String userId, DownLoadTaskState state);


    /**
     * 更新某个任务状态--开始下载/pause
     *
     * @param userId
     * @param productId
     * @param structureId
     * @param knowledgePointId
     * @param taskstate
     */
    public void updateTaskState(String userId, long productId, long structureId, long knowledgePointId,
                                DownLoadTaskState taskstate);

    /**
     * 更新多个任务状态--开始下载/pause
     *
     * @param list
     * @param taskstate
     */
    public void updateListState(List<IxleriaDownLoadInfo> list, DownLoadTaskState taskstate);

    /**
     * 更新下载进度
     *
     * @param info
     */
    public void updateProgress(IxleriaDownLoadInfo info);

    /**
     * 更新单个任务状态--开始下载/pause
     *
     * @param userId
     * @param proId
     * @param downState
     */
    public void updateStateById(String userId, long proId, int downState);


    /**
     * 修改下载进度
     *
     * @param ixleriaDownLoadInfo
     * @param id
     * @param downloadProgress
     */
    void updateDownloadProgress(IxleriaDownLoadInfo ixleriaDownLoadInfo, long id, long downloadProgress);


    /**
     * 更新下载任务
     *
     * @param info
     * @param productId
     * @param structureId
     * @param knowledgePointId
     */
    public void updateTask(IxleriaDownLoadInfo info, long productId, long structureId, long knowledgePointId);


    /**
     * 更新全部任务状态
     *
     * @param userId
     * @param state
     * @param downState
     */
    public void updateAllState(String userId, String state, String downState);

    public void updateValue(String userId, String value);

    /**
     * 修改任务名字
     *
     * @param userId
     * @param id
     * @param taskName
     */
    public void renameTask(String userId, long id, String taskName);

    public String queryStatus(String userId, long productId, long structureId, long knowledgePointId);


    public void updateInfo(IxleriaDownLoadInfo ixleriaDownLoadInfo);


    /**
     * 任务信息(IxleriaDownLoadInfo)表查询
     *
     * @param userId
     * @param productId
     * @param structureId
     * @param knowledgePointId
     */
    public IxleriaDownLoadInfo queryInfo(String userId, long productId, long structureId, long knowledgePointId);

    public IxleriaDownLoadInfo queryInfoByIds(String userId, long productId, long structureId);

    /**
     * 查询未下载完成的任务
     *
     * @param userId
     */
    List<DownloadTaskInfo> queryUnfinishedTasks(String userId);

    /**
     * 查询下载完成的任务
     *
     * @param userId
     */
    List<DownloadTaskInfo> queryFinishedTasks(String userId);

    /**
     * 批量更新
     *
     * @param list
     */
    boolean updateAll(List<IxleriaDownLoadInfo> list);

    void updateInfoList(List<IxleriaDownLoadInfo> list);

    /**
     * 查询所有的进度
     *
     * @param userId
     */
    long queryAllProgress(String userId);

    /**
     * 删除一组任务
     *
     * @param info
     */
    public void deleteGroup(IxleriaDownLoadInfo info);

    /**
     * 删除任务组的任务
     *
     * @param pid
     * @param knowledgePointId
     */
    void deleteFromGroup(long pid, long knowledgePointId);

    /**
     * 删除全部
     */
    void deleteAll(String userId);

    /**
     * 删除任务
     *
     * @param info
     */
    public void deleteTask(IxleriaDownLoadInfo info);


    /**
     * 删除这个列表的数据
     *
     * @param list
     */
    boolean deleteList(List<IxleriaDownLoadInfo> list);

    /**
     * 删除所有未下载完成的任务
     */
    void deleteUnfinished(String userId);

    /**
     * 删除所有下载中的任务
     */
    void deleteDownloading(String userId);

    /**
     * 删除下载的全部任务
     *
     * @param list
     */
    boolean deleteAllDownloads(List<IxleriaDownLoadInfo> list);

    /**
     * 删除相关组的数据
     *
     * @param list
     */
    boolean deleteGroups(List<IxleriaDownLoadInfo> list);


    /**
     * 删除相关ID的数据
     *
     * @param list
     */
    boolean deleteByIds(List<IxleriaDownLoadInfo> list);


    /**
     * 删除列表的数据
     *
     * @param list
     */
    boolean deleteListData(List<IxleriaDownLoadInfo> list);

    boolean deleteItems(List<IxleriaDownLoadInfo> list);

    boolean syncList(List<IxleriaDownLoadInfo> list);

    boolean refreshList(List<IxleriaDownLoadInfo> list);

    boolean markList(List<IxleriaDownLoadInfo> list);

    boolean resetList(List<IxleriaDownLoadInfo> list);

    /**
     * 更新任务信息
     *
     * @param userId
     * @param productId
     * @param structureId
     * @param knowledgePointId
     */
    public void updateTaskInfo(String userId, long productId, long structureId, long knowledgePointId);

    public void updateTaskIds(IxleriaDownLoadInfo info, long productId, long structureId, long knowledgePointId);

    public void saveInfo(IxleriaDownLoadInfo info, Context context);

    public void saveList(List<IxleriaDownLoadInfo> list, Context context);

    IxleriaDownLoadInfo findInfo(IxleriaDownLoadInfo ixleriaDownLoadInfo);

    /**
     * 更新某个状态的任务
     *
     * @param userId
     * @param pid
     * @param stat
     */
    void updateStateByProduct(String userId, long pid, int stat);

    /** A video task's state, by user and task (knowledge) id. */
    void updateState(String userId, long taskId, String url, String fileName, DownLoadTaskState state);

    void updateState(String userId, long productId, long courseId, long knowledgeId, DownLoadTaskState state);

    void updateStates(List<IxleriaDownLoadInfo> list, DownLoadTaskState state);

    /** Saves the segment counts of a video task. */
    void updateRecord(IxleriaDownLoadInfo info);

    /** The local playlist of a video task, or "" when it is not on disk. */
    String queryLocalPath(String userId, long taskId, String url, String fileName);

    void updateTsCount(IxleriaDownLoadInfo info);

    void updateM3u8Url(IxleriaDownLoadInfo info);

    void updateDownloadInfo(IxleriaDownLoadInfo info);

    void deleteTasks(List<IxleriaDownLoadInfo> list);

    void pauseTasks(List<IxleriaDownLoadInfo> list);

    void resumeTasks(List<IxleriaDownLoadInfo> list);
}
