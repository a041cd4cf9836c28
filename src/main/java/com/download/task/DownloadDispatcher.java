/*
 * Resolves and starts file downloads and relays their events to one listener. controlAsync hands a
 * UrlResolver to the shared executor of DownloadTask2; the resolver gets a signature, probes the
 * URL for its length, sizes the target file and posts a resolved message. The handler then builds
 * a DownloadTask2, starts its workers and stores it in tasks under the file id. control starts a
 * task at once and skips resolving, so its FileInfo must already carry a sign and length. Worker
 * and resolver events come back as Messages on the handler, which passes them to the listener, so
 * setListener must come first.
 */
package com.download.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.minevan.DownloadConfig;
import com.minevan.download.entites.FileInfo;
import com.minevan.task.DownloadCallback;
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

public class DownloadDispatcher {


    /**
     * Set before any download starts, because each handled message calls it with no null check.
     */
    private DownloadCallback listener;
    private Context context = null;
    /**
     * Keyed by file id; a second start for the same id replaces the entry, so a pause reaches only
     * the newest task for that file.
     */
    private Map<Integer, DownloadTask2> tasks = new LinkedHashMap<Integer, DownloadTask2>();
    private boolean closed = false;

    /**
     * Holds the userId of the latest asynchronous start; each resolver carries its own copy, and
     * that copy is what reaches the task.
     */
    private String ownerId;

    public void setListener(DownloadCallback listener){
        this.listener = listener;
    }



    /**
     * Made with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the dispatcher, and all listener calls run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                // "finished" is the task's running total over all its workers, not the bytes of
                // one range.
                case 805306371: // progress update
                    int id = b.getInt("id");
                    long length = b.getLong("finished");
                    listener.onProgress(id, length);
                    break;
                case 805306372: // download finished
                    // The FileInfo comes back serialized in the bundle; only its id is passed on.
                    FileInfo downloaded = (FileInfo)b.getSerializable("fileInfo");
                    listener.onFinished(downloaded.getId());
                    break;
                case 805306373: // url resolved, start the download task
                    // msg.obj is the FileInfo the resolver filled in with sign and length; the
                    // ownerId travels separately in the bundle.
                    FileInfo fileinfo = (FileInfo)msg.obj;
                    // The task gets this same handler, so its progress, finish and error messages
                    // come back through this switch. ownerId is the one captured when the request
                    // was submitted.
                    DownloadTask2 tk = new DownloadTask2(context, this, fileinfo, 1,b.getString("ownerId"));
                    tk.startWorkers();
                    // Storing the task lets a later pause find it by file id.
                    tasks.put(fileinfo.getId(), tk);
                    listener.onStart();
                    break;
                // Download and resolve errors reach the same onError, so a listener can tell them
                // apart only by errorCode.
                case 805306374: // download error
                    int errorCode = b.getInt("errorCode");
                    listener.onError(errorCode);
                    break;
                case 805306375: // resolve error
                    int errorCode2 = b.getInt("errorCode");
                    listener.onError(errorCode2);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Synchronized, and does nothing once closed; op values other than start and pause are
     * ignored.
     */
    public synchronized void control(Context context,FileInfo fileInfo, String ownerId, int op){
        if(closed) {
            return;
        }
        this.context = context;
        if(805306369 == op){ // start
            // The task and its database lookup in startWorkers run on the caller's thread, while
            // the workers themselves run on the executor.
            DownloadTask2 tk = new DownloadTask2(this.context, handler, fileInfo, 1, ownerId);
            tk.startWorkers();
            tasks.put(fileInfo.getId(), tk);
        }else if(805306370 == op){ // pause
            DownloadTask2 task = tasks.get(fileInfo.getId());
            if (task != null) {
                // Pause is cooperative: each worker checks this flag after writing a buffer, saves
                // its progress and stops.
                task.paused = true;
            }

        }
    }


    /**
     * Shares the pause logic of control, but a start goes through a UrlResolver first instead of
     * building the task directly.
     */
    public void controlAsync(Context context, FileInfo fileInfo, String userId, int op){
        this.context =  context;

        if (805306369 == op) { // start
            ownerId = userId;
            UrlResolver resolver = new UrlResolver(fileInfo);
            resolver.ownerId = userId;
            // UrlResolver extends Thread but is only run as a Runnable here, so its run() executes
            // on a pool thread.
            DownloadTask2.executor.execute(resolver);
        }else if (805306370 == op) { // pause
            DownloadTask2 task = tasks.get(fileInfo.getId());
            if (task != null) {
                task.paused = true;
            }
        }
    }


