/*
 * Downloads one file into a temp file with ranged HTTP requests, resuming from the byte count
 * stored in the DAO, then renames it into the task folder and reports completion. run first checks
 * the global stop flag, a manual pause and whether downloading is allowed. It then marks the task
 * STARTED and checks free space, the DAO row and whether the target file already exists. Next it
 * loads saved progress and either completes at once, when the temp file already matches the total,
 * or streams the response into the temp file, saving progress after each read. Failures pause the
 * task when offline and become errors otherwise, and tasks sort by info.order.
 */
package com.ixleria.downLoad.task;

import android.content.Context;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadManager2;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.database.DownLoadDaoFactory;
import com.ixleria.downLoad.dao.DownLoadDao;
import com.ixleria.downLoad.utils.DownloadFileUtils;
import com.ixleria.downLoad.utils.DownloadUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载就是 先下载到暂存文件,完成后重命名到完成文件夹,然后Call回前台更新状态
 *
 */
public class FileDownLoadTask extends AbstractDownLoadTask implements Comparable {
    /**
     * Mode rwd makes each write to the file's content reach storage before write returns.
     */
    private static String fileMode = "rwd";
    private long downloadedBytes;
    private long totalBytes;
    /**
     * Bytes per reported step, one hundredth of the total.
     */
    private double progressStep;

    /**
     * 字节流读写文件
     */
    protected RandomAccessFile file;

    public FileDownLoadTask(IxleriaDownLoadInfo info, DownLoadManager manager, DownLoadController.TaskQueue queue, Context context) {
        super(info, manager, queue,context);
        // The constructor marks the task WAIT and tells the manager, so building a task is enough
        // to show it as waiting.
        info.setDownState(DownLoadTaskState.WAIT.value);
        manager.notifyWaiting(info,context);
    }

    /**
     * 开始下载
     * 1.判断文件是否存在
     * 2.判断整个下载的总字节数
     * 3.读取文件长度-->开始下载
     * 4.查询当前下载库的数据
     * 5.请求数据
     * 6.连续写入下载数据
     *
     * @description 按已下载字节数断点续传
     */
    @Override
    public void run() {
        /**
         * 1.判断是否全局停止状态
         */
        if (DownloadManager3.stopAll){
            // 1.更新状态
            pause();
            // The global stop flag pauses the task but leaves it in the queue.
            return;
        }

        // A task paused before its run began only leaves the queue; nothing is saved or notified
        // here.
        if (getState() == DownLoadTaskState.PAUSED){
            /**
             * 1.手动停止把任务移出队列
             */
            queue.remove(info);
            return;
        }

        /**
         * 2.判断是否容许下载
         */
        if (!DownloadUtils.isDownloadAllowed(context)){
            /**
             * 1.更新下载状态
             * 2.删除任务队列
             */
            pause();
            queue.remove(info);
            return;
        }
        // 保存下载状态
        setState(DownLoadTaskState.STARTED);
        saveState();

        manager.notifyStarted(info,context);

        /**
         * 3.判断存储空间是否足够
         */
        if (!DownloadUtils.hasEnoughSpace(info.getDir())) {
            onError(new IxleriaDownloadException(100103, "资料下载失败--存储空间不足--"));
            return;
        }
        /**
         * 4.获取数据库中下载的状态
         */
        DownLoadDao dao = DownLoadDaoFactory.getDao(productType, context);
        String status = dao.queryStatus(userId, info.getProductId(), info.getStructureId(), info.getKnowledgeId());

        // A null or empty status means the DAO has no row for these ids, which is reported as
        // error 100102.
        if (status == null || "".equals(status)) {
            /**
             * 数据库中没有此任务
             */
            onError(new IxleriaDownloadException(100102, ""));
            return;
        }

        // 5.如果已经下载
        if (fileExists(getTargetPath())) {
            finishDownload();
            return;
        }

        loadProgress();

        String filePath = DownloadFileUtils.getTempFilePath(info);
        BufferedInputStream bis = null;
        InputStream in = null;
        Response response;
        try {
            file = new RandomAccessFile(filePath, fileMode);
            long downFileLength = file.length();
            // When the temp file's length equals the saved total, the bytes are all present but
            // not yet renamed, so the file is renamed and completed without a request. A zero
            // length never counts as complete.
            if (downFileLength != 0 && totalBytes == downFileLength) {
                downloadedBytes = downFileLength;
                totalBytes = downFileLength;
                info.setFilePath(getTargetPath());
                if (!new File(filePath).renameTo(new File(info.getFilePath()))) {//进行文件重命名
                    throw new IllegalStateException("renameTo failed: " + info.getFilePath());
                }
                finishDownload();
                return;
            }

            // A null cookie is sent as an empty Cookie header.
            String cookieSession = DownloadManager2.getInstance().getCookie() == null ? "":DownloadManager2.getInstance().getCookie();
            // 获得下载url
            Request request = new Request.Builder()
                    .url(info.getUrl())
                    .header("RANGE", "bytes=" + downloadedBytes + "-")
                    .header("Cookie",""+cookieSession)
                    .build();
            // The request asks for bytes from downloadedBytes on, for example bytes=1048576- after
            // 1 MiB is saved. The seek puts the writes at that same offset, so the resumed data
            // continues the temp file.
            file.seek(downloadedBytes);
            response = downloadClient.newCall(request).execute();
            // 获得响应
            ResponseBody body = response.body();
            // 请求不成功
            if (!response.isSuccessful()) {
                info.setErrorUrl(info.getUrl());
                // The error code is the HTTP status with 111 in front, so 404 becomes 111404.
                onError(new IxleriaDownloadException(
                        Integer.valueOf("111" + response.code()), response.code() + ""));
                return;
            }

            // With no saved total, the body length is used, then info's file size when the server
            // gives none, and the result is stored in info and the DAO.
            if (totalBytes <= 0) {
                totalBytes = body.contentLength();

                if (totalBytes<=0){
                    totalBytes = info.getFileSize();
                }

                info.setTotalBytes(totalBytes);

                if (info.getFileSize() == 0) {
                    info.setFileSize(totalBytes);
                }
                DownLoadDao downLoadDao = DownLoadDaoFactory.getDao(info.getProductType(), context);
                downLoadDao.updateInfo(info);

            }
            // A total of 20,000,000 bytes gives steps of 200,000, so speed and progress are pushed
            // about once per 1% rather than on every read.
            progressStep = totalBytes / 100;
            in = body.byteStream();
            bis = new BufferedInputStream(in);
            byte[] buff = new byte[5 * 1024 * 1024];
            int len;
            int count = 0;
            long lastTime = System.currentTimeMillis();
            // The loop ends at the end of the stream, or once another thread moves the state off
            // STARTED, for example through pause.
            while ((len = bis.read(buff)) > 0 && getState() == DownLoadTaskState.STARTED) {
                file.write(buff, 0, len);
                downloadedBytes += len;
                count += len;
                info.setDownloadedBytes(downloadedBytes);
                DownLoadDao downLoadDao = DownLoadDaoFactory.getDao(info.getProductType(), context);
                // Progress is stored after every read, so the next run resumes from the last
                // written byte count.
                downLoadDao.updateProgress(info);
                if (count >= progressStep) {
                    long currentTime = System.currentTimeMillis();
                    // Speed is the bytes since the last report divided by the elapsed seconds, so
                    // 400,000 bytes in 2,000 ms gives 200,000 bytes per second.
                    float speed = (count / ((currentTime - lastTime) / 1000F));
                    manager.notifySpeed(info, context, DownloadUtils.formatSpeed(speed));
                    lastTime = System.currentTimeMillis();
                    manager.notifyProgress(info,context);
                    count = 0;
                }
            }
            manager.notifyProgress(info,context);
            // 判断下载完成
            if (totalBytes != 0 && downloadedBytes == totalBytes) {
                String targetPath = getTargetPath();
                info.setFilePath(targetPath);
                File mFile = new File(filePath);
                if (!mFile.renameTo(new File(targetPath))) {//进行文件重命名
                    throw new IllegalStateException("renameTo failed: " + targetPath);
                }
                finishDownload();
            }
        } catch (Exception e) {
            // Any failure in the try block lands here, including a failed rename. With a
            // connection it is reported through onError; offline, the task is paused and removed
            // from the queue.
            IxleriaDownloadException exception = DownloadUtils.toDownloadException("资料下载失败--", e);
            // 有网络时按错误处理，否则暂停
            if (DownloadUtils.isNetworkConnected(context)) {
                onError(exception);
            } else {
                pause();
                queue.remove(info);
            }
        } finally {
            // The streams and the file are closed whether the run completed, paused or failed.
            if (bis != null) {
                closeQuietly(bis);
            }
            if (in != null) {
                closeQuietly(in);
            }
            if (file != null) {
                closeQuietly(file);
            }
        }
    }

