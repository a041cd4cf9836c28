/*
 * Gives the rest of the app one static entry point to DownloadManager3 and to
 * KLiveDownloadManager. Almost every method gets the DownloadManager3 singleton with the
 * application context and forwards its arguments unchanged. Behaviour, threading and return values
 * therefore come from that manager. The facade adds only a few steps of its own: initialising
 * DownloadManager2 with the stored sid before a download, checking storage before a batch start,
 * scoping user-wide calls to the stored user ID, and summing or counting live tasks.
 */
package com.ixleria.android.utils.download;

import android.content.Context;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadManager2;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.downLoad.UrlProvider;
import com.ixleria.downLoad.m3u8.DownloadTaskInfo;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.klivedownloadlib.entity.LiveDownloadProduct;

import java.util.HashMap;
import java.util.List;

/**
 * 门面模式
 * 提供统一的接口给外部使用
 */
public class DownloadFacade {

    /**
     * Initialises DownloadManager2 with the stored sid on every call before starting, and asks for
     * a concurrency of 1; the map is passed through untouched.
     */
    public static void startDownload(Context context, UrlProvider provider, HashMap<String, String > map){

        DownloadManager2.getInstance().init(AppPreferences.getSid());
        //配置信息
        IxleriaDownloadConfiguration configuration = new IxleriaDownloadConfiguration();
        configuration.setConcurrency(1);
        //开始下载
        DownloadManager3.getInstance(context).startDownload(configuration, provider,map);
    }
    /**
     * The manager is always resolved with the application context, which is why these methods need
     * no Context parameter.
     */
    public static boolean hasRunningTasks() {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).hasRunningTasks();
    }

    /**
     * 下载相关接口
     */
    public static IxleriaDownLoadInfo createDownloadInfo(String proId, long chapterId, long sectionId, long cCId) {
        // Passes null as the fifth argument and the application context last; the ids are
        // forwarded as given.
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).createDownloadInfo(proId, chapterId, sectionId, cCId, null, BaseApplication.getBaseApplication());
    }


    public static boolean addDownloadTasks(List<IxleriaDownLoadInfo> downloadTaskInfos, IxleriaDownLoadProductType productType) {
        // The whole list is added under one product type, and the manager's flag is returned
        // unchanged.
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).addDownloadTasks(downloadTaskInfos, productType, BaseApplication.getBaseApplication());
    }

    public static boolean addDownloadTask(IxleriaDownLoadInfo downloadTaskInfo) {
        // Single-task form of addDownloadTasks, which passes no product type.
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).addDownloadTask(downloadTaskInfo, BaseApplication.getBaseApplication());
    }

    public static void startDownloads(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        // When storage is short, event code 1006 is posted on RxBus and no task in the list is
        // started, so subscribers to that code must handle the outcome.
        boolean hasStorage = StorageUtils.isStorageSufficient();
        if (!hasStorage) {
            RxBus.getInstance().post(1006);
            return;
        }
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).startDownloads(downloadTaskInfos);
    }

    public static void updateTaskState(List<IxleriaDownLoadInfo> downloadTaskInfos, DownLoadTaskState taskState) {
        // Changes only the listed tasks; updateAllTaskState below covers all tasks of the stored
        // user.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).updateTaskState(downloadTaskInfos, taskState);
    }

    public static void updateAllTaskState(DownLoadTaskState taskState) {
        // Scopes the change by passing the user ID stored in AppPreferences.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).updateAllTaskState(AppPreferences.getUserId(), taskState);
    }

    public static void pauseTask(IxleriaDownLoadInfo downloadTaskInfo) {
        // Pause and resume act on one task object; pauseTasks takes a list, and the by-id forms
        // below take a String id.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).pauseTask(downloadTaskInfo);
    }

    public static void resumeTask(IxleriaDownLoadInfo downloadTaskInfo) {
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).resumeTask(downloadTaskInfo);
    }

    public static void pauseTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).pauseTasks(downloadTaskInfos);
    }

    public static void stopAll() {
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).stopAll();
    }

    public static void startTask(IxleriaDownLoadInfo downloadTaskInfo) {
        // A null task returns without effect. Otherwise the task's product type must resolve
        // through IxleriaDownLoadProductType.valueOf.
        if (downloadTaskInfo == null) {
            return;
        }
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).startTask(downloadTaskInfo, downloadTaskInfo.getProductType());
    }

    public static void startTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        // The explicit cast selects the manager's overload that takes a product type, and null is
        // passed as that type.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).startTasks(downloadTaskInfos, (IxleriaDownLoadProductType) null);
    }

    public static List<IxleriaDownLoadInfo> queryTasks(String proId, long chapterId, long sectionId) {
        // Queries by proId, chapter id and section id, the same keys createDownloadInfo takes.
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTasks(proId, chapterId, sectionId);
    }

    public static List<IxleriaDownLoadInfo> queryTasksByUser(String userId, long productId) {
        // Unlike queryTasksOfType, this also passes the application context.
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTasksByUser(userId, productId, BaseApplication.getBaseApplication());
    }

    public static List<IxleriaDownLoadInfo> queryTasksOfType(String userId, long productId) {
        // Despite its name this calls the manager's queryTasksByStatus with a user id and product
        // id, the same method and argument types that queryTasksByStatus below uses.
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTasksByStatus(userId, productId);
    }

    /**
     * This and the next two course-level queries pass the application context as a second
     * argument, which the later queries do not.
     */
    public static List<IxleriaDownLoadInfo> queryTasksByCourse(String productId) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTasksByCourse(productId, BaseApplication.getBaseApplication());
    }

    public static List<IxleriaDownLoadInfo> queryFinishedTasks(String proId) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryFinishedTasks(proId, BaseApplication.getBaseApplication());
    }

    public static List<IxleriaDownLoadInfo> queryUnfinishedTasks(String proId) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryUnfinishedTasks(proId, BaseApplication.getBaseApplication());
    }

    public static void deleteTasks(String proId) {
        // Acts on every task of the proId and returns nothing, so callers get no success flag.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).deleteTasks(proId);
    }

    public static List<IxleriaDownLoadInfo> queryTasksByResource(String proId, long resId) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTasksByResource(proId, resId);
    }

    public static List<IxleriaDownLoadInfo> queryTasksByStatus(String proId, long stateId) {
        // Same manager method as queryTasksOfType; here the second argument is named a state id.
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTasksByStatus(proId, stateId);
    }


    public static List<IxleriaDownLoadInfo> queryDownloadedTasks(String proId, long taskId) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryDownloadedTasks(proId, taskId);
    }

    public static List<IxleriaDownLoadInfo> queryPendingTasks(String proId, long taskId) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryPendingTasks(proId, taskId);
    }

    public static List<IxleriaDownLoadInfo> queryTasksPage(String proId, long limit, long offset) {
        // Limit and offset are forwarded in that order for paging.
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTasksPage(proId, limit, offset);
    }

    public static List<IxleriaDownLoadInfo> queryTasksBySection(String proId, long sectionId) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTasksBySection(proId, sectionId);
    }

    public static List<DownloadTaskInfo> queryTaskRecords(String proId) {
        // Returns m3u8 DownloadTaskInfo records rather than IxleriaDownLoadInfo objects.
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTaskRecords(proId);
    }

    public static List<DownloadTaskInfo> queryTaskRecordsByCourse(String proId) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTaskRecordsByCourse(proId);
    }

    public static List<IxleriaDownLoadInfo> queryTasksByCourseId(String proId) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTasksByCourseId(proId);
    }

    public static long getTotalSize() {
        // The total is requested only for the user ID stored in AppPreferences.
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).getTotalSize(AppPreferences.getUserId());
    }

    /**
     * Each list method from here to archiveTasks hands the list to the manager method of the same
     * name and returns its boolean unchanged.
     */
    public static boolean removeTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).removeTasks(downloadTaskInfos);
    }

    public static boolean removeFinishedTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).removeFinishedTasks(downloadTaskInfos);
    }

    public static boolean validateTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).validateTasks(downloadTaskInfos);
    }

    public static boolean markTasksPaused(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).markTasksPaused(downloadTaskInfos);
    }

    public static boolean clearTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).clearTasks(downloadTaskInfos);
    }

    public static boolean resetTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).resetTasks(downloadTaskInfos);
    }

    public static boolean restoreTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).restoreTasks(downloadTaskInfos);
    }

    public static boolean syncTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).syncTasks(downloadTaskInfos);
    }

    public static boolean saveTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).saveTasks(downloadTaskInfos);
    }

    public static boolean updateTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).updateTasks(downloadTaskInfos);
    }

    public static boolean refreshTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).refreshTasks(downloadTaskInfos);
    }

    public static boolean archiveTasks(List<IxleriaDownLoadInfo> downloadTaskInfos) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).archiveTasks(downloadTaskInfos);
    }

    public static List<IxleriaDownLoadInfo> queryTasksByType(String proId, IxleriaDownLoadProductType productType) {
        return DownloadManager3.getInstance(BaseApplication.getBaseApplication()).queryTasksByType(proId, productType);
    }

    public static void updateProgress(IxleriaDownLoadInfo downloadTaskInfo, long currentSize, long totalSize) {
        // Sizes are forwarded as given; the facade does no range checks.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).updateProgress(downloadTaskInfo, currentSize, totalSize);
    }

    /**
     * The by-id pause and resume take the task id as a String, unlike recordSpeed, which takes a
     * long.
     */
    public static void pauseTaskById(String taskId) {
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).pauseTaskById(taskId);
    }

    public static void resumeTaskById(String taskId) {
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).resumeTaskById(taskId);
    }

    public static void updateTaskDetail(IxleriaDownLoadInfo downloadTaskInfo, long downloaded, long total, long speed) {
        // Downloaded size, total and speed are forwarded together in one call.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).updateTaskDetail(downloadTaskInfo, downloaded, total, speed);
    }

    public static void recordSpeed(long taskId, long speed) {
        // Speed is recorded against a numeric task id.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).recordSpeed(taskId, speed);
    }

    public static void setTaskField(String taskId, long fieldId, String value) {
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).setTaskField(taskId, fieldId, value);
    }

    public static void updateTaskTiming(IxleriaDownLoadInfo downloadTaskInfo, long startTime, long endTime, long duration) {
        // Start, end and duration are forwarded as separate values; the facade does not derive the
        // duration from the two times.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).updateTaskTiming(downloadTaskInfo, startTime, endTime, duration);
    }

    public static void setTaskStatus(String taskId, long statusId, int status) {
        // The status and priority setters take a separate id and an int value alongside the task
        // id.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).setTaskStatus(taskId, statusId, status);
    }

    public static void setTaskPriority(String taskId, long priorityId, int priorityValue) {
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).setTaskPriority(taskId, priorityId, priorityValue);
    }

    public static void setTaskValue(String key, String value) {
        // setTaskValue and setTaskValues pass the key and values straight through with no task
        // object.
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).setTaskValue(key, value);
    }

    public static void setTaskValues(String key, String value, String extra) {
        DownloadManager3.getInstance(BaseApplication.getBaseApplication()).setTaskValues(key, value, extra);
    }

    /**
     * 直播相关接口
     */
    public static long sumLiveDownloadSize(List<LiveDownloadProduct> products) {
        // Adds getFinishedSize over all tasks of every product. For products whose tasks have
        // finished sizes of 100 and 250 the result is 350, and an empty list gives 0. The products
        // list must not be null.
        long finishSize = 0;
        for (LiveDownloadProduct product : products) {
            // Live tasks come from KLiveDownloadManager with IxleriaApp's instance as context, not
            // BaseApplication.
            List<LiveDownloadEntity> tasks = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getTasksByProduct(product.userProductId);
            for (LiveDownloadEntity task : tasks) {
                finishSize += task.getFinishedSize();
            }
        }
        return finishSize;
    }

    public static long getLiveTaskCount() {
        List<LiveDownloadEntity> localTask = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getAllTasks();
        // A null list from the manager counts as zero tasks.
        if (localTask == null) {
            return 0L;
        }
        return localTask.size();
    }

    public static void stopLiveDownloads() {
        // Pauses every live task rather than removing any.
        KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).pauseAll();
    }
}
