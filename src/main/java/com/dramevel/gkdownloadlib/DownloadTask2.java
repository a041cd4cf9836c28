/*
 * Runs one download instance, identified by an id, through a fixed chain. It fetches request
 * parameters, queries the expected sizes, downloads and parses an XML config, fetches the exam and
 * play-media JSON files, then downloads each queued TaskInfo record one at a time under a root
 * directory. Shared fields carry the state: status (wait, running or stop), the downloadEntities
 * list mirrored into a database through RecordHelper, fileIndex pointing at the current record,
 * and byte counters for progress and statistics. initDownload must run before startDownload,
 * stopDownload or cleanDownload, because it creates the listener wiring, downloader and speed
 * monitor they use. Results reach the ProgressListener, mostly through main-thread posts, and file
 * errors trigger delayed restarts of the whole chain.
 */
package com.dramevel.gkdownloadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dramevel.downloadcommon.utils.FileType;
import com.dramevel.downloadcommon.utils.ObjectCacheStore;
import com.dramevel.downloadcommon.utils.SpeedMonitor;
import com.dramevel.downloadcommon.utils.HttpClient;
import com.dramevel.downloadcommon.utils.Logger;
import com.dramevel.downloadcommon.utils.PathUtils;
import com.dramevel.downloadcommon.utils.FileOps;
import com.dramevel.downloadcommon.utils.ImageBatchDownloader;
import com.dramevel.downloadcommon.listener.DeleteCallback;
import com.dramevel.downloadcommon.listener.PathListener;
import com.dramevel.downloadcommon.listener.ResultCallback;
import com.dramevel.downloadcommon.listener.StateListener;
import com.dramevel.downloadcommon.task.TaskInfo;
import com.dramevel.downloadcommon.parser.ConfigParser;
import com.dramevel.downloadcommon.greendao.DownLoadInfoManager;
import com.dramevel.gkdownloadlib.config.ServerConfig;
import com.dramevel.gkdownloadlib.config.VersionInfo;
import com.dramevel.gkdownloadlib.callback.ProgressListener;
import com.dramevel.gkdownloadlib.download.DownloadManager2;
import com.dramevel.gkdownloadlib.logging.DownloadLogger;
import com.dramevel.gkdownloadlib.main.MainThreadHandler;
import com.dramevel.gkdownloadlib.task.RecordHelper;
import com.dramevel.gkdownloadlib.util.CommonUtils2;
import com.dramevel.gkdownloadlib.util.DownloadSizeQuery;
import com.dramevel.gkdownloadlib.util.DownloadUtils;
import com.dramevel.gkdownloadlib.util.ResourceFetcher;
import com.dramevel.gkdownloadlib.util.SettingsStore;
import com.dramevel.gkdownloadlib.util.TextUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance tracks one download id. Its fields are read and written from fetch, size-query and
 * download callbacks, and from runnables posted to the main thread, so their values depend on the
 * order in which those callbacks arrive.
 */
@NBSInstrumented
public class DownloadTask2 {
    /**
     * 下载状态：等待
     */
    private static final int STATUS_WAIT = 0;
    /**
     * 下载状态：下载中
     */
    private static final int STATUS_RUNNING = 1;
    /**
     * 下载状态：停止
     */
    private static final int STATUS_STOP = 2;

    /**
     * 下载实例id
     */
    private String voaId;
    /**
     * 生成的根目录
     */
    private String pathString;

    /**
     * Kept from initDownload and handed to the image batch downloader in saveParsedResources.
     */
    private Context context;
    /**
     * 下载已完成的文件长度
     */
    private long downloadedSize = 0;
    /**
     * 下载文件总长度
     */
    private long totalSize = 0;
    /**
     * 未使用长度
     */
    private long unusedSize = 0;
    /**
     * 媒体文件总长度
     */
    private long mediaSize = 0;
    /**
     * exam文件总长度
     */
    private long examSize = 0;
    /**
     * 当前下载文件在列表中的索引
     */
    private int fileIndex = 0;
    /**
     * 下载进度监听器
     */
    private ProgressListener listener;
    /**
     * 当前下载实例状态
     */
    private int status = STATUS_STOP;
    /**
     * 是否是恢复任务
     */
    private boolean resumeFlag = false;

    private boolean reservedFlag = false;
    /**
     * 是否切源
     */
    private boolean useBackupSource = false;
    /**
     * 网络错误重试计数
     */
    private int retryCount = 0;
    /**
     * 网络错误最大重试
     */
    public final int maxRetry = 3;
    /**
     * 当前下载的解析配置文件
     */
    private ConfigParser configParser;

    /**
     * 下载器
     */
    private DownloadManager2 downloader;

    /**
     * 下载入库列表
     */
    private List<TaskInfo> downloadEntities;
    /**
     * 公共简单Json文件存储
     */
    private ObjectCacheStore fileStore;
    /**
     * 网络获取器
     */
    private ResourceFetcher paramsFetcher;
    /**
     * 下载实例相关数据
     */
    private DownloadInfo downloadInfo;
    /**
     * 本次开始下载时已下载的长度，用于统计
     */
    public long startSize = 0;