    public void prepare(){
    }

    /**
     * Runs once per start request, off the main thread; its outcome is either one resolved message
     * or one resolve error message.
     */
    @NBSInstrumented
    class UrlResolver extends Thread {
        private FileInfo fileInfo = null;
        private String ownerId = null;

        public UrlResolver(FileInfo fileInfo){
            this.fileInfo = fileInfo;
        }

        @Override
        public void run() {
            String url = null;

            //判断一下，如果文件已经下载，就本地返回完成状态
            if(DownloadUtils.fileExists(DownloadConfig.downloadDir + fileInfo.getDirName() + "/" + fileInfo.getFileName()) && fileInfo.getLength() != 0) {
                postResolved();
                return;
            }
            String sign = null;
            // Cloud types sign locally from the params map and the path "/classId/fileName"; a
            // null signature ends resolving with error 1002.
            if (DownloadUtils.isCloudType(fileInfo.getDownType()))  {
                String signName = "/" + fileInfo.getClassId() + "/" + fileInfo.getFileName();
                sign = DownloadUtils.getSignature(fileInfo.getParamsMap(), signName);
                if (sign == null) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putInt("errorCode", 1002);
                    msg.what = 805306375;
                    msg.setData(b);
                    handler.sendMessage(msg);
                    return;
                }

                // The cloud URL has ".flv" replaced by ".mp4", and the signature goes in an
                // Authorization header instead of the query.
                url = fileInfo.getUrl().replace(".flv", ".mp4");
            } else {
                // Other types fetch the sign from the configured server; a sign that fails
                // isValidId is itself parsed as the error code sent.
                sign = DownloadUtils.requestSign(fileInfo.getClassId(), fileInfo.getFileName(), DownloadConfig.serverUrl, fileInfo.getParams());
                if(!DownloadConfig.isValidId(sign)) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putInt("errorCode", Integer.parseInt(String.valueOf(sign)));
                    msg.what = 805306375;
                    msg.setData(b);
                    handler.sendMessage(msg);
                    return;
                }
                url = fileInfo.getUrl() + "?sign=" + sign;
            }

            // Stored so each RangeWorker builds its request from the same signature.
            fileInfo.setSign(sign);
            HttpURLConnection conn = null;
            RandomAccessFile randOut = null;
            try {
                URL wrapUrl = new URL(url);


                conn = (HttpURLConnection) NBSInstrumentation.openConnection(wrapUrl.openConnection());
                conn.setConnectTimeout(3000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setRequestProperty("Referer", url);
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Connection", "Keep-Alive");
                if (DownloadUtils.isCloudType(fileInfo.getDownType())) {
                    conn.setRequestProperty("Authorization", sign);
                }
                conn.getResponseCode();
                int code = conn.getResponseCode();
                long length = -1;
                // 200 or 206 is accepted; getContentLength returns -1 when the header is absent,
                // so DownloadUtils is then asked for the length.
                if (code == 200 || code == 206) {

                    length = conn.getContentLength();

                    if (length == -1) {
                        length = DownloadUtils.getContentLength(conn);
                    }
                } else {
                    throw new IOException("HTTP " + code);
                }
                // A length of zero or less is reported as error 1008, like a failed request.
                if (length <= 0) {
                    throw new IOException("length " + length);
                }
                File dir = new File(DownloadConfig.downloadDir+ fileInfo.getDirName());
                if(!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, fileInfo.getFileName());
                // The "rwd" mode writes content synchronously; setLength sizes the file up front
                // so workers can seek to any offset within it.
                randOut = new RandomAccessFile(file, "rwd");
                randOut.setLength(length);
                fileInfo.setLength(length);
                // Posted only after the file is sized and fileInfo holds the length, which
                // startWorkers needs to split ranges.
                postResolved();
            } catch (Exception e) {
                e.printStackTrace();
                //发生异常也需要回调一次
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("errorCode", 1008);
                msg.what = 805306375;
                msg.setData(b);
                handler.sendMessage(msg);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (randOut != null) {
                    try {
                        randOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.run();
        }

        /**
         * obtainMessage binds the message to the dispatcher's handler; the FileInfo rides in obj
         * and the ownerId in the bundle.
         */
        private void postResolved() {
            Message msg = handler.obtainMessage(805306373, fileInfo);
            Bundle b = new Bundle();
            b.putString("ownerId", ownerId);
            msg.setData(b);
            msg.sendToTarget();
        }


    }



}