    private void loadProgress() {
        /**
         * 获取下载进度信息
         */
        DownLoadDao dao = DownLoadDaoFactory.getDao(productType, context);
        //通过用户和id查询
        IxleriaDownLoadInfo downLoadInfo = dao.queryInfo(info.getUserId(), info.getProductId(), info.getStructureId(), info.getKnowledgeId());
        // Saved progress comes from the DAO row, not from the temp file's length.
        downloadedBytes = downLoadInfo.getDownloadedBytes();
        totalBytes = downLoadInfo.getTotalBytes();
    }

    private void finishDownload() {
        // The state is set and saved before the manager is notified, and info's downState is
        // copied from the map afterwards.
        setState(DownLoadTaskState.COMPLETE);
        saveState();
        manager.notifyComplete(info,context);


        info.setDownState(getState().value);
        queue.remove(info);
    }

    /**
     * 获取目标路径
     *
     * @return
     */
    private String getTargetPath() {
        // The folder is created on demand, and the file name is appended directly to the folder
        // path.
        String path = DownloadFileUtils.getTaskFolder(info);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + info.getFileName();
    }

    /**
     * 判断文件下载完成
     *
     * @param path
     * @return
     */
    private boolean fileExists(String path) {
        //查看完成文件中是否存在此文件
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public int compareTo(Object another) {
        return compareByOrder((FileDownLoadTask) another);
    }

    /**
     * 优先级排序
     *
     * @param another
     * @return
     */
    public int compareByOrder(FileDownLoadTask another) {
        // Tasks sort by ascending info.order, and equal orders compare as 0. compareTo casts its
        // argument, so it must be a FileDownLoadTask.
        if (this.info.order > another.info.order) {
            return 1;
        } else if (this.info.order < another.info.order) {
            return -1;
        } else {
            return 0;
        }
    }
}