    /**
     * 统计上报用参数
     */
    private String sourceKeyA = "";
    /**
     * Starts as "name" and is replaced in fetchParams by the piece CommonUtils2.splitAndPick
     * returns for index 2 of the param string. It appears in the debug log tag and in the
     * statistics prefix built by buildStatParams.
     */
    private String sourceKeyB = "name";
    /**
     * 速度计算工具 + 通知进度的方法
     */
    private SpeedMonitor progressNotifier;
    /**
     * playmedia 文件
     */
    private Set playMediaNames;

    /**
     * Set when a file error schedules a delayed restart. restartDownload continues only while this
     * is true and status is not STOP. stopDownload takes its second branch while this is set and
     * clears it, so a stop during the two-second delay cancels the pending restart.
     */
    private boolean restarting = false;
    /**
     * Used only for the play-media parse error post; every other post goes through
     * MainThreadHandler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by cleanDownload. The stop paths (the second branch of stopDownload, both onPaused
     * callbacks, and the stop checks in saveParsedResources) delete files and records while it is
     * set. cleanFiles clears it.
     */
    private boolean cleanOnStop = false;

    /**
     * Creates a fresh ResourceFetcher on every call, so the fetcher always reports to the listener
     * given here.
     */
    private void setListener(ProgressListener l) {
        listener = l;
        paramsFetcher = new ResourceFetcher();
        paramsFetcher.setListener(listener);
    }

