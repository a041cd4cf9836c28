/*
 * Downloads one file as byte ranges on a shared thread pool. startWorkers loads saved ranges for
 * the url and classId, or splits the length into threadCount new ranges, then starts one
 * RangeWorker per range. Each worker asks for its remaining bytes with a Range header, writes them
 * at the matching offset of the presized file, and adds them to the downloaded total under the
 * task's monitor. About once a second it saves its progress and posts a progress message. A worker
 * that completes sets finished and calls checkAllFinished, which posts the finish message once all
 * workers are finished; failures post error 1002 or 1008 instead.
 */
package com.download.task;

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
import com.minevan.utils.CdnHostManager;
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
     * Static and shared by all tasks and the dispatcher's resolvers; a cached pool makes a new
     * thread whenever none is idle.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    private Context context = null;
    private FileInfo fileInfo = null;
    private ThreadDao downloader = null;
    private Handler handler;

    /**
     * Total bytes of this task across workers, guarded by the task's monitor; each worker first
     * adds its saved progress, so resumed bytes are counted too.
     */
    private long downloaded = 0;

    /**
     * Volatile so that workers on pool threads see a pause set from another thread.
     */
    public volatile boolean paused = false;
    private int threadCount = 1;

    private List<RangeWorker> workers = null;
    private String ownerId;

    public DownloadTask2(Context context, Handler handler,FileInfo fileInfo, int threadCount, String ownerId){
        this.context  = context;
        this.handler = handler;
        this.fileInfo = fileInfo;
        this.downloader = new ThreadDaoImpl(context);

        this.threadCount = threadCount;
        this.ownerId = ownerId;
    }

    /**
     * Needs fileInfo's length to be set and ownerId to be a numeric string, since new ranges are
     * built from both.
     */
    public  void startWorkers() {
        List<ThreadInfo> threads = null;
        threads = downloader.queryThreads(fileInfo.getUrl(), fileInfo.getClassId());
        if (threads.size() == 0) {
            // Example: length 10000 and threadCount 3 give len 3333 and ranges 0-3332, 3333-6665,
            // then 6666 up to 10000, as the last end is set to the length; with threadCount 1, as
            // the dispatcher uses, one range runs from 0 to the length.
            long len = fileInfo.getLength() / threadCount;
            for (int i = 0; i < threadCount; i++) {
                // A non-numeric ownerId throws NumberFormatException here and no workers start.
                ThreadInfo tp = new ThreadInfo(Integer.parseInt(ownerId), (fileInfo.getUrl()), len*i, len*(i+1) - 1, 0);
                if (i == threadCount - 1) {
                    tp.setEnd(fileInfo.getLength());
                }
                // New ranges are added to the list queryThreads returned, so that list must accept
                // additions.
                threads.add(tp);
            }
        }
        // checkAllFinished reads this list, so each worker is added here as it is submitted.
        workers = new ArrayList<RangeWorker>();
        for (ThreadInfo tp : threads) {
            RangeWorker worker = new RangeWorker(tp);
            executor.execute(worker);
            workers.add(worker);
        }
    }

    /**
     * Locked on the task, the same monitor that guards downloaded, so two completing workers check
     * the list one after another.
     */
    private void checkAllFinished() {
        synchronized (this) {
            boolean allFinished = true;
            for (RangeWorker worker : workers) {
                if(!worker.finished) {
                    allFinished = false;
                    break;
                }
            }

            if (allFinished) {
                // The finished count is set to the full length before the FileInfo is serialized
                // into the message.
                fileInfo.setFinished(fileInfo.getLength());
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putSerializable("fileInfo", fileInfo);
                msg.setData(b);
                msg.what = 805306372; // download finished
                handler.sendMessage(msg);
            }
        }
    }

    @NBSInstrumented
    class RangeWorker extends Thread {
        private ThreadInfo threadInfo = null;
        /**
         * Set only when the range's bytes are all written; paused or failed workers leave it
         * false, so no finish message is posted for them.
         */
        private boolean finished = false;
        private Timer timer=null; //计时器

        public RangeWorker(ThreadInfo threadInfo) {
            this.threadInfo = threadInfo;
        }
        @Override
        public void run() {
            // The first run of a range inserts its row; a saved row whose finished equals its end
            // is treated as done, e.g. finished 10000 with end 10000 reports progress and finish
            // with no request.
            if(!downloader.threadExists(threadInfo.getUrl(), fileInfo.getClassId())) {
                downloader.insertThread(threadInfo);
            } else if (threadInfo.getFinished() == threadInfo.getEnd()) {
                fileInfo.setFinished(threadInfo.getFinished());
                sendProgress(threadInfo.getFinished());

                finished = true;
                checkAllFinished();
                return ;
            }

            InputStream is = null;
            HttpURLConnection conn = null;
            RandomAccessFile randOut = null;

            try {

                // The default request carries the sign as a query parameter; cloud types use the
                // ".mp4" URL and send the sign in an Authorization header.
                String requestUrl = fileInfo.getUrl() + "?sign=" + fileInfo.getSign();
                if (DownloadUtils.isCloudType(fileInfo.getDownType())) {
                    String signName = "/" + fileInfo.getClassId() + "/" + fileInfo.getFileName();


                    requestUrl = fileInfo.getUrl().replace(".flv", ".mp4");

                }

                String rewrittenUrl = DownloadConfig.rewriteUrl(requestUrl, null);

                // After the config rewrite, the CDN host rewrite applies unless the URL names a
                // .png or .xml file or useCdnRedirect is set.
                if(!rewrittenUrl.contains(".png") && !rewrittenUrl.contains(".xml") && !DownloadConfig.useCdnRedirect ) {
                    rewrittenUrl = CdnHostManager.rewriteUrl(rewrittenUrl, fileInfo.getClassId());
                }
                Log.d("down","log for test isfreeflow V20181226 "+rewrittenUrl);
                URL url = new URL(rewrittenUrl);
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                conn.setConnectTimeout(3000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setRequestProperty("Referer", rewrittenUrl);
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Connection", "Keep-Alive");
                if (DownloadUtils.isCloudType(fileInfo.getDownType())) {
                    conn.setRequestProperty("Authorization", fileInfo.getSign());
                }

                //设置范围，格式为Range：bytes x-y;
                long start = threadInfo.getStart() + threadInfo.getFinished();
                long end = threadInfo.getEnd();
                Log.d("down","log for test isfreeflow bytes="+start+"-"+end);
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);

                //保存至本地的文件
                File file = new File(DownloadConfig.downloadDir, fileInfo.getDirName() + "/" +fileInfo.getFileName());
                randOut = new RandomAccessFile(file, "rwd");
                //从文件开始存的位置开始存入数据
                randOut.seek(start);
                synchronized (DownloadTask2.this) {
                    // Adds this range's saved progress before reading, so the reported total
                    // starts from what is already on disk.
                    downloaded += threadInfo.getFinished();
                }
                //读取数据
                //getResponseCode请求返回码为206，意味着你向服务器请求特定数据成功，并得到了返回数据
                if(conn.getResponseCode() == 206 || conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    byte[] buf = new byte[1024 * 4];
                    int len = -1;
                    long time = System.currentTimeMillis();
                    // Reads in 4 KB buffers until the stream ends; each buffer is written, added
                    // to the shared total and to this range's finished count.
                    while((len = is.read(buf)) != -1) {
                        randOut.write(buf, 0, len);
                        long total;
                        synchronized (DownloadTask2.this) {
                            downloaded += len;
                            total = downloaded;
                        }
                        //当前线程已经下载的进度
                        threadInfo.setFinished(threadInfo.getFinished() + len);
                        //这个值可以计算当前的下载总进度
                        if(System.currentTimeMillis() - time > 1000){
                            time = System.currentTimeMillis();
                            fileInfo.setFinished(total);
                            long finished = fileInfo.getFinished();
                            long length = fileInfo.getLength();
                            downloader.updateThreadProgress(threadInfo.getUrl(), threadInfo.getId(), threadInfo.getFinished());
                            sendProgress(total);
                        }

                        //此处用于暂停功能的管理
                        /**
                         * 1.如果暂停了，就把当前的进度存储在表中
                         */
                        if(paused) {
                            downloader.updateThreadProgress(threadInfo.getUrl(), threadInfo.getId(), threadInfo.getFinished());
                            return;
                        }
                    }

                    finished = true;
                    // Saving the end as finished lets a later run skip this range through the
                    // check at the top of run().
                    downloader.updateFinishedByUrl(threadInfo.getUrl(), threadInfo.getEnd());
                    checkAllFinished();

                }else {
                    // Any response code other than 200 or 206 is sent as error 1002.
                    sendError(1002);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("DownLoadTask","log for test isfreeflow error info:"+e.getMessage());
                sendError(1008);
            } finally {
                try {
                    if(conn != null) {
                        conn.disconnect();
                    }
                    if(randOut != null) {
                        randOut.close();
                    }
                    if(is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The dispatcher reads these values under the keys "finished" and "id"; len is the task's
         * running total, not this range's progress.
         */
        private void sendProgress(long len) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putSerializable("finished", len);
            b.putSerializable("id", fileInfo.getId());
            msg.what = 805306371; // progress update
            msg.setData(b);
            handler.sendMessage(msg);
        }

        /**
         * Errors go to the handler under the download error code, separate from the resolve error
         * code the dispatcher's resolver uses.
         */
        private void sendError(int errorCode) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("errorCode", errorCode);
            msg.what = 805306374; // download error
            msg.setData(b);
            handler.sendMessage(msg);
        }

    }
}
