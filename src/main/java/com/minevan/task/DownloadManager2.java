/*
 * Runs file downloads, one DownloadTask2 for each FileInfo id kept in taskMap. dispatch creates
 * and starts a task at once for event 805306369, or sets paused on the stored task for 805306370.
 * dispatchAsync does the start on DownloadTask2.executor through DownloadThread. That thread
 * obtains a signature, measures and preallocates the file, then posts message 805306373 so the
 * handler creates, starts and registers the task. The handler also forwards progress, completion
 * and error messages to the DownloadCallback, which must be set before any of them is handled.
 */
package com.minevan.task;

import com.minevan.core.task.DownloadTask2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.minevan.DownloadConfig;
import com.minevan.download.entites.FileInfo;
import com.minevan.utils.DownloadUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManager2 {
    /**
     * The latest context passed to dispatch or dispatchAsync, used whenever the handler creates a
     * task.
     */
    private Context context = null;

    /**
     * Keyed by FileInfo id. A second start for the same id replaces the stored task, so later
     * pauses reach only the newest one.
     */
    private Map<Integer, DownloadTask2> taskMap = new LinkedHashMap<Integer, DownloadTask2>();

    /**
     * Once true, dispatch ignores every event.
     */
    private boolean released = false;

    private DownloadCallback callback;

    private String classId;


    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the manager. Messages posted from DownloadThread are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // The progress bundle carries the FileInfo id as "id" and the bytes done as
                // "finished".
                case 805306371: // 下载进度
                    int id = bundle.getInt("id");
                    long finished = bundle.getLong("finished");
                    callback.onProgress(id, finished);
                    break;
                case 805306372: // 下载完成
                    // The completed FileInfo travels as a Serializable in the bundle; only its id
                    // reaches the callback.
                    FileInfo fileInfo = (FileInfo) bundle.getSerializable("fileInfo");

                    callback.onFinished(fileInfo.getId());
                    break;
                // DownloadThread posts this after measuring the file. The task is then created on
                // the handler thread using the classId carried in the message.
                case 805306373: // 准备完成，开始下载
                    FileInfo fileInfo1 = (FileInfo) msg.obj;
                    DownloadTask2 task = new DownloadTask2(context, handler,
                            fileInfo1, 1, bundle.getString("classId"));
                    task.startDownload();
                    taskMap.put(fileInfo1.getId(), task);
                    break;
                // Both error messages carry an int errorCode and are forwarded the same way.
                // DownloadThread sends only 805306375.
                case 805306374:
                    int errorCode = bundle.getInt("errorCode");
                    callback.onError(errorCode);
                    break;
                case 805306375:
                    int code2 = bundle.getInt("errorCode");
                    callback.onError(code2);
                    break;
            }
        }
    };

    /**
     * 初始化 DownloadManager
     */
    public DownloadManager2() {

    }

    /**
     * 分发一个事件
     */
    public synchronized void dispatch(Context context, FileInfo fileInfo, String classId, int event) {
        // The instance is the lock, so concurrent dispatch calls create or pause tasks one at a
        // time. dispatchAsync does not take this lock.
        if (released) {
            return;
        }

        this.context = context;
        // Starts at once, without the signing and length probe that DownloadThread performs.
        if (805306369 == event) {
            // start
            DownloadTask2 task = new DownloadTask2(this.context, handler,
                    fileInfo, 1, classId);
            task.startDownload();
            taskMap.put(fileInfo.getId(), task);
        } else if (805306370 == event) {
            // pause
            DownloadTask2 task = taskMap.get(fileInfo.getId());
            // A pause for an id with no stored task is ignored.
            if (task != null) {
                task.paused = true;
            }
        }

    }

    /**
     * Not synchronized. Each pending start carries the classId of its own call. A pause sent
     * before 805306373 arrives finds no task and is ignored.
     */
    public void dispatchAsync(Context context, FileInfo fileInfo, String classId, int event) {

        this.context = context;
        if (805306369 == event) {
            this.classId = classId;
            // The classId is handed to the thread directly, so a later dispatchAsync that
            // overwrites the classId field does not change this start.
            DownloadThread thread = new DownloadThread(fileInfo);
            thread.taskClassId = classId;
            DownloadTask2.executor.execute(thread);
        } else if (805306370 == event) {
            DownloadTask2 task = taskMap.get(fileInfo.getId());
            if (task != null) {
                task.paused = true;
            }
        }

    }

    public void release() {

    }

    @NBSInstrumented
    class DownloadThread extends Thread {
        private FileInfo fileInfo = null;

        private String taskClassId;

        public DownloadThread(FileInfo info) {
            this.fileInfo = info;
        }

        @Override
        public void run() {

            // When the file is already on disk and the FileInfo has a nonzero length, signing and
            // the request are skipped. The ready message is then posted at once with the existing
            // length.
            if (DownloadUtils.fileExists(DownloadConfig.downloadDir + fileInfo.getDirName() + "/" + fileInfo.getFileName())
                    && fileInfo.getLength() != 0) {
                // 通过handler发送一条消息，这样就将消息传递到了UI线程
                Message ready = handler.obtainMessage(805306373, fileInfo);
                // The handler reads this back from the bundle as "classId" when it creates the
                // task.
                ready.getData().putString("classId", taskClassId);
                ready.sendToTarget();
                return;
            }

            String sign = null;
            String finalUrl;

            // Cloud types sign locally over the params map and the path "/classId/fileName". A
            // null signature is reported as error 1008 without any request.
            if (DownloadUtils.isCloudType(fileInfo.getDownType())) {
                String rPath = "/" + fileInfo.getClassId() + "/" + fileInfo.getFileName();
                sign = DownloadUtils.getSignature(fileInfo.getParamsMap(), rPath);
                if(sign == null){
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("errorCode", 1008);
                    msg.what = 805306375;
                    msg.setData(bundle);
                    // 通过handler发送一条消息，这样就将消息传递到了UI线程
                    handler.sendMessage(msg);
                    return;
                }
                // Cloud downloads request the .mp4 form of the URL and send the signature in the
                // Authorization header below. Other types append it as a sign query parameter.
                finalUrl = fileInfo.getUrl().replace(".flv", ".mp4");
            } else {
                // Other types ask DownloadConfig.serverUrl for a signature. When isValidId rejects
                // it, the returned value itself is parsed as the error code, so it must be
                // numeric.
                sign = DownloadUtils.requestSign(fileInfo.getClassId(),
                        fileInfo.getFileName(), DownloadConfig.serverUrl,
                        fileInfo.getParams());
                if (!DownloadConfig.isValidId(sign)) {

                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("errorCode", Integer.parseInt(String.valueOf(sign)));
                    msg.what = 805306375;
                    msg.setData(bundle);
                    // 通过handler发送一条消息，这样就将消息传递到了UI线程
                    handler.sendMessage(msg);
                    return;
                }

                finalUrl = fileInfo.getUrl() + "?sign=" + sign;
            }

            // Stored on the same FileInfo object that is later passed to the handler in the ready
            // message.
            fileInfo.setSign(sign);

            RandomAccessFile raf = null;

            HttpURLConnection connection = null;
            try {

                URL url = new URL(finalUrl);
                connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                connection.setConnectTimeout(3000);// 连接超时时间
                connection.setRequestMethod("GET");// 请求方式
                // identity asks the server not to compress the body, so the reported
                // Content-Length matches the bytes that end up on disk.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Referer", finalUrl);// 表明请求从哪儿来
                connection.setRequestProperty("Charset", "UTF-8");// 编码
                connection.setRequestProperty("Connection", "Keep-Alive");

                if (DownloadUtils.isCloudType(fileInfo.getDownType())) {
                    connection.setRequestProperty("Authorization", sign);// 请求头签名
                }

                // Stays -1 for any response other than 200, which leads to the error path. A
                // missing Content-Length falls back to DownloadUtils.getContentLength.
                long fileLength = -1;

                connection.getResponseCode();

                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    fileLength = connection.getContentLength();
                    if (fileLength == -1) {
                        fileLength = DownloadUtils
                                .getContentLength(connection);
                    }
                }

                // Zero or unknown length is reported as error 1008 by the catch below, like a failed request.
                if (fileLength > 0) {
                    String fileName = fileInfo.getFileName();
                    File dir = new File(DownloadConfig.downloadDir
                            + fileInfo.getDirName());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // 在本地创建一个与服务器文件名相同的空文件
                    File file = new File(dir, fileName);

                    // 对该空文件开辟一个同文件大小相同的空间
                    raf = new RandomAccessFile(file, "rwd");
                    // rwd mode makes content writes synchronous. The full length is set before the
                    // ready message is sent.
                    raf.setLength(fileLength);

                    // 把文件总长度保存
                    fileInfo.setLength(fileLength);

                    // 通过handler发送一条消息，这样就将消息传递到了UI线程
                    Message ready = handler.obtainMessage(805306373, fileInfo);
                    ready.getData().putString("classId", taskClassId);
                    ready.sendToTarget();
                } else {
                    throw new IOException("length " + fileLength);
                }
            } catch (Exception e) {
                // Every exception in the request block is reported with the same code 1008, so the
                // callback cannot tell a timeout from a bad response.
                e.printStackTrace();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("errorCode", 1008);
                msg.what = 805306375;
                msg.setData(bundle);
                // 通过handler发送一条消息，这样就将消息传递到了UI线程
                handler.sendMessage(msg);
            } finally {
                // Runs on success and failure alike. The preallocated file stays on disk after raf
                // is closed.
                if (connection != null) {
                    connection.disconnect();
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.run();
        }

    }

}
