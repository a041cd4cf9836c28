/*
 * Splits one file download into byte ranges and fetches each range with a DownloadThread on a
 * shared pool, every worker writing into the same local file through its own RandomAccessFile.
 * Range progress is saved through ThreadDao, so a later startDownload call resumes from the stored
 * offsets instead of splitting the file again. Workers post progress and error messages to the
 * Handler. Each worker calls checkAllFinished as it ends, and that call posts a completion message
 * once every worker's finished flag is set. startDownload must run before any worker, because
 * checkAllFinished walks the threads list it builds.
 */
package com.minevan.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.minevan.DownloadConfig;
import com.minevan.download.db.ThreadDao;
import com.minevan.download.db.ThreadDaoImpl;
import com.minevan.download.entites.FileInfo;
import com.minevan.download.entites.ThreadInfo;
import com.minevan.utils.DownloadUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTask2 {

    /**
     * Static, so every DownloadTask2 instance shares these three workers; ranges beyond three wait
     * in the pool's queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(3);
    private Context context = null;
    private Handler handler;
    private FileInfo fileInfo = null;
    private ThreadDao threadDao = null;

    /**
     * Running total for all ranges of this task; each worker adds its saved progress and then
     * every chunk it reads, and the total is what sendProgress reports.
     */
    private long downloadedBytes = 0;
    /**
     * Read by the workers after every chunk they read; setting it makes each worker save its
     * progress and stop.
     */
    public volatile boolean paused = false;

    private int threadCount = 1;
    private List<DownloadThread> threads = null;
    private String taskId;

    public DownloadTask2(Context context, Handler handler,
                         FileInfo fileInfo, int threadCount, String taskId) {
        this.context = context;
        this.handler = handler;
        this.fileInfo = fileInfo;
        threadDao = new ThreadDaoImpl(context);
        this.threadCount = threadCount;
        this.taskId = taskId;
    }
    /**
     * 開始下載
     */
    public void startDownload() {

        // A non-empty result means an earlier session stored ranges for this URL and class id, so
        // those ranges are reused as they are.
        List<ThreadInfo> threadInfos = threadDao.queryThreads(fileInfo.getUrl(),fileInfo.getClassId());
        if (threadInfos.size() == 0) {
            // Integer division, so any remainder goes to the last range; with length 1000 and
            // three threads, len is 333 and the ranges are 0-332, 333-665, then 666 to the length.
            // threadCount must be positive, because zero throws ArithmeticException here.
            long len = fileInfo.getLength() / threadCount;
            for (int i = 0; i < threadCount; i++) {
                // taskId must parse as an int, or NumberFormatException ends startDownload before
                // any worker is queued.
                ThreadInfo info = new ThreadInfo(Integer.parseInt(taskId),
                        fileInfo.getUrl(), len * i, (i + 1) * len - 1, 0);
                if (i == threadCount - 1) {
                    info.setEnd(fileInfo.getLength());
                }
                threadInfos.add(info);

            }
        }
        threads = new ArrayList<DownloadThread>();
        for (ThreadInfo info : threadInfos) {
            DownloadThread thread = new DownloadThread(info);
            threads.add(thread);
        }
        for (DownloadThread thread : threads) {
            DownloadTask2.executor.execute(thread);
        }

    }

    @NBSInstrumented
    class DownloadThread extends Thread {
        private ThreadInfo threadInfo = null;
        private boolean finished = false;
        private Timer timer = null ;

        public DownloadThread(ThreadInfo threadInfo) {
            this.threadInfo = threadInfo;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;

            InputStream is = null;
            // On a first run the range row is inserted; a stored range whose progress already
            // equals its end is treated as complete without any request.
            if (!threadDao.threadExists(threadInfo.getUrl(),fileInfo.getClassId())) {
                threadDao.insertThread(threadInfo);
            } else {
                if (threadInfo.getFinished() == threadInfo.getEnd()) {
                    fileInfo.setFinished(threadInfo.getFinished());
                    sendProgress(threadInfo.getFinished());
                    finished = true;
                    checkAllFinished();
                    return;
                }
            }
            try {
                // Ordinary downloads carry the sign as a query parameter; the cloud type replaces
                // the whole URL with its .mp4 form and sends the sign in the Authorization header
                // instead.
                String url = fileInfo.getUrl() + "?sign=" + fileInfo.getSign();
                if (DownloadUtils.isCloudType(fileInfo.getDownType())){
                    url = fileInfo.getUrl().replace(".flv",".mp4");
                }
                // The rewritten URL is used both as the request target and as the Referer header.
                String refer = DownloadConfig.rewriteUrl(url, null);
                Log.d("down","log for test isfreeflow V2018122602 "+refer);
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(refer).openConnection());
                conn.setConnectTimeout(3000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setRequestProperty("Referer",refer);
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Connection", "Keep-Alive");
                if (DownloadUtils.isCloudType(fileInfo.getDownType())) {
                    conn.setRequestProperty("Authorization", fileInfo.getSign());
                }
                // Resumes after the bytes already saved; for example, range 333-665 with 100 bytes
                // done requests bytes=433-665.
                long start = threadInfo.getStart() + threadInfo.getFinished();
                long end = threadInfo.getEnd();
                Log.d("down","log for test isfreeflow bytes="+start+"-"+end);
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                File file = new File(DownloadConfig.downloadDir,
                        fileInfo.getDirName()+"/" + fileInfo.getFileName());
                // Mode "rwd" writes content through to storage synchronously; each worker has its
                // own handle, so seeking to its start keeps the ranges apart in one file.
                raf = new RandomAccessFile(file, "rwd");
                raf.seek(start);
                // Counts the bytes saved in earlier sessions, so the overall progress includes
                // them.
                downloadedBytes += threadInfo.getFinished();

                // A 200 reply carries the whole body from byte 0, so it lines up with the file
                // only when this range also starts at 0.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || (conn.getResponseCode() == HttpURLConnection.HTTP_OK && start == 0)) {  // 200表示完整内容，206表示客户端使用了断点续传功能
                    is = conn.getInputStream();
                    // Reads into a 4096-byte buffer.
                    byte[] buf = new byte[1024 << 2];
                    int len = -1;
                    long time = System.currentTimeMillis();
                    while ((len = is.read(buf)) != -1) {
                        raf.write(buf, 0, len);
                        downloadedBytes += len;

                        threadInfo.setFinished(threadInfo.getFinished() + len);
                        // Throttles the work: progress is saved and posted at most about once per
                        // second, not on every chunk.
                        if (System.currentTimeMillis() - time > 1000) {
                            time = System.currentTimeMillis();
                            fileInfo.setFinished(downloadedBytes);
                            fileInfo.getFinished();
                            fileInfo.getLength();

                            threadDao.updateThreadProgress(threadInfo.getUrl(),
                                    threadInfo.getId(), threadInfo.getFinished());
                            sendProgress(downloadedBytes);
                        }
                        // Returns without setting finished, so a paused worker never counts toward
                        // completion; the finally block still closes the streams.
                        if (paused) {
                            threadDao.updateThreadProgress(threadInfo.getUrl(),
                                    threadInfo.getId(), threadInfo.getFinished());
                            return;
                        }

                    }
                    // Reached at end of stream, after the whole range has been written, so the
                    // range is stored as complete.
                    threadDao.updateFinishedByUrl(threadInfo.getUrl(),
                            threadInfo.getEnd());
                    finished = true;
                    checkAllFinished();
                } else {
                    // Sent when the status is neither 206 nor a 200 for a range that starts at 0.
                    sendErrorCode(1002);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Every exception, including a timeout or a file error, is reported as code 1008.
                sendErrorCode(1008);
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (raf != null) {
                        raf.close();
                    }

                    if (is != null) {
                        is.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * 發送進度給主線程
         *
         * @param finished
         */
        private void sendProgress(long finished) {

            // Carries the running byte total and the file id under fixed keys for the Handler to
            // read.
            Message message = new Message();
            Bundle data = new Bundle();
            data.putSerializable("finished", finished);
            data.putSerializable("id", fileInfo.getId());
            message.what = 805306371;
            message.setData(data);
            handler.sendMessage(message);
        }

        /**
         *
         * 错误代码
         *
         * @param errorCode
         */
        private void sendErrorCode(int errorCode) {
            // Carries only the error code, with no file id.
            Message message = new Message();
            Bundle data = new Bundle();
            data.putInt("errorCode", errorCode);
            message.what = 805306374;
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /**
     * Locks on the task instance while scanning; the first unfinished worker stops the scan,
     * otherwise the file is marked at full length and the whole FileInfo is posted.
     */
    private void checkAllFinished() {
        boolean allFinish = true;
        synchronized (this) {
            for (DownloadThread thread : threads) {
                if (!thread.finished) {
                    allFinish = false;
                    break;
                }
            }
            if (allFinish) {
                fileInfo.setFinished(fileInfo.getLength());
                Message message = new Message();
                Bundle data = new Bundle();
                data.putSerializable("fileInfo", fileInfo);
                message.setData(data);
                message.what = 805306372;
                handler.sendMessage(message);

            }
        }
    }



}
