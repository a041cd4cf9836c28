/*
 * Drives one class's download in two stages: first a per-class XML config file, then the resource
 * files listed by it, one at a time through a DownloadDispatcher, reporting progress, speed, stage
 * and errors to a DownloadListener. start2 fetches strategy JSON on the thread pool and stores its
 * hosts, then posts a message whose handler calls startDownload; that method either resumes from
 * lists serialized under the download directory or dispatches the config file. Dispatcher
 * callbacks onProgress, onFinished and onError move the state field from config (1) to resources
 * (3) and walk fileIndex through downResources. Worker threads hand their results back through the
 * Handler's message codes. SpeedWatcher threads poll the current file's byte count to report speed
 * and detect stalls, and stop and finish send timing reports through LogReporter.
 */
package com.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.download.task.DownloadDispatcher;
import com.download.task.core.ThreadPools;
import com.minevan.DownRoomParams;
import com.minevan.DownloadConfig;
import com.minevan.DownloadListener;
import com.minevan.download.db.ThreadDao;
import com.minevan.download.db.ThreadDaoImpl;
import com.minevan.download.entites.FileInfo;
import com.minevan.download.entites.ThreadInfo;
import com.minevan.task.DownloadCallback;
import com.minevan.log.LogReporter;
import com.minevan.state.DownloadState;
import com.minevan.store.FileUtils;
import com.minevan.store.XmlFileInfoParser;
import com.minevan.utils.CdnHostManager;
import com.minevan.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadTask2 implements DownloadCallback, com.minevan.DownloadTask2 {
    /**
     * Set by setRoomParams and passed back through listener.onReady when the handler asks for a
     * restart after a list-load failure or a stall.
     */
    public DownRoomParams roomParams;
    /**
     * Ceiling for the percentage; startDownload treats progress equal to it, with a nonzero total
     * size, as already complete.
     */
    private final int maxProgress = 100;
    private Context context;
    public String classId;
    private String configUrl;
    private ArrayList<FileInfo> downResources;
    private DownloadListener listener;
    private DownloadDispatcher downloader = null;
    private XmlFileInfoParser resourceLoader;
    private DownloadState resourceStore;
    private FileInfo currentFile;
    /**
     * firstParam and secondParam keep these defaults if DownloadUtils.getExStrParam throws in
     * setParams; they are only passed on to LogReporter by report.
     */
    private String firstParam = "0";
    private String secondParam = "name";
    /**
     * Stage sent through onStateChanged and returned by getProgressStatus: 8 before the config
     * file, 10 once the resource stage begins, 100 after the first resource file finishes.
     */
    private int progressStage = 8;
    private int state = 6;// 6 空闲, 1 下载配置xml, 3 下载资源
    /**
     * Index of the next file downloadNext looks at; it is incremented before the file is
     * dispatched, so retryCurrentFile steps it back one to reach the file in flight.
     */
    private int fileIndex = 0;
    /**
     * Supplied from outside through setTotalSize; onProgress divides by it, and a zero value makes
     * the list-loaded message stop with error 1003.
     */
    private long totalSize = 0;
    /**
     * Percentage 0 to 100, but startDownload also uses 8 and 10 as markers: 10 means both config
     * and resource list were saved to disk, 8 means only the config was.
     */
    public long progress = 0;

    private int errorCount = 0;

    private boolean overLimit = false;
    private boolean finished = false;// 是否下载完成
    /**
     * Set by stop; downloadNext and the handler cases check it so late callbacks after a stop call
     * stop again instead of moving on.
     */
    public boolean cancelled = false;
    private String configPath;


    public String taskKey = "";
    public String params = "";
    /**
     * Per-thread byte records that resumeDownload sums to rebuild each file's finished count.
     */
    private ThreadDao threadStore = null;
    /**
     * Passed to getBaseUrl, the XML parser and every FileInfo; setDownType maps 2 to mp4 and
     * anything else to flv.
     */
    private int downType = 1;
    /**
     * Null until setRoomParams runs; attached to each FileInfo right before it is dispatched.
     */
    public Map<String, String> requestParams;


    public Map<String, Object> extras = new HashMap<>();


    /**
     * Byte baseline taken in resumeDownload; both reports subtract it so only bytes fetched in
     * this run are counted, and it stays 0 on a fresh start.
     */
    private long lastFinishedBytes = 0;

    /**
     * Reset to 0 by every resource-stage progress callback, so the limit of three in tryRetry
     * counts consecutive failures without progress.
     */
    private int retryTimes = 0;

    /**
     * Null whenever no run is being timed; reportStopped returns early on null.
     */
    private Long startTime;


    /**
     * The watcher for the current file; each replaced watcher gets stopRequested so it exits at
     * its next poll.
     */
    private SpeedWatcher currentWatcher;

    /**
     * Only the thread store is created here; the context field is set by start2 and cleared by
     * reset, so start2 must run before anything is dispatched.
     */
    public DownloadTask2(Context context) {
        threadStore = new ThreadDaoImpl(context);
    }

    @Override
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public String getRoomId() {
        return classId;
    }

    @Override
    public void setTaskId(String taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public void setRoomParams(DownRoomParams params) {
        // requestParams is rebuilt on every call from the room params and DownloadConfig,
        // replacing the map held by files stamped earlier only when applyParams runs again.
        this.roomParams = params;
        requestParams = new HashMap<String, String>();
        requestParams.put("classid", params.classId);
        requestParams.put("p", params.p);
        requestParams.put("customer", params.customer);
        requestParams.put("method", DownloadConfig.methodName);
        requestParams.put("service", DownloadConfig.cdnProvider);
        requestParams.put("UserInfoSEx", params.sep);
    }

    @Override
    public void setParams(String params) {
        this.params = params;
        try {
            firstParam = DownloadUtils.getExStrParam(params, 1);
            secondParam = DownloadUtils.getExStrParam(params, 2);
        } catch (Exception e) {
        }
    }

    @Override
    public void setProgress(long p) {
        this.progress = p;
    }

    /**
     * Clears per-run counters and sets idle state; totalSize, progress and downResources are left
     * alone so startDownload's resume check can still see the previous total.
     */
    private void reset() {
        errorCount = 0;
        fileIndex = 0;
        state = 6;
        context = null;
        resourceStore = null;
        classId = null;
        cancelled = false;
    }

    // 是否低于贮备下载
    private boolean isBelowThreshold() {
        return progress < 8;
    }

    // 启动下载
    @Override
    public synchronized int start2(final Context context, String classId, final String url) {
        reset();
        this.classId = classId;
        this.context = context;
        this.configUrl = url;
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                loadConfig(url);
            }
        });
        return 0;
    }

    /**
     * Return codes: 2 when already complete (after error 3001), 3 when not idle, 1 when resuming,
     * 0 after dispatching the config file.
     */
    public synchronized int startDownload() {
        recordStartTime();
        // For example progress 100 with totalSize 5,000,000 reports error 3001 and returns 2
        // without touching the disk.
        if (progress == maxProgress && totalSize != 0) {
            listener.onError(taskKey, classId, 3001);
            return 2;
        }
        if (state != 6) {
            return 3;
        }
        cancelled = false;

        resourceLoader = new XmlFileInfoParser();
        if (downloader == null) {
            downloader = new DownloadDispatcher();
            downloader.setListener(this);
        }

        resourceStore = new DownloadState();

        // Both objects are written by ResourceLoader, ResourceSaver and onFinished under
        // downloadDir/classId; each is null when nothing was saved.
        downResources = (ArrayList<FileInfo>) FileUtils.readObject(DownloadConfig.downloadDir + "/" + classId
                + "/downResources");
        FileInfo configResources = (FileInfo) FileUtils.readObject(DownloadConfig.downloadDir + "/" + classId
                + "/configResources");

        if (configResources != null) {
            resourceStore.setFileInfo(configResources);
        }

        if (configResources != null && downResources != null) {
            progress = 10;
        } else if (configResources != null && downResources == null) {
            progress = 8;
        } else {
            progress = 0;
        }

        // A config-only save gives progress 8, which passes this check and resumes from the config
        // stage because resumeDownload only treats 10 as a saved list.
        if (!isBelowThreshold() && totalSize > 0) {// 已有保存的进度时按上次的下载状态续传
            resourceStore.setTotalSize(totalSize);
            resumeDownload();
            return 1;
        }

        // The config URL is the base URL for downType followed by classId/classId.new.xml; classId
        // must be numeric because Integer.parseInt turns it into the file id.
        this.configPath = DownloadUtils.getBaseUrl(downType) + classId + "/" + classId + ".new.xml";
        state = 1;
        FileInfo fileInfo = new FileInfo(Integer.parseInt(classId), this.configPath,
                DownloadUtils.getLastPathSegment(this.configPath), 0, 0);
        fileInfo.setDirName(classId);
        fileInfo.setId(Integer.parseInt(classId));
        fileInfo.setFileType(0);
        fileInfo.setDownType(downType);
        // A new DownloadState replaces the one that may hold the saved config, so a fresh start
        // tracks only this config file.
        resourceStore = new DownloadState();
        resourceStore.setFileInfo(fileInfo);
        currentFile = fileInfo;

        fileInfo.setParams(params);
        fileInfo.setClassId(classId);
        fileInfo.setParamsMap(requestParams);

        // The same command code that downloadNext and retryCurrentFile use to dispatch a file
        // asynchronously.
        downloader.controlAsync(context, fileInfo, classId, 805306369);

        if (currentWatcher != null) {
            currentWatcher.stopRequested = true;
        }
        currentWatcher = new SpeedWatcher(currentFile);
        ThreadPools.executor.execute(currentWatcher);

        this.listener.onStateChanged(taskKey, progressStage);

        // cut.xml is fetched on the pool alongside the main download; its result does not feed
        // back into the state machine.
        String cutFile = DownloadUtils.getBaseUrl(downType) + classId + "/cut.xml";
        ThreadPools.executor.execute(new CutDownloadThread(classId, "cut.xml", cutFile, params,
                requestParams, downType));

        return 0;
    }

    // 恢复下载
    private void resumeDownload() {
        synchronized (this) {
            if (progress < 10) {// 下载xml
                state = 1;
                onFinished(1);
            } else {
                downResources = (ArrayList<FileInfo>) FileUtils.readObject(DownloadConfig.downloadDir + "/"
                        + classId + "/downResources");
                if (downResources != null) {
                    for (int i = 0; i < downResources.size(); i++) {
                        FileInfo f = downResources.get(i);
                        if (f != null) {
                            if (threadStore.threadExists(f.getUrl(), f.getClassId())) {
                                // Summing finished over all thread rows of a file gives its bytes
                                // on disk, for example rows of 300 and 200 give 500.
                                List<ThreadInfo> threads = threadStore.queryThreads(f.getUrl(), f.getClassId());
                                if (threads != null) {
                                    int total = 0;
                                    for (int j = 0; j < threads.size(); j++) {
                                        total += threads.get(j).getFinished();
                                    }
                                    f.setFinished(total);
                                }
                            }
                            f.setParams(params);
                        }
                    }

                    lastFinishedBytes = computeFinishedBytes();
                    // Called with the rebuilt list so the host entry rule also applies on resume.
                    cleanOldFiles(downResources);
                    state = 3;
                    resourceStore.setFileInfos(downResources);
                    onFinished(1);
                } else {
                    state = 1;
                    onFinished(1);
                }
            }

        }
    }

    // 进度回调
    @Override
    public void onProgress(int which, long len) {
        if (listener != null) {
            if (state == 1) {
                int p = (int) (1.0 * resourceStore.getFileInfo().getFinished() * 100 / totalSize);
                listener.onProgress(taskKey, classId, p);
                double finished = DownloadUtils.roundDouble(
                        Double.valueOf(resourceStore.getFileInfo().getFinished() / 1024.0 / 1024.0), 2);
                double total = DownloadUtils.roundDouble(Double.valueOf(totalSize / 1024.0 / 1024.0), 2);
                listener.onProgressSize(taskKey, finished, total);
                progress = p;
            } else {
                retryTimes = 0;

                long finishedLen = 0;
                finishedLen = computeFinishedBytes();

                // Clamping keeps the percentage from passing 100 when more bytes are counted than
                // the announced total.
                if (finishedLen >= totalSize) {
                    finishedLen = totalSize;
                }

                int p = (int) (finishedLen * 100.0 / totalSize);

                if (p > maxProgress) {
                    p = maxProgress;
                }

                double finished = DownloadUtils.roundDouble(Double.valueOf(finishedLen / 1024.0 / 1024.0), 2);

                if (resourceStore == null) {
                    return;
                }

                double total = DownloadUtils.roundDouble(Double.valueOf(resourceStore.getTotalSize() / 1024.0 / 1024.0),
                        2);

                // If the rounded finished megabytes exceed the store's rounded total, for example
                // 10.01 against 10.0, the bar is held at 99 until downloadNext's completion path
                // sends 100.
                if (p == 100 && total < finished) {
                    p = 99;
                }

                listener.onProgressSize(taskKey, finished, total);

                if (maxProgress < p && !overLimit) {
                    listener.onProgress(taskKey, classId, maxProgress);
                    progress = maxProgress;
                } else {
                    listener.onProgress(taskKey, classId, p);
                    progress = p;
                }
            }
        }
    }

    @Override
    public void onFinished(int which) {
        if (state == 1) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    FileUtils.writeObject(DownloadConfig.downloadDir + "/" + classId + "/configResources",
                            resourceStore.getFileInfo());
                }
            }).start();
            state = 3;
            // ResourceLoader answers through the handler with either the list-loaded or the
            // list-failed message.
            ThreadPools.executor.execute(new ResourceLoader(classId));
            progressStage = 10;
            // 9 sits between the config-only marker 8 and the saved-list marker 10.
            progress = 9;
            listener.onStateChanged(taskKey, progressStage);
        } else {
            if (progressStage != 100) {
                progressStage = 100;
                listener.onStateChanged(taskKey, progressStage);
            }
            downloadNext();
        }
    }

    @Override
    public synchronized int stop() {
        reportStopped();
        if (currentFile == null) {
            return 0;
        }
        downloader.control(context, currentFile, classId, 805306370);
        state = 6;
        fileIndex = 0;
        cancelled = true;
        // onStart is used here to save downResources so each file's finished count survives for a
        // later resume.
        onStart();
        if (currentWatcher != null) {
            currentWatcher.stopRequested = true;
        }
        return 0;
    }

    @Override
    public void onStart() {
        ThreadPools.executor.execute(new ResourceSaver());
    }

    /**
     * Skips completed files by recursion: with A complete and B not, it passes A, dispatches B and
     * leaves fileIndex at 2. A file counts as complete only when finished equals a nonzero length,
     * so zero-length files are always dispatched.
     */
    private void downloadNext() {
        if (cancelled) {
            stop();
            return;
        }

        // Past the end of the list, or with no list, the run is complete: it reports the full size
        // and 100, calls onFinish and sends the finish report.
        if (downResources == null || downResources.size() == 0 || fileIndex >= downResources.size()) {
            if (listener != null) {
                double total = DownloadUtils.roundDouble(Double.valueOf((resourceStore.getTotalSize() * 1.0)
                        / 1024.0 / 1024.0), 2);
                listener.onProgressSize(taskKey, total, total);
                listener.onProgress(taskKey, classId, 100);
                listener.onFinish(taskKey);
                finished = true;
                progress = 100;

                reportFinished();
            }
            return;
        }

        FileInfo f = downResources.get(fileIndex);
        if (f != null && f.getFinished() == f.getLength() && f.getLength() != 0) {
            fileIndex++;
            downloadNext();
            return;
        } else {
            // Incremented before dispatch, which is why retryCurrentFile decrements it.
            fileIndex++;
            f.setParamsMap(requestParams);
            f.setDownType(downType);
            currentFile = f;
            downloader.controlAsync(context, f, classId, 805306369);
            if (currentWatcher != null) {
                currentWatcher.stopRequested = true;
            }
            currentWatcher = new SpeedWatcher(currentFile);
            ThreadPools.executor.execute(currentWatcher);
        }
    }

    /**
     * Sums finished bytes of all resource files and adds the config file's full length, for
     * example files at 10, 20 and 0 with a config of 2 give 32; without a resource list it returns
     * 0.
     */
    private long computeFinishedBytes() {
        long finishedLen = 0;

        if (downResources == null) {
            return 0;
        }
        for (int i = 0; i < downResources.size(); i++) {
            FileInfo p = downResources.get(i);
            if (p != null) {
                finishedLen += p.getFinished();
            }
        }

        if (resourceStore != null && resourceStore.getFileInfo() != null) {
            finishedLen = finishedLen + resourceStore.getFileInfo().getLength();
        }
        return finishedLen;
    }

    // 计算实时下载速度
    class SpeedWatcher extends Thread {
        private final FileInfo file;
        private long lastFinished = 0;
        private int stallCount;
        private boolean stopRequested = false;

        public SpeedWatcher(FileInfo file) {
            this.file = file;
            // Starting from the file's current count keeps bytes fetched before a resume out of
            // the first speed value.
            lastFinished = file.getFinished();
            this.stopRequested = false;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // Checked before sleeping, so a watcher started just before a stop can still
                    // run one more poll.
                    if (state == 6) {
                        return;
                    }
                    SpeedWatcher.sleep(2000);
                    long speed = this.file.getFinished() - lastFinished;
                    if (speed == 0) {
                        stallCount++;
                    } else {
                        stallCount = 0;
                    }

                    if (this.file.getFinished() != this.file.getLength() && !cancelled && !stopRequested) {
                        // More than 15 zero-progress polls in a row, 16 polls or about 32 seconds,
                        // post the stall message and end the watcher.
                        if (stallCount > 15) {
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            msg.what = 17895431;
                            msg.setData(data);
                            handler.sendMessage(msg);
                            return;
                        }

                        lastFinished = this.file.getFinished();
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putInt("speed", (int) speed / 1024 / 2);
                        msg.what = 17895428;
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else {
                        // Once the file is done or the watcher is told to stop it exits, posting a
                        // last speed only if it had never recorded any bytes.
                        if (lastFinished == 0) {
                            lastFinished = this.file.getFinished();
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putInt("speed",(int) speed / 1024 / 2);
                            msg.what = 17895428;
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }

                        return;
                    }

                } catch (Exception e) {
                }
            }
        }
    }


    // 异步持久化
    class ResourceSaver extends Thread {
        @Override
        public void run() {
            FileUtils.writeObject(DownloadConfig.downloadDir + "/" + DownloadTask2.this.classId + "/downResources",
                    downResources);
        }
    }

    // 加载XML文件
    class ResourceLoader extends Thread {
        String classId = null;

        public ResourceLoader(String classId) {
            this.classId = classId;
        }

        @Override
        public void run() {
            ArrayList<FileInfo> downs = resourceLoader.loadFileInfos(this.classId, downType);
            if (downs == null) {
                Message msg = new Message();
                Bundle data = new Bundle();
                msg.what = 17895429;
                msg.setData(data);
                handler.sendMessage(msg);
                return;
            }

            for (int i = 0; i < downs.size(); i++) {
                FileInfo f = downs.get(i);
                if (f != null) {
                    f.setParams(params);
                    f.setClassId(this.classId);
                    f.setDownType(downType);
                }
            }

            // totalSize is captured here but the handler reads the field itself rather than this
            // value.
            long size = totalSize;
            FileUtils.writeObject(DownloadConfig.downloadDir + "/" + this.classId + "/downResources", downs);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putLong("size", size);
            data.putSerializable("downinfo", downs);
            msg.what = 17895425;
            msg.setData(data);
            handler.sendMessage(msg);
            cleanOldFiles(downs);
        }
    }

    @Override
    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    @Override
    public void applyParams() {
        if (downResources == null) {
            return;
        }
        downloader.prepare();
        for (int i = 0; i < downResources.size(); i++) {
            FileInfo f = downResources.get(i);
            if (f != null) {
                f.setParams(params);
                f.setParamsMap(requestParams);
            }
        }
    }

    // 消息分发和接收
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 17895425:// 资源列表已加载
                    if (cancelled) {
                        stop();
                        break;
                    }
                    resourceStore.setTotalSize(totalSize);
                    // Stops with error 1003 when no total size was supplied before the list
                    // arrived.
                    if (resourceStore.getTotalSize() == 0) {
                        stop();
                        listener.onError(taskKey, classId, 1003);
                        break;
                    }
                    // The list from the message replaces any list read from disk in startDownload.
                    downResources = (ArrayList<FileInfo>) data.getSerializable("downinfo");
                    resourceStore.setFileInfos(downResources);
                    resourceStore.setLabel(classId);

                    progressStage = 10;
                    downloadNext();
                    listener.onTotalSize(taskKey, classId, resourceStore.getTotalSize());
                    listener.onStateChanged(taskKey, progressStage);
                    break;
                case 17895428:// 下载速度
                    if (cancelled) {
                        stop();
                        break;
                    }
                    if (state < 1) {
                        break;
                    }
                    int speed = data.getInt("speed");
                    listener.onSpeed(taskKey, speed);
                    break;
                case 17895429:// 资源列表加载失败
                    if (cancelled) {
                        stop();
                        break;
                    }
                    // Clears the state, progress and totalSize, so the restart requested through
                    // onReady begins from the config stage.
                    clearState();
                    listener.onReady(context, roomParams);
                    break;
                // Both branches stop the task; when it was not idle, a restart is requested
                // through onReady one second later.
                case 17895431:// 下载停滞
                    if (state == 6) {
                        stop();
                    } else {
                        stop();
                        // A new Handler made inside handleMessage binds to the same Looper as the
                        // outer handler.
                        Handler pauseHandler = new Handler();
                        pauseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onReady(context, roomParams);
                            }
                        }, 1000);
                    }
                    break;
                case 17895430:// 错误码
                    int errorCode = data.getInt("errorCode");
                    listener.onError(taskKey, classId, errorCode);
                    break;
                // Posted from loadConfig's finally block.
                case 17895432:// 配置请求结束
                    startDownload();
                    break;
            }
        }
    };

    @Override
    public void onError(final int e) {
        if (cancelled) {
            return;
        }
        if (e == 1008 || e == 1002) {
            if (tryRetry()) {
                return;
            }
            listener.onError(taskKey, classId, e);
        } else {
            listener.onError(taskKey, classId, e);
        }
    }

    /**
     * Files on disk stay; startDownload still reads them and sets the 8 or 10 marker, but with
     * totalSize 0 the resume branch is skipped.
     */
    private void clearState() {
        state = 6;
        downResources = null;
        progress = 0;
        totalSize = 0;
    }

    @Override
    public void setDownType(int type) {
        this.downType = type;
        String typeStr = "flv";
        if (type == 2) {
            typeStr = "mp4";
        }
        extras.put("downtype", typeStr);
    }


    // 切割课件下载线程
    class CutDownloadThread extends Thread {
        public String classId;
        public String fileName;
        public String params;
        public Map<String, String> paramsMap = null;
        public String savePath;
        public int downType = 1;

        public CutDownloadThread(String classId, String fileName, String savePath, String params,
                Map<String, String> paramsMap, int downtype) {
            this.classId = classId;
            this.fileName = fileName;
            this.savePath = savePath;
            this.params = params;
            this.paramsMap = paramsMap;
            this.downType = downtype;
        }

        @Override
        public void run() {
            DownloadUtils.downloadCutXml(classId, fileName, savePath, params, paramsMap, downType);
        }
    }

    /**
     * The hosts are stored under the classid from the JSON, while getHost and rotateHost are
     * called with this task's classId.
     */
    public void loadConfig(String url) {
        // Runs on the executor thread; only JSON and cast errors are caught here.
        String html = DownloadUtils.readUrlContent(DownloadConfig.strategyUrl + url);
        try {
            if (html != null) {
                JSONObject object = (JSONObject) new JSONTokener(html).nextValue();
                String classId = String.valueOf(object.get("classid"));
                JSONArray json = object.getJSONArray("downtype");
                try {
                    CdnHostManager.setHosts(classId, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        } finally {
            Message msg = new Message();
            Bundle data = new Bundle();
            msg.what = 17895432;
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }


    /**
     * In the config stage the current file is simply dispatched again. Otherwise fileIndex steps
     * back one: after dispatching file 2 it is 3, so it becomes 2 and downloadNext dispatches file
     * 2 again unless it is now complete.
     */
    private void retryCurrentFile() {
        if (state == 1) {
            downloader.controlAsync(context, currentFile, classId, 805306369);
            return;
        }
        fileIndex--;
        downloadNext();
    }

    /**
     * Allows up to three delayed retries, one second apart, through the handler. For one specific
     * host value, a further failure sends a switch report and asks CdnHostManager.rotateHost,
     * retrying at once if it succeeds; retryTimes is not reset here, only by progress.
     */
    private boolean tryRetry() {
        if ("xunlei".equals(CdnHostManager.getHost(this.classId))) {
            if (retryTimes < 3) {
                retryTimes++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryCurrentFile();// 重新下载
                    }
                }, 1000);
                return true;
            } else {
                switchChannel();
                if (CdnHostManager.rotateHost(this.classId)) {
                    retryCurrentFile();
                    return true;
                }
            }
        } else {
            if (retryTimes < 3) {
                retryTimes++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryCurrentFile();// 重新下载
                    }
                }, 1000);
                return true;
            }
        }
        return false;
    }


    /**
     * More than 10 files of type 2 remove this class's host entry from CdnHostManager; for example
     * 11 such files trigger the removal and 10 do not.
     */
    private void cleanOldFiles(ArrayList<FileInfo> downs) {
        int hlsCount = 0;
        for (FileInfo info : downs) {
            if (info.getFileType() == 2) {
                hlsCount++;
            }
        }
        if (hlsCount > 10) {
            CdnHostManager.remove(this.classId);
        }
    }


    private void recordStartTime() {
        startTime = DownloadUtils.getCurrentTime();
    }

    /**
     * Sends stopdown, the channel name, megabytes fetched this run and elapsed seconds joined by
     * pipes, for example 15.5 MB over 120 seconds. It clears startTime so a second stop sends
     * nothing, and skips runs that fetched nothing.
     */
    private void reportStopped() {
        if (startTime == null) {
            return;
        }
        Long endTime = DownloadUtils.getCurrentTime();
        long seconds = (endTime - startTime) / 1000;
        startTime = null;
        double length = computeFinishedBytes() - lastFinishedBytes;
        double downloadSize = DownloadUtils.roundDouble((Double.valueOf((length) / 1024.0 / 1024.0)), 2);

        if (downloadSize == 0) {
            return;
        }
        String report = "stopdown" + "|" + getChannelName() + "|" + downloadSize + "|" + seconds;
        report(getChannel(), report);
    }

    /**
     * Same format as the stop report with finishdown, but it has no zero-size check.
     */
    private void reportFinished() {
        Long endTime = DownloadUtils.getCurrentTime();
        long seconds = (endTime - startTime) / 1000;
        startTime = null;
        double length = computeFinishedBytes() - lastFinishedBytes;
        double downloadSize = DownloadUtils.roundDouble((Double.valueOf((length) / 1024.0 / 1024.0)), 2);
        String report = "finishdown" + "|" + getChannelName() + "|" + downloadSize + "|" + seconds;
        report(getChannel(), report);
    }

    private void switchChannel() {
        String report = "switchdown" + "|xunlei|baishan";
        report(getChannel(), report);
    }


    /**
     * Arguments go to LogReporter in the order content, classId, secondParam, firstParam, domain.
     */
    private void report(String domain, String content) {
        LogReporter.getInstance().report(content, classId, secondParam, firstParam, domain);
    }

    private String getChannel() {
        return CdnHostManager.getHost(this.classId);
    }


    /**
     * Any host other than the one special value is reported under the default name.
     */
    private String getChannelName() {
        String name = "baishan";
        if ("xunlei".equals(getChannel())) {
            name = "xunlei";
        }
        return name;
    }

    // The task as a downgk_info row (DownloadDaoImpl).
    public String liveId;
    public String groupId;
    public long userProductId;
    public String seasonId;
    public String productLine;
    public int courseType;
    public String name;
    public String subjectId;

    /**
     * Falls back to taskKey when there are no room params or they carry no downId.
     */
    public String getDownId() {
        return roomParams != null && roomParams.downId != null ? roomParams.downId : taskKey;
    }

    public String getDownOwnId() {
        return roomParams != null ? roomParams.userId : null;
    }

    public String getClassId() {
        return classId;
    }

    /**
     * Returns the internal state 6, 1 or 3, not a percentage.
     */
    public int getDownStatus() {
        return state;
    }

    /**
     * configPath is only set on a fresh start, so after a resume it can be null.
     */
    public String getPath() {
        return configPath;
    }

    public long getAllSize() {
        return totalSize;
    }

    public long getFinishedSize() {
        // Returns the progress percentage field, not a byte count.
        return progress;
    }

    public int getProgressStatus() {
        // One of the stage values 8, 10 or 100 described at the field.
        return progressStage;
    }

    public String getExtra() {
        return params;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public String getProductLine() {
        return productLine;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getName() {
        return name;
    }

    public String getSubjectId() {
        return subjectId;
    }
}
