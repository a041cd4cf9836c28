/*
 * Declares the persistence contract for download task records in the download database, with
 * openDatabase() as the shared way for subclasses to reach that database through the
 * DownLoadDatabase singleton for the held context. The abstract operations cover saving records,
 * changing download state and progress, listing tasks by user, product, course or subject,
 * deleting records alone or with their files, and moving records to other products or types.
 * Several single-record operations, such as updateDownloadState and getTaskInfo, address a record
 * by user id, product id, course id and knowledge id. SqliteDownLoadDao wraps a concrete store and
 * forwards many of its saves, state changes and deletes here.
 */
package com.ixleria.downLoad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.m3u8.DownloadTaskInfo;

import java.util.List;

/**
 * The download store's operations on ixleria_download.db.
 */
public abstract class DownLoadStore {

    /**
     * Context that openDatabase() hands to DownLoadDatabase.getInstance; it is kept as passed, not
     * converted to the application context.
     */
    protected Context context;

    public DownLoadStore(Context context) {
        this.context = context;
    }

    /**
     * Fetches the writable database again on each call instead of keeping it in a field, so every
     * subclass operation uses whatever instance DownLoadDatabase.getInstance holds for this
     * context.
     */
    protected SQLiteDatabase openDatabase() {
        return DownLoadDatabase.getInstance(context).getWritableDatabase();
    }

    public abstract List<IxleriaDownLoadInfo> getExpiredInfos(String userId, Context context);

    public abstract IxleriaDownLoadInfo getInfo(String userId, long productId, long knowledgeId);

    /**
     * SqliteDownLoadDao returns this boolean unchanged from insertAll and syncList, so it is the
     * only success signal those callers get.
     */
    public abstract boolean saveInfos(List<IxleriaDownLoadInfo> list);

    /**
     * SqliteDownLoadDao.insert passes this result through, while its saveInfo(info, context)
     * discards it.
     */
    public abstract boolean saveInfo(IxleriaDownLoadInfo info);

    /**
     * The DAO routes both updateTaskState and its five-argument updateState here, passing the
     * state enum rather than its int value.
     */
    public abstract void updateDownloadState(String userId, long productId, long courseId, long knowledgeId, DownLoadTaskState state);

    public abstract void updateStateByUser(String userId, DownLoadTaskState state);

    public abstract void updateAutoPause(String userId, long productId, long courseId, long knowledgeId);

    public abstract void resetAutoPause(String userId);

    /**
     * The DAO calls this with PAUSED from markList and pauseTasks, with WAIT from resumeTasks, and
     * with caller-chosen states from updateListState and updateStates.
     */
    public abstract void updateDownloadStates(List<IxleriaDownLoadInfo> infos, DownLoadTaskState state);

    /**
     * SqliteDownLoadDao.updateRecord calls this and then updateDownloadedTsNums with the same
     * info, while updateTsCount calls it on its own.
     */
    public abstract void updateTotalTsAndSize(IxleriaDownLoadInfo info);

    public abstract void updateDownloadedTsNums(IxleriaDownLoadInfo info);

    /**
     * The DAO's updateDownloadInfo calls this and then updateM3u8Version for the same record.
     */
    public abstract void updateVideoTimes(IxleriaDownLoadInfo info);

    public abstract void updateVideoTimesBatch(List<IxleriaDownLoadInfo> list);

    public abstract void updateM3u8Version(IxleriaDownLoadInfo info);

    public abstract IxleriaDownLoadInfo loadTsCounts(IxleriaDownLoadInfo info);

    public abstract String getRootPath(String userId, long productId, long courseId, long knowledgeId);

    public abstract List<IxleriaDownLoadInfo> getUnfinishedTasks(String userId);

    public abstract List<IxleriaDownLoadInfo> getUnfinishedZiliao(String userId);

    public abstract List<IxleriaDownLoadInfo> getEeoTasks(String userId);

    public abstract List<IxleriaDownLoadInfo> getUnfinishedShijuan(String userId);

