/*
 * Downloads one M3U8 segment or key file into a _temp file and renames it into place once its
 * content passes checks. run repeats downloadSegment while it returns -2, the code for retryable
 * network exceptions. A successful download increments the shared info's downloaded count under a
 * lock on info, reports speed and progress to the manager, and saves progress through the DAO.
 * Other failures delete the temp file, record the failed URL and report an error, or pause the
 * task when the network is gone. Key failures also ask the key manager to delete its temp file.
 * The owner sets the key mode, URL, key manager, temp file and executor before submitting the job.
 */
package com.ixleria.downLoad.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.database.DownLoadDaoFactory;
import com.ixleria.downLoad.m3u8.M3u8Downloader;
import com.ixleria.downLoad.utils.DownloadFileUtils;
import com.ixleria.downLoad.utils.DownloadPreferences;
import com.ixleria.downLoad.utils.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * m3u8 分段切片下载线程
 */
public class SegmentDownloadTask extends AbstractDownLoadTask {


    private File tempFile;
    /**
     * Resolved from info when the object is built; the finished file is renamed into this
     * directory.
     */
    private File cacheDir = new File(DownloadFileUtils.getTaskDir(info));
    private M3u8Downloader keyManager;
    private String tsUrl;
    private boolean keyMode = false;
    /**
     * Per-attempt request state is held in fields so the finally block can close the response and
     * the stream.
     */
    Response response = null;
    Request request = null;
    FileOutputStream outputStream = null;

    public SegmentDownloadTask(IxleriaDownLoadInfo info, DownLoadManager manager,
                               DownLoadController.TaskQueue queue, Context context) {
        super(info, manager, queue, context);
    }

    public void setKeyMode(boolean keyMode) {
        this.keyMode = keyMode;
    }

    public void setKeyManager(M3u8Downloader manager) {
        keyManager = manager;
    }