    /**
     * 初始化下载实例
     *
     * @param context 上下文
     * @param id      下载实例id
     * @param path    下载目录
     * @param lister  当前实例进度监听器
     */
    public void initDownload(Context context, String id, String path, long fileTotalSize, ProgressListener lister) {
        Logger.log("download 2.2.+  version:" + VersionInfo.getVersion());
        this.context = context;
        voaId = id;
        pathString = path;
        this.context = context;
        // Only the caller's estimate. probeSizeAndDownload replaces it with the size the server
        // reports, and the onSizes branches compare against it.
        totalSize = fileTotalSize;
        // The database manager must be initialised before initData, which queries saved records
        // through it.
        DownLoadInfoManager.init(context, "koodownload");
        SettingsStore.init(context);
        setListener(lister);
        downloader = new DownloadManager2();
        // Forwards each speed the monitor measures to listener.onSpeedChange on the main thread.
        // The listener is read when the callback runs, not when the monitor is built.
        progressNotifier = new SpeedMonitor(context, new SpeedMonitor.SpeedListener() {
            @Override
            public void onSpeed(long size) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSpeedChange(voaId, size);
                    }
                });
            }
        });
        // Loads saved records for this id, may append a subdirectory to pathString, and sums their
        // loaded bytes into downloadedSize.
        initData();
        // Built from the path argument, not from pathString, which initData may already have
        // extended with a subdirectory.
        fileStore = new ObjectCacheStore(path);
        logDebug("download path: " + path);
        DownloadLogger.initDownloader(context, ServerConfig.logUrl);
    }

    /**
     * 开始下载
     */
    public void startDownload(boolean needResume) {
        // Stored before the repeat guard, so even a rejected repeated call changes the resume flag
        // used by later CDN URL building.
        resumeFlag = needResume;
        // WAIT covers the time from this call until the size query starts the config download, so
        // a second start during parameter fetching is ignored.
        if (status == STATUS_RUNNING || status == STATUS_WAIT) {
            logDebug("call start repeat ");
            return;
        }
        logDebug("call start ");
        // probeSizeAndDownload and the size callback go on only while status is not STOP, so
        // setting WAIT here is what lets the chain proceed.
        status = STATUS_WAIT;
        fetchParams();
        progressNotifier.start(downloadedSize);
        recordStartTime();
        // The records are summed again so startSize becomes the statistics baseline. For example,
        // if saved records hold 3145728 bytes and the user stops at 8388608 bytes, reportStop
        // reports 5.0 MB.
        computeDownloadedSize();
        startSize = downloadedSize;
    }

    /**
     * Runs two seconds after a file error. It forces STOP so that startDownload's guard lets the
     * whole chain run again: parameters, size query, then downloadNext from index 0, which skips
     * finished records.
     */
    private void restartDownload() {
        if (!restarting || status == STATUS_STOP) {
            logDebug("nextDown restart cur is stop");
            return;
        }
        logDebug("restart  ok");
        status = STATUS_STOP;
        startDownload(resumeFlag);
    }

    /**
     * 暂停下载
     */
    public void stopDownload() {
        logDebug("call stop");
        // The first branch handles an active download with no pending restart: it cancels the
        // transfer, tells the listener it paused, and reports stop statistics. The second branch
        // covers an instance that is already stopped or waiting to restart. There, the downloader
        // is not cancelled, and files are either deleted or only a pause is reported.
        if (status != STATUS_STOP && !restarting) {
            if (downloader != null) {
                downloader.cancel();
            }
            notifyViewStop();
            reportStop();
        } else {
            if (cleanOnStop) {
                logDebug("call stop clean");
                cleanFiles();
            } else {
                notifyViewStop();
            }
            restarting = false;
        }
        // Runs in both branches, so the speed monitor stops and status becomes STOP. Callbacks
        // that check status afterwards then return early.
        resetStatus();
    }

    /**
     * 清除文件
     */
    public void cleanDownload() {
        logDebug("call clean");
        // Set before stopping so that the second branch of stopDownload, or the downloader's
        // onPaused callback for a running transfer, deletes the files.
        cleanOnStop = true;
        stopDownload();
        // Removes the config-processed mark that initDatabase sets, so a later start parses the
        // config again.
        DownloadUtils.unmarkXmlDone(voaId);
    }

    private void cleanFiles() {
        // The database rows are always removed. The directory and the in-memory list are touched
        // only when records exist, and the delete callbacks are empty, so deletion success and
        // failure lead to the same state.
        RecordHelper.deleteRecord(voaId);
        if (!DownloadUtils.isListEmpty(downloadEntities)) {
            FileOps.deleteFile(pathString, new DeleteCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {

                }
            });
            downloadEntities.clear();
        }
        cleanOnStop = false;
    }

    /**
     * 初始化信息
     */
    private void initData() {
        downloadedSize = 0;
        downloadEntities = DownLoadInfoManager.queryByDownId(voaId);
        if (!DownloadUtils.isListEmpty(downloadEntities)) {
            // The local name shadows the field. It holds the name of the first saved record, which
            // downloadConfigFile and parsePlayMedia set to the exStr. A resumed instance therefore
            // uses the same subdirectory that probeSizeAndDownload appends on a fresh start.
            String voaId = downloadEntities.get(0).getName();
            // The suffix check prevents doubling. For example, "/data/dl" with name "abc" becomes
            // "/data/dl/abc", and a later call leaves it unchanged.
            if (!pathString.endsWith(voaId)) {
                pathString += ("/" + voaId);
            }
        }
        computeDownloadedSize();
        logDebug("call initData");
    }

    /**
     * 重新计算当前下载实例下载长度
     */
    private void computeDownloadedSize() {
        downloadedSize = 0;
        // Iterates over a copy, so records added by other callbacks during the loop do not disturb
        // the sum. For example, records with 100, 250 and 0 loaded bytes give 350.
        CopyOnWriteArrayList<TaskInfo> tmpArray = new CopyOnWriteArrayList<>(downloadEntities);
        if (!DownloadUtils.isListEmpty(tmpArray)) {
            for (TaskInfo arrBean : tmpArray) {
                downloadedSize += arrBean.getLoadedSize();
            }
        }
        Log.i("currentDownSize", "currentDownSize  .. " + downloadedSize);
    }

    /**
     * 更新平均速度计算
     */
    private void updateProgress() {
        // Feeds the latest byte total to the speed monitor, which turns the difference over time
        // into the speed it reports.
        progressNotifier.setCurrentSize(downloadedSize);
    }


    /**
     * 获取资源参数
     */
    private void fetchParams() {
        // On success, the downloadInfo object is created once and reused across restarts. The
        // query string built from it becomes the extra param that the size query sends.
        paramsFetcher.fetchResource(voaId, new ResourceFetcher.FetchCallback() {
            @Override
            public void onSuccess(String classId, String param, String customer, String exStr, String userInfo) {
                logDebug("onGetParamsSuccess " + classId + " " + param + " " + customer + " " + exStr);
                if (downloadInfo == null) {
                    downloadInfo = new DownloadInfo();
                }
                downloadInfo.setExStr(exStr);
                downloadInfo.setCustomer(customer);
                downloadInfo.setParam(param);
                downloadInfo.setClassId(classId);
                // The object store writes the exam and media JSON into a subdirectory named after
                // the exStr.
                fileStore.setSubDir(exStr);
                downloadInfo.setUserInfo(userInfo);
                String value = DownloadUtils.buildQueryString(downloadInfo);
                downloadInfo.setExtraParam(value);
                // Both exStr and classId are required. Status is set to STOP first, so
                // stopDownload takes its second branch: it reports a pause without cancelling
                // anything or sending statistics.
                if (downloadInfo.getExStr() == null || downloadInfo.getClassId() == null) {
                    logDebug("onGetParamsSuccess error " + classId + " " + param + " " + customer + " " + exStr);
                    status = STATUS_STOP;
                    stopDownload();
                    return;
                }
                // The source keys are picked only after the size query has been started. Any
                // exception from splitAndPick is swallowed, which leaves the previous key values
                // in place.
                probeSizeAndDownload();
                if (param != null) {
                    try {
                        sourceKeyA = CommonUtils2.splitAndPick(param, 1);
                        sourceKeyB = CommonUtils2.splitAndPick(param, 2);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(int errType, Exception e) {
                // A null exception leaves the log text empty. The exception itself, null or not,
                // is still passed to the listener.
                String str = "";
                if (e != null) {
                    str = e.getMessage();
                }
                logDebug("onGetParamError " + str);
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(voaId, errType, e);
                    }
                });
                stopDownload();
            }
        });
    }

    /**
     * 获取文件大小，并且开始主要下载工作
     */
    private void probeSizeAndDownload() {
        logDebug("startDown ");
        // Catches a stop that arrived while parameters were being fetched.
        if (status == STATUS_STOP) {
            logDebug("startDown but cur status is Stop return ");
            return;
        }
        // Clears the restart flag because the restarted chain has now reached the download stage.
        restarting = false;
        logDebug("startDown ");
        logDebug("startDown to view");
        // Called directly on the current thread, unlike most listener calls, which are posted.
        listener.onStart(voaId);
        new DownloadSizeQuery().querySize(downloadInfo.getExtraParam(), new DownloadSizeQuery.SizeCallback() {
            @Override
            public void onSizes(final long size, long localMediaSize, long localExamSize) {
                mediaSize = localMediaSize;
                examSize = localExamSize;
                // No saved records means a fresh download. The exStr subdirectory is added, the
                // reported size becomes the total, and a positive size starts the config download.
                // A size of 0 is reported as error 1003 and stops the instance.
                if (DownloadUtils.isTaskListEmpty(downloadEntities)) {
                    if (!pathString.endsWith(downloadInfo.getExStr())) {
                        pathString += ("/" + downloadInfo.getExStr());
                    }
                    logDebug("onDownSizeResult size=" + size);
                    totalSize = size;
                    if (size > 0) {
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(voaId, size);
                            }
                        });
                        if (status == STATUS_STOP) {
                            logDebug("onDownSizeResult but cur status is Stop return ");
                            return;
                        }
                        downloadConfigFile();
                        // Status turns RUNNING only after the config download has been started. In
                        // the resume branches below, status stays WAIT, which still blocks
                        // repeated starts.
                        status = STATUS_RUNNING;
                    } else {
                        logDebug("downLoadConfig onError down size is 0");
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(voaId, 1003, new Exception("获取下载资源大小为0"));
                            }
                        });
                        resetStatus();
                    }
                } else if (DownloadUtils.hasUnfinishedXml(downloadEntities)) {
                    totalSize = size;
                    downloadConfigFile();
                } else if (!DownloadUtils.checkCutExist(voaId)) {
                    totalSize = size;
                    parseConfig();
                } else {
                    // Everything is parsed and the size matches. Any exam or media JSON missing
                    // from the store is fetched first, in that order, and then downloadNext starts
                    // from index 0. For example, with examSize 0, mediaSize 500 and mediajson
                    // already stored, it goes straight to downloadNext.
                    if (totalSize == size) {
                        if (examSize > 0) {
                            if (!fileStore.fileExists("examjson")) {
                                downloadExamJson(true);
                            } else {
                                if (mediaSize > 0) {
                                    if (!fileStore.fileExists("mediajson")) {
                                        downloadMediaJson(true);
                                    } else {
                                        fileIndex = 0;
                                        downloadNext();
                                    }
                                } else {
                                    fileIndex = 0;
                                    downloadNext();
                                }
                            }
                        } else if (mediaSize > 0) {
                            if (!fileStore.fileExists("mediajson")) {
                                downloadMediaJson(true);
                            } else {
                                fileIndex = 0;
                                downloadNext();
                            }
                        } else {
                            fileIndex = 0;
                            downloadNext();
                        }
                    } else {
                        // The server size changed. The new total is adopted and reported, and the
                        // exam JSON chain is rerun before the records are downloaded.
                        totalSize = size;
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(voaId, size);
                            }
                        });
                        downloadExamJson(true);
                    }
                }
            }

            @Override
            public void onCutExist(boolean cutExist) {
                // Triggers the cut XML download only when the size query reports that it exists.
                if (cutExist) {
                    downloadMainFile();
                }
            }

            @Override
            public void onError(int errorCode, Exception exception) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(voaId, errorCode, exception);
                    }
                });
                // Sets STOP so that restartDownload and the stop checks treat the instance as
                // stopped after a size query failure.
                status = STATUS_STOP;
                resetStatus();
            }
        });
    }

    /**
     * 下载跳切配置文件
     */
    private void downloadMainFile() {
        // The cut XML is saved under pathString with an empty file name and no known total. Its
        // callbacks are empty, so this transfer never changes status, records or progress.
        String nCDNUrl = pathString;
        String url = DownloadUtils.getCutXmlPath(downloadInfo.getExStr());
        downloader.startDownload(url, "", downloadInfo, 0, nCDNUrl, new DownloadManager2.DownloadCallback() {
            @Override
            public void onProgress(long progress) {

            }

            @Override
            public void onSpeedChange(long speed) {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int errorCode, Exception exception) {

            }
        });
    }

    /**
     * 下载xml配置文件
     */
    private void downloadConfigFile() {
        logDebug("downLoadConfig");
        String downLoadUrl = DownloadUtils.getNewXmlPath(downloadInfo.getExStr());
        String fileName = DownloadUtils.getNewXmlName(downloadInfo.getExStr());
        // Reusing the saved config record lets a resumed download continue from its stored sizes.
        // A new record stores the URL in md5, the file name in path, the download id in url, and
        // the exStr in name, and is saved to the database before the transfer starts.
        TaskInfo taskInfo = DownloadUtils.findXmlTask(downloadEntities);
        if (taskInfo == null) {
            taskInfo = new TaskInfo();
            taskInfo.setMd5(downLoadUrl);
            taskInfo.setPath(fileName);
            taskInfo.setUrl(voaId);
            taskInfo.setName(downloadInfo.getExStr());
            taskInfo.setTotalSize(0L);
            taskInfo.setLoadedSize(0L);
            downloadEntities.add(taskInfo);
            RecordHelper.saveRecord(taskInfo);
            logDebug("savaDataToDB over");
        }

        // The URL form depends on resumeFlag, which is the value passed to the latest
        // startDownload call.
        String nCDNUrl = DownloadUtils.toCdnUrl(downLoadUrl, resumeFlag);
        final TaskInfo finalTaskInfo = taskInfo;
        downloader.startDownload(nCDNUrl, fileName, downloadInfo, taskInfo.getTotalSize(), pathString, new DownloadManager2.DownloadCallback() {
            @Override
            public void onProgress(long progress) {
                // Every progress report is written to the database, so a later initData sees how
                // far the config got.
                finalTaskInfo.setLoadedSize(progress);
                RecordHelper.updateRecord(finalTaskInfo);
            }

            @Override
            public void onSpeedChange(long speed) {
                // The value reported here becomes the record's total size, which the
                // finished-record check in downloadNext compares against the loaded size.
                finalTaskInfo.setTotalSize(speed);
                RecordHelper.updateRecord(finalTaskInfo);
            }

            @Override
            public void onComplete() {
                logDebug("downLoadConfig onFinished");
                // Parsing starts as soon as the config file is complete.
                parseConfig();
            }

            @Override
            public void onPaused() {
                logDebug("downLoadConfig onPause");
                status = STATUS_STOP;
                // A pause requested by cleanDownload ends with the files and records deleted.
                if (cleanOnStop) {
                    cleanFiles();
                } else {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
                resetStatus();
            }

            @Override
            public void onError(int errorCode, Exception e) {
                String str = "";
                if (e != null) {
                    str = e.getMessage();
                }
                logDebug(" downLoadConfig onError " + errorCode + " " + str);
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(voaId, errorCode, e);
                    }
                });
                // Config errors are reported once and stop the instance. Automatic retries exist
                // only for the per-file downloads in downloadNext.
                status = STATUS_STOP;
                resetStatus();
            }
        });
    }

    /**
     * 解析配置文件
     */
    private void parseConfig() {
        logDebug("parseConfig");
        // The parsed file is the config saved by downloadConfigFile under pathString, using the
        // same file name helper.
        String nPath = pathString + "/" + DownloadUtils.getNewXmlName(downloadInfo.getExStr());
        configParser = new ConfigParser(nPath, pathString, downloadInfo.getExStr());
        configParser.startParse(new StateListener() {
            @Override
            public void onPause() {
                logDebug("endParser");
                // The parser's onPause marks the end of parsing. The false flag makes the JSON
                // chain finish in saveParsedResources, which builds the record list. Exam JSON is
                // fetched first when examSize is positive; otherwise it goes straight to media
                // JSON.
                if (examSize > 0) {
                    downloadExamJson(false);
                } else {
                    downloadMediaJson(false);
                }
            }

            @Override
            public void onError(int errorCode, Exception e) {
                logDebug("parseConfig error " + errorCode + e.getMessage());
                // Parse errors stop the instance without notifying the listener.
                progressNotifier.stop();
                status = STATUS_STOP;
                resetStatus();
            }

            @Override
            public void onResume() {
                logDebug("onSaveDone over ");
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 下载解析出的图片资源，之后入库并开始逐个下载
     */
    private void saveParsedResources() {
        // The images named in the config are downloaded before the record list is built.
        Set<String> imageSet = configParser.getImageSet();
        if (imageSet != null && imageSet.size() != 0) {
            String filePath = pathString + "";
            ImageBatchDownloader.downloadImages(context, imageSet, filePath, new PathListener() {
                @Override
                public void onStart() {
                    // PathListener.onStart is where the record list is built and file downloading
                    // begins. A stop that arrived meanwhile, with a clean requested, deletes
                    // everything instead.
                    initDatabase();
                    if (status == STATUS_STOP) {
                        logDebug("endParser stop");
                        if (cleanOnStop) {
                            cleanFiles();
                        }
                        return;
                    }
                    fileIndex = 0;
                    downloadNext();
                }

                @Override
                public void onSuccess(final String url) {
                    // PathListener.onSuccess receives a URL. The code reports that URL to the
                    // listener as error 50001 and stops the instance.
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(voaId, 50001, new Exception(url));
                        }
                    });
                    resetStatus();
                }
            });
        } else {
            // With no images, the record list is built and downloading starts right away, using
            // the same stop and clean check.
            initDatabase();
            if (status == STATUS_STOP) {
                logDebug("endParser stop");
                if (cleanOnStop) {
                    cleanFiles();
                }
                return;
            }
            fileIndex = 0;
            downloadNext();
        }
    }

    /**
     * ononsave is true on the resume paths in probeSizeAndDownload: after the JSON it goes
     * straight to downloadNext. It is false after a fresh parse: it continues to media JSON and
     * then saveParsedResources.
     */
    private void downloadExamJson(final boolean ononsave) {
        if (examSize > 0) {
            // The URL is resourceUrl plus exStr, a slash, exStr, and ".exam.json". For exStr "abc"
            // that gives resourceUrl followed by "abc/abc.exam.json".
            HttpClient.getInstance().request(ServerConfig.resourceUrl + downloadInfo.getExStr() + "/" + downloadInfo.getExStr() + ".exam.json", null, false, new ResultCallback() {
                @Override
                public void onResult(String data) {
                    logDebug("download saveFile : examjson");
                    fileStore.saveObject(data, "examjson", new ObjectCacheStore.SaveCallback() {
                        @Override
                        public void onSuccess() {
                            // On the resume path, the media JSON is skipped when it is already
                            // stored.
                            if (ononsave) {
                                if (mediaSize > 0) {
                                    if (!fileStore.fileExists("mediajson")) {
                                        downloadMediaJson(true);
                                    } else {
                                        fileIndex = 0;
                                        downloadNext();
                                    }
                                } else {
                                    fileIndex = 0;
                                    downloadNext();
                                }
                            } else {
                                downloadMediaJson(ononsave);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(voaId, 50003, e);
                                }
                            });
                            resetStatus();
                        }
                    });
                }

                @Override
                public void onError(int errCode, Exception e) {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(voaId, 50003, e);
                        }
                    });
                    resetStatus();
                }
            });
        } else {
            // With no exam content, control passes straight to the media step with the same flag.
            downloadMediaJson(ononsave);
        }
    }

    private void downloadMediaJson(final boolean ononsave) {
        if (mediaSize > 0) {
            HttpClient.getInstance().request(ServerConfig.resourceUrl + downloadInfo.getExStr() + "/" + downloadInfo.getExStr() + ".playmedia.json", null, false, new ResultCallback() {
                @Override
                public void onResult(final String response) {
                    try {
                        // Play-media records are added to the list and database before the JSON is
                        // saved. A parse failure is reported as 4001 and stops the chain before
                        // anything is stored.
                        parsePlayMedia(response);
                    } catch (final JSONException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(voaId, 4001, e);
                            }
                        });
                        resetStatus();
                        return;
                    }
                    logDebug("download saveFile : mediajson");
                    fileStore.saveObject(response, "mediajson", new ObjectCacheStore.SaveCallback() {
                        @Override
                        public void onSuccess() {
                            logDebug("download onSaveDone : isLevel = " + ononsave);
                            // true resumes downloading at index 0. false goes on to build the full
                            // record list from the parsed config.
                            if (ononsave) {
                                fileIndex = 0;
                                downloadNext();
                            } else {
                                saveParsedResources();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Save and fetch failures for the media JSON are both reported
                                    // as error 50002.
                                    listener.onError(voaId, 50002, e);
                                }
                            });
                            resetStatus();
                        }
                    });
                }

                @Override
                public void onError(int errCode, Exception e) {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(voaId, 50002, e);
                        }
                    });
                    resetStatus();
                }
            });
        } else {
            // With no media content, the same flag decides whether to resume downloading or to
            // build the record list.
            if (ononsave) {
                fileIndex = 0;
                downloadNext();
            } else {
                saveParsedResources();
            }
        }
    }

    /**
     * Collects the names listed in "play_media" into a set. It then adds one record for each
     * "media_resource" entry whose key value is non-empty and appears in that set. A missing array
     * throws JSONException, which the caller reports as 4001.
     */
    private void parsePlayMedia(final String response) throws JSONException {
        playMediaNames = new HashSet<>();
        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
        JSONArray jsonArray = jsonObject.getJSONArray("play_media");
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonNamesObject = (JSONObject) jsonArray.get(i);
            String fileName = jsonNamesObject.optString("");
            playMediaNames.add(fileName);
        }
        int playMediaNameSize = playMediaNames.size();
        // An empty name set means "media_resource" is never read, so its absence cannot throw.
        if (playMediaNameSize > 0) {
            JSONArray resourceArray = jsonObject.getJSONArray("media_resource");
            int resourceSize = resourceArray.length();
            for (int j = 0; j < resourceSize; j++) {
                JSONObject resourceObject = (JSONObject) resourceArray.get(j);
                String keyId = resourceObject.optString("");
                if (TextUtils.isEmpty(keyId) || !playMediaNames.contains(keyId)) {
                    continue;
                }
                TaskInfo resourceBean = new TaskInfo();
                // Same field layout as the config record: the URL goes in md5 and the file name in
                // path, sizes start at 0, and downloadNext fills them in.
                resourceBean.setMd5(resourceObject.optString("url"));
                resourceBean.setPath(resourceObject.optString("filename"));
                resourceBean.setUrl(voaId);
                resourceBean.setName(downloadInfo.getExStr());
                resourceBean.setTotalSize(0L);
                resourceBean.setLoadedSize(0L);
                downloadEntities.add(resourceBean);
                RecordHelper.saveRecord(resourceBean);
            }
        }
    }

    private void initDatabase() {
        logDebug("initDB");
        // Builds the list of URLs to download from three sources: 8-character image ids, resource
        // items, and the cut-picture templates.
        List<String> downloadItems = new ArrayList<>();
        Set<String> imageIds = configParser.getImageIds();
        Set<String> resourceItems = configParser.getResourceItems();
        Map<String, String> cutPicMap = CommonUtils2.prefixValues(configParser.getCutPicInfo());

        /* xml中8位图片id按前缀匹配出下载地址 */
        for (String key : imageIds) {
            // Ids of any other length, and ids whose prefix has no template, are skipped. For
            // example, if the prefix maps to "img/xxxx.png" and the segment after the prefix is
            // "5678", the URL becomes "img/5678.png".
            if (key != null && key.length() == 8) {
                String preFix = PathUtils.getPrefix(key);
                String subfix = PathUtils.getSegmentAfterPrefix(key);
                String value = cutPicMap.get(preFix);
                if (TextUtil.isEmpty(value)) {
                    continue;
                }
                downloadItems.add(value.replace("xxxx", subfix));
            }
        }
        // Each resource item becomes a URL under this download's exStr.
        for (String item : resourceItems) {
            String name = item.replace("", "");
            downloadItems.add(DownloadUtils.getResourceUrl(downloadInfo.getExStr(), name));
        }
        // The template map is stored per download id in SettingsStore. downloadNext reads a save
        // subdirectory for PNG files from it through loadKeyDocMap.
        for (String key : cutPicMap.keySet()) {
            String value = cutPicMap.get(key);
            SettingsStore.getInstance().saveKeyDocMap(voaId, key, value);
        }
        // The new records follow any config and play-media records already in the list, so
        // downloadNext processes them in that order.
        downloadEntities.addAll(RecordHelper.createRecords(downloadItems,
                downloadInfo.getExStr(), voaId));
        // Marks the config as processed for this id. cleanDownload removes the mark.
        DownloadUtils.markXmlDone(voaId);
    }

    /**
     * Downloads the record at fileIndex, then advances through onComplete. Finished records are
     * skipped by recursing, one call per skipped record.
     */
    private void downloadNext() {
        logDebug("nextDown index=" + fileIndex + " allCount=" + downloadEntities.size());
        // A stop between files ends the chain here. resetStatus also stops the speed monitor.
        if (status == STATUS_STOP) {
            logDebug("nextDown stop");
            status = STATUS_STOP;
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                }
            });

            resetStatus();
            return;
        }
        // wait until an item is queued (the config record alone is a whole download)
        if (downloadEntities.size() < 1) {
            logDebug("nextDown wait size = " + downloadEntities.size());
            return;
        }
        // Every record has been handled. The listener's onCancel is posted as the end signal,
        // finish statistics are sent, and the instance stops.
        if (fileIndex >= downloadEntities.size()) {
            logDebug("onDownFinish index=" + fileIndex + " allCount=" + downloadEntities.size());
            status = STATUS_STOP;
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(voaId);
                }
            });

            reportFinish();
            resetStatus();
            return;
        }
        final TaskInfo taskInfo = downloadEntities.get(fileIndex);
        // A record counts as finished only when its total is known and equals its loaded size. For
        // example, total 2048 with loaded 2048 is skipped, while total 0 with loaded 0 is
        // downloaded again.
        if (taskInfo.getTotalSize() == taskInfo.getLoadedSize() && taskInfo.getTotalSize() != 0) {
            logDebug("nextDown go on " + " index=" + fileIndex + " curSize=" + taskInfo.getLoadedSize() + " totalSize=" + taskInfo.getTotalSize());
            fileIndex++;
            downloadNext();
            return;
        }
        // The file name comes from the URL held in md5.
        String fileName = PathUtils.getFileName(taskInfo.getMd5());
        String savePath = pathString;
        String url = taskInfo.getMd5();
        // PNG files go into a subdirectory read from SettingsStore and use the URL with its key
        // prefix removed. Every other file uses the CDN form of the URL, which depends on
        // resumeFlag.
        if (FileType.PNG == PathUtils.getFileType(fileName)) {
            String saveParam = SettingsStore.getInstance().loadKeyDocMap(voaId, taskInfo.getMd5());
            savePath += ("/" + saveParam);
            url = CommonUtils2.stripKeyPrefix(url);
        } else {
            url = DownloadUtils.toCdnUrl(url, resumeFlag);
        }
        logDebug("nextDown url=" + url);
        downloader.startDownload(url, fileName, downloadInfo, taskInfo.getTotalSize(), savePath, new DownloadManager2.DownloadCallback() {
            @Override
            public void onProgress(long progress) {
                // Progress that arrives after a stop is ignored, so it does not overwrite records
                // or reach the view.
                if (status == STATUS_STOP) {
                    return;
                }
                // Any progress resets the retry count, so only consecutive failures with no data
                // received in between use up retries.
                retryCount = 0;
                taskInfo.setLoadedSize(progress);
                RecordHelper.updateRecord(taskInfo);
                computeDownloadedSize();
                updateProgress();
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is capped below the total until the finish branch runs. For
                        // example, with totalSize 1000000 and 1000000 bytes downloaded, it reports
                        // 990000.
                        long maxProgress = downloadedSize;
                        if (downloadedSize >= totalSize) {
                            maxProgress = (long) (totalSize * 0.99);
                        }
                        listener.onSizeKnown(voaId, maxProgress);
                    }
                });
            }

            @Override
            public void onSpeedChange(long speed) {
                logDebug("nextDown index=" + fileIndex + " onTotalSize=" + speed);
                RecordHelper.updateRecord(taskInfo);
                // The reported value becomes the record's total, which the skip check above
                // compares against the loaded size.
                taskInfo.setTotalSize(speed);
            }

            @Override
            public void onComplete() {
                // Moves to the next record only after the current one completes.
                fileIndex++;
                logDebug("nextDown onFinished and nextDown " + fileIndex);
                downloadNext();
            }

            @Override
            public void onPaused() {
                logDebug("nextDown onPause");
                status = STATUS_STOP;
                // A pause requested by cleanDownload ends with the files and records deleted.
                if (cleanOnStop) {
                    cleanFiles();
                } else {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                resetStatus();
            }

            @Override
            public void onError(final int errorCode, final Exception e) {
                // The speed monitor stops before the error is handled, and restartDownload starts
                // it again through startDownload.
                progressNotifier.stop();
                String str = "";
                if (e != null) {
                    str = e.getMessage();
                }
                logDebug("nextDown onError " + errorCode + " " + str);
                if (useBackupSource) {
                    logDebug("nextDown onError redownload1 reCount=" + retryCount);
                    useBackupSource = false;
                    restarting = true;
                    reportSwitch();
                    MainThreadHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restartDownload();
                        }
                    }, 2000);
                } else {
                    logDebug("nextDown onError redownload2 reCount=" + retryCount);
                    // Up to maxRetry (3) restarts of the whole chain, each two seconds apart. The
                    // fourth consecutive failure finds retryCount at 3 and is reported to the
                    // listener instead.
                    if (retryCount < maxRetry) {
                        retryCount++;
                        restarting = true;
                        MainThreadHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restartDownload();
                            }
                        }, 2000);
                    } else {
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(voaId, errorCode, e);
                            }
                        });
                        resetStatus();
                    }
                }
            }
        });
    }


    /**
     * Used by every failure, finish and stop path. It leaves the instance ready for the next
     * startDownload.
     */
    private void resetStatus() {
        progressNotifier.stop();
        status = STATUS_STOP;
    }

    /**
     * Start of the current run for statistics. It is null when no run has been recorded or its
     * result has already been reported.
     */
    private Long startTime;

    private void recordStartTime() {
        startTime = CommonUtils2.currentTimeMillis();
        String source = getSourceName();
    }

    private void reportStop() {
        try {
            // Clearing startTime means at most one stop or finish event is reported per run.
            if (startTime == null) {
                return;
            }
            // The duration is in whole seconds. The size is in megabytes, rounded to two decimals.
            // For example, startSize 1048576 and downloadedSize 3670016 give 2621440 bytes, which
            // is 2.5, producing "stopdown|<source>|2.5|<seconds>". A size of 0.0 is not reported.
            long during = (CommonUtils2.currentTimeMillis() - startTime) / 1000;
            startTime = null;
            double dSize = downloadedSize - startSize;
            double size = dSize / 1048576;
            size = CommonUtils2.roundDouble(size, 2);
            if (size == 0) {
                return;
            }
            String statString = "stopdown|" + getSourceName() + "|" + size + "|" + during;
            reportStat(statString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportFinish() {
        try {
            // There is no null check. A null startTime throws while unboxing, the catch swallows
            // it, and nothing is reported. Unlike reportStop, a size of 0.0 is still sent.
            long during = (CommonUtils2.currentTimeMillis() - startTime) / 1000;
            startTime = null;
            double dSize = downloadedSize - startSize;
            double size = dSize / 1048576;
            size = CommonUtils2.roundDouble(size, 2);
            String statString = "finishdown|" + getSourceName() + "|" + size + "|" + during;
            reportStat(statString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportSwitch() {
        try {
            // Builds a "switchdown" event from two fixed source labels.
            String sourceBai = "baishan";
            String sourceXun = "xunlei";
            String statString = "switchdown|" + sourceXun + "|" + sourceBai;
            reportStat(statString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportStat(String item) {
        // Sends the event string together with the common prefix and sourceKeyA to DownloadLogger.
        String logStat = buildStatParams();
        DownloadLogger.logEvent(item, logStat, sourceKeyA);
    }

    private String getSourceName() {
        // The label depends only on useBackupSource: empty when it is set, otherwise one fixed
        // label.
        if (useBackupSource) {
            return "";
        }
        return "baishan";
    }

    private String buildStatParams() {
        // Before parameters arrive the exStr slot is empty. For example, with sourceKeyB "name"
        // this gives "android||name||", and after exStr "abc" is known it gives
        // "android||name|abc|".
        if (downloadInfo == null) {
            return "android||" + sourceKeyB + "||";
        }
        return "android||" + sourceKeyB + "|" + downloadInfo.getExStr() + "|";
    }

    private void logDebug(String msg) {
        String tagStr = "[MineVan_update_V202060801";
        // Once parameters are known, the tag gains the exStr and sourceKeyB, separated by pipes,
        // so log lines from different downloads can be told apart.
        if (downloadInfo != null) {
            tagStr += "|" + downloadInfo.getExStr() + "|" + sourceKeyB;
        }
        tagStr += "]";
        Log.d(tagStr, msg);
    }

    /**
     * Sets STOP and calls onPause directly on the calling thread, not through a main-thread post.
     */
    private void notifyViewStop() {
        if (listener != null) {
            logDebug("call stop to view");
            status = STATUS_STOP;
            listener.onPause(voaId);
        }
    }
}