    public abstract long countUnfinishedTasks(String userId);

    public abstract List<IxleriaDownLoadInfo> getTasksByProduct(String userId, long productId);

    public abstract List<IxleriaDownLoadInfo> getTasksByCourse(String userId, long productId, long courseId);

    public abstract List<IxleriaDownLoadInfo> getTasksBySubject(String userId, long productId, long courseId, long learningSubjectId);

    public abstract IxleriaDownLoadInfo getTaskInfo(String userId, long productId, long courseId, long knowledgeId);

    public abstract List<DownloadTaskInfo> getCompletedCourses(String userId);

    public abstract List<DownloadTaskInfo> getCompletedGroups(String userId);

    /**
     * SqliteDownLoadDao passes its application context as the second argument here and in
     * deleteInfos.
     */
    public abstract void deleteInfo(IxleriaDownLoadInfo info, Context context);

    public abstract void deleteInfos(List<IxleriaDownLoadInfo> infos, Context context);

    public abstract List<IxleriaDownLoadInfo> getCompletedTasks(String userId, long productId);

    public abstract List<IxleriaDownLoadInfo> getCompletedZiliao(String userId, long productId);

    public abstract List<IxleriaDownLoadInfo> getEeoTasksByProduct(String userId, long productId);

    public abstract List<IxleriaDownLoadInfo> getEeoTasksByVideo(String userId, long productId, long videoId);

    public abstract List<IxleriaDownLoadInfo> getCompletedShijuanDetails(String userId, long productId);

    public abstract List<IxleriaDownLoadInfo> getZiliaoTasks(String userId, long productId);

    public abstract boolean deleteZiliaoTasks(List<IxleriaDownLoadInfo> tasks);

    public abstract boolean deleteZiliaoFiles(List<IxleriaDownLoadInfo> tasks);

    public abstract boolean deleteShijuanTasks(List<IxleriaDownLoadInfo> tasks);

    public abstract boolean deleteCompletedZiliao(List<IxleriaDownLoadInfo> tasks);

    public abstract boolean deleteEeoTasks(List<IxleriaDownLoadInfo> tasks);

    public abstract boolean deleteCompletedShijuan(List<IxleriaDownLoadInfo> tasks);

    public abstract boolean deleteUnfinishedZiliao(List<IxleriaDownLoadInfo> tasks);

    public abstract boolean deleteUnfinishedShijuan(List<IxleriaDownLoadInfo> tasks);

    public abstract boolean deleteUnfinishedZiliaoByCourse(List<IxleriaDownLoadInfo> tasks);

    public abstract boolean deleteUnfinishedShijuanByCourse(List<IxleriaDownLoadInfo> tasks);

    /**
     * Backs the DAO's deleteAllDownloads, which returns this result, and deleteTasks, which
     * discards it.
     */
    public abstract boolean deleteTasksAndFiles(List<IxleriaDownLoadInfo> tasks);

    public abstract List<IxleriaDownLoadInfo> getTasksByType(String userId, IxleriaDownLoadProductType type);

    public abstract void convertType4To3(String userId);

    public abstract void migrateChuguoProduct(IxleriaDownLoadInfo task, long newProductId, long newSize);

    public abstract void convertType5To4(String userId);

    public abstract void migrateTongyongProduct(IxleriaDownLoadInfo task, long newProductId, long newLearningSubjectId, long newSize);

    public abstract void markXuanXiuKe(long productId, long courseId);

    public abstract void setSpareIdAndType(String userId, long productId, String spareId);

    public abstract void migrateKaoyan2019Product(IxleriaDownLoadInfo task, long newProductId, long newLearningSubjectId, long newSize);

    public abstract void setProductType(String userId, long productId, int type);

    public abstract void setProductTypeWhereSpareEmpty(String userId, long productId, int type);

    public abstract void setKaoyan2020Type(String userId, String spareId);

    public abstract void replaceSpareId(String userId, String originSpareId, String spareId);
}