    public void hashKey(String videoUrl) {
        this.tsUrl = videoUrl;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    @Override
    public void run() {
        // The lock on the shared info lets only the first segment job that finds the status not
        // yet STARTED report the start.
        synchronized (info) {
            if (info.getStatus() != DownLoadTaskState.STARTED.value) {
                info.setStatus(DownLoadTaskState.STARTED.value);
                manager.onTaskStarted(info, context);
            }
        }
        // retryCount is 0 on the first attempt, and network exceptions retry while it is at most
        // 5, so a segment gets at most seven attempts with two-second sleeps between them.
        int retryCount = -1;
        do {
            retryCount++;
        } while (downloadSegment(tempFile, keyManager, cacheDir,
                tsUrl, retryCount) == -2);//返回-2时重试
    }

    // 返回值 0:成功， -1:失败或已暂停， -2:网络异常需重试
    private int downloadSegment(File tempFile, M3u8Downloader keyManager,
                                File cacheDir, String videoUrl, int retryCount) {
        String url = videoUrl;
        try {
            Log.i("downloader--", keyMode + "  " + DownloadUtils.isNetworkConnected(context) + "" + DownloadPreferences.getInstance(context).isLiantongFree());

            // 中国联通免流量修改
            if (!keyMode && DownloadUtils.isNetworkConnected(context)
                    && !DownloadUtils.isWifiConnected(context)
                    && DownloadPreferences.getInstance(context).isLiantongFree()) {
                // This applies only to segments, not keys, on a connected non-Wi-Fi network with
                // isLiantongFree on. The pattern matches the host between :// and the next slash,
                // which is replaced by the preference domain while the scheme and path are kept.
                Matcher matcher = Pattern.compile("(?<=://).*?(?=/)").matcher(
                        url);
                if (matcher.find()) {
                    url = url.replace(matcher.group(0),
                            DownloadPreferences.getInstance(context).getLiantongDomain());
                }
            }

            long startTime = System.currentTimeMillis();
            request = new Request.Builder().url(url).build();

            response = networkClient.newCall(request).execute();
            if (!response.isSuccessful()) {// 服务器响应失败

                info.setFailedUrl(url);
                // The error code appends the HTTP status to 111, so a 404 response gives 111404.
                onError(new IxleriaDownloadException(Integer.valueOf("111" + response.code()), getErrorPrefix() + "服务器响应失败-----" + "Code:" + response.code()));
                return -1;
            }

            // 返回内容为文本类时视为错误
            String contentType = "";
            MediaType mimeType = response.body().contentType();
            if (mimeType != null) {
                contentType = mimeType.toString().toLowerCase();
            }

            // A textual content type such as html, json, text or script means the server returned
            // a message instead of media, so the file is rejected.
            if (!TextUtils.isEmpty(contentType) && (contentType.contains("html")
                    || contentType.contains("json")
                    || contentType.contains("text")
                    || contentType.contains("script")
                    || contentType.contains("javascript"))) {

                // In key mode, a body head containing the expired-request message gives error
                // 200002 and any other text gives 200001. Both paths also delete the key manager's
                // temp file.
                if (keyMode) {/**此处判断了Key文件是否过期**/
                    String KS = DownloadUtils.bytesHeadToString(response.body().bytes());
                    if (KS.contains("\"message\":\"请求已经过期\"}")) {
                        deleteFile(tempFile);
                        keyManager.deleteTempFile();
                        info.setFailedUrl(url);
                        onError(new IxleriaDownloadException(200002, "Key请求失效,请重新下载"));
                        return -1;
                    }
                    deleteFile(tempFile);
                    keyManager.deleteTempFile();
                    info.setFailedUrl(url);
                    onError(new IxleriaDownloadException(200001, "KEY文件下载失败--非法的文件内容----"
                            + KS + "--请删除重新下载"));
                    return -1;
                } else {

                    String KS;
                    // The body is read into the error message only on Wi-Fi.
                    if (DownloadUtils.isWifiConnected(context))
                        KS = DownloadUtils.bytesHeadToString(response.body().bytes());
                    else
                        KS = "";//非wifi环境不取文件内容
                    deleteFile(tempFile);
                    info.setFailedUrl(url);
                    onError(new IxleriaDownloadException(100006, getErrorPrefix() + "非法的文件内容----"
                            + "contentType-" + contentType + "--" + KS));
                    return -1;
                }
            }

            // The whole body is buffered in memory and overwrites the temp file in a single write.
            byte[] data = response.body().bytes();
            outputStream = new FileOutputStream(tempFile, false);
            outputStream.write(data);
            outputStream.flush();

            // 文件未完整
            if (data.length == 0 && !keyMode) {
                deleteFile(tempFile);
                info.setFailedUrl(url);
                onError(new IxleriaDownloadException(100007, getErrorPrefix() + "内容不完整--"));
                return -1;
            }

            // KEY文件内容须以KEY开头
            String fileContent = DownloadUtils.bytesToString(data);
            // Key content must start with KEY; otherwise both temp files are removed and error
            // 100006 is raised.
            if (fileContent != null && keyMode && !fileContent.startsWith("KEY")) {

                String KS;
                if (DownloadUtils.isWifiConnected(context))
                    KS = DownloadUtils.bytesHeadToString(data);
                else
                    KS = "";//非wifi环境不取文件内容

                deleteFile(tempFile);
                keyManager.deleteTempFile();
                info.setFailedUrl(url);
                onError(new IxleriaDownloadException(100006, getErrorPrefix() + "非法的文件内容----"
                        + KS + "--请删除重新下载"));
                return -1;
            }

            updateTaskRecord();


            /*****************保存成功后完成进度**************/
            float time = (System.currentTimeMillis() - startTime) / (float) 1000;
            float usage = (response.body().contentLength()) / time;

            // Speed and progress callbacks are skipped while the task is paused, but the count and
            // the saved progress still update.
            if (getState().value != DownLoadTaskState.PAUSED.value) {
                manager.onSpeedChanged(info, context, DownloadUtils.formatSpeed(usage * 5.0F));
            }


            synchronized (info) {
                // The increment is a read-modify-write on info shared by all segment jobs, so it
                // stays inside the lock.
                info.setDownloadedCount(info.getDownloadedCount() + 1);
                info.lastUrl = url;
                if (getState().value != DownLoadTaskState.PAUSED.value) {
                    manager.onProgress(info, context);
                }
            }
            // 保存下载进度
            DownLoadDaoFactory.getDao(info.getType(), context).updateProgress(info);

            /************ 重命名文件  ************/
            tempFile.renameTo(new File(cacheDir, tempFile.getName().substring(0, tempFile.getName().lastIndexOf("_"))));

        } catch (Exception e) {
            // Only the listed network exceptions are retried. An interrupt during the two-second
            // wait restores the interrupt flag and ends the attempt with -1.
            if (retryCount <= 5 && (e instanceof SocketTimeoutException
                    || e instanceof ConnectException
                    || e instanceof UnknownHostException
                    || e instanceof SocketException
                    || e instanceof ProtocolException)) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
                return -2;
            } else {
                deleteFile(tempFile);
                IxleriaDownloadException DE = DownloadUtils.toDownloadException(getErrorPrefix(), e);
                // A non-retryable failure is reported as an error only while the network is
                // connected; with no connection the task pauses and saves its state instead.
                if (DownloadUtils.isNetworkConnected(context)) {
                    info.setFailedUrl(url);
                    onError(DE);
                    return -1;
                } else {
                    pause();
                    saveInfo();
                    queue.saveState(info);
                    return -1;
                }
            }
        } finally {
            // This runs for every outcome, including the -2 retry path, so each attempt closes its
            // response before the next attempt starts.
            if (request != null) request = null;
            if (response != null) {
                response.close();
            }
            if (outputStream != null) {
                closeQuietly(outputStream);
            }
        }
        return 0;
    }

    private String getErrorPrefix() {
        // Selects key or segment wording for every error message this job raises.
        return keyMode ? "KEY文件下载失败--" : "TS切片下载失败--";
    }

    private void deleteFile(File f) {
        if (f != null && f.exists()) {
            f.delete();
        }
    }

    /**
     * @return void
     * @Title: updateTaskRecord
     * @Description: 已下载数或总数为0时, 更新任务信息
     */
    private void updateTaskRecord() {
        // Follows the same rule as the owner task: the full record is written only while either
        // count is zero.
        long downCount = info.getDownloadedCount();
        long totalCount = info.getTotalCount();
        if (downCount == 0 || totalCount == 0) {
            DownLoadDaoFactory.getDao(info.getType(), context).updateRecord(info);
        }
    }

    /**
     * The owner passes in its own pool, so every segment job holds the same executor.
     */
    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }
}
