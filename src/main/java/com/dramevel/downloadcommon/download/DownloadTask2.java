/*
 * Downloads one URL into a local file and can resume from a saved byte offset. start() returns at
 * once if the final file already exists; otherwise it sizes a ".tmp" file to totalLength, reads
 * the resume offset from a ".cache" file and asks HttpClient for the range from that offset. The
 * Callback hands the response to handleResponse, which writes each chunk into the temp file at its
 * offset and rewrites the cache with the new count after each chunk. When the stream ends it
 * renames the temp file to the final name and deletes the cache. pause() sets a volatile flag that
 * the read loop checks between chunks.
 */
package com.dramevel.downloadcommon.download;

import com.dramevel.downloadcommon.listener.ProgressListener;
import com.dramevel.downloadcommon.module.ErrorCode2;
import com.dramevel.downloadcommon.module.FilePoint;
import com.dramevel.downloadcommon.utils.HttpClient;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask2 {

    private HttpClient httpClient;
    private String url;
    private long totalLength;
    private String tag;
    private FilePoint filePoint;
    private ProgressListener listener;

    private boolean running = false;
    /**
     * Written by pause() on the caller's thread and read inside the read loop, which runs wherever
     * the Callback is invoked, hence volatile.
     */
    private volatile boolean paused, cancelled;
    /**
     * Absolute offset reached in the temp file: the resume offset plus the bytes written in this
     * run.
     */
    private long downloaded;

    private File tempFile;//不含缓存的文件
    private File cacheFile;//缓存文件
    private RandomAccessFile cacheAccess = null;


    public DownloadTask2(FilePoint filePoint, String tag, ProgressListener listener) {
        this.filePoint = filePoint;
        this.listener = listener;
        httpClient = HttpClient.getInstance();
        url = this.filePoint.getUrl();
        totalLength = this.filePoint.getTotalLength();
        this.tag = tag;
    }

    public void start() {

        File finalFile = new File(filePoint.getFilePath(), filePoint.getFileName());
        // A finished file is reported as its length plus completion without any request; this
        // shortcut needs a non-null listener.
        if (finalFile.exists() && listener != null) {
            listener.onProgress(finalFile.length());
            listener.onComplete();
            return;
        }

        running = true;
        //临时的文件
        tempFile = new File(filePoint.getFilePath(), filePoint.getFileName() + ".tmp");
        // Parent directories are created here, because the RandomAccessFile constructors below do
        // not create them.
        if (!tempFile.getParentFile().exists() && !tempFile.getParentFile().mkdirs()) {
            reset();
            if(listener != null){
                listener.onError(ErrorCode2.CREATE_FILE_ERROR,new Exception("创建文件失败"));
            }
            return;
        }

        long totalDownloaded = 0;
        try {
            RandomAccessFile tempAccess = new RandomAccessFile(tempFile, "rw");

            // Sizes the temp file to the full length, so writes at the resume offset land inside
            // an existing file.
            tempAccess.setLength(totalLength);
            tempAccess.close();
            cacheFile = new File(filePoint.getFilePath(), filePoint.getFileName() + ".cache");
            // Opening in this mode creates the file if it is absent and writes content straight
            // through to storage, so the saved count survives a crash. A newly created empty cache
            // reads as null, and the offset stays 0.
            cacheAccess = new RandomAccessFile(cacheFile, "rwd");
            if (cacheFile.exists()) {
                // The cache holds the byte count as decimal text, e.g. "1048576" resumes at byte
                // 1048576; unparsable text is logged and the download restarts from 0.
                String s = cacheAccess.readLine();
                try {
                    if (s != null && !"".equals(s)) {
                        totalDownloaded = Long.parseLong(s);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            reset();
            if(listener != null){
                listener.onError(ErrorCode2.FILE_ERROR,e);
            }
            return;
        } catch (IOException e) {

            reset();
            if(listener != null){
                listener.onError(ErrorCode2.FILE_ERROR,e);
            }
            return;
        }

        // Copied into a final local so the anonymous Callback can pass it on as the write
        // position.
        final long start = totalDownloaded;
        try {
            // Requests the bytes from the saved offset up to totalLength. The outcome arrives
            // through the Callback, so the data is not written by the time this call returns.
            httpClient.getRange(url, tag, totalDownloaded, totalLength, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The cache handle opened in start() is still held here and must be released
                    // before reporting the failure.
                    closeQuietly(cacheAccess);
                    reset();
                    if(listener != null){
                        listener.onError(ErrorCode2.REQUEST_FAILED,e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    handleResponse(response, start);
                }
            });
        } catch (IOException e) {
            reset();
            if(listener != null){
                listener.onError(ErrorCode2.IO_ERROR,e);
            }
        }
    }

    private void handleResponse(Response response, long startPos) {
        // Only 206 Partial Content is accepted, even when resuming from 0. A plain 200 is rejected
        // because its body would start at byte 0 while the writes start at startPos.
        if (response.code() != 206) {
            closeQuietly(cacheAccess, response.body());
            reset();
            if(listener != null){
                listener.onError(ErrorCode2.REQUEST_FAILED,new Exception("HTTP " + response.code()));
            }
            return;
        }
        ResponseBody body;
        InputStream inputStream = null;
        RandomAccessFile access = null;
        try {
            body = response.body();
            inputStream = body.byteStream();
            access = new RandomAccessFile(tempFile, "rw");
            // Writing continues where the saved count left off.
            access.seek(startPos);
            byte[] bytes = new byte[8 * 1024];
            int length;
            int total = 0;
            while ((length = inputStream.read(bytes)) > 0) {
                if (cancelled) {
                    closeQuietly(access, cacheAccess, inputStream, response.body());
                    deleteFiles(cacheFile);
                    reset();
                    downloaded = 0;
                    return;
                }
                // The chunk just read is dropped here. The cache still holds the count before it,
                // so the next start requests those bytes again.
                if (paused) {
                    closeQuietly(access, cacheAccess, inputStream, response.body());
                    reset();
                    if (listener != null) {
                        listener.onPause();
                    }
                    return;
                }

                access.write(bytes, 0, length);
                total += length;
                downloaded = (startPos + total);

                if (cacheAccess == null) {
                    throw new FileNotFoundException();
                }
                // The count only grows, so each new text is at least as long as the last one and
                // fully overwrites it, e.g. "999" followed by "1000".
                cacheAccess.seek(0);
                cacheAccess.write((downloaded + "").getBytes("UTF-8"));
                if (listener != null) {
                    listener.onProgress(downloaded);
                }
            }

            // Stream finished: give the temp file its final name, then drop the cache.
            closeQuietly(access, cacheAccess, inputStream, response.body());
            // The cache is deleted only after the rename succeeds; if the rename fails, the cache
            // and temp file stay for another attempt.
            if (!tempFile.renameTo(new File(filePoint.getFilePath(), filePoint.getFileName()))) {
                reset();
                if(listener != null){
                    listener.onError(ErrorCode2.FILE_ERROR,new Exception("重命名文件失败"));
                }
                return;
            }
            deleteFiles(cacheFile);
            reset();
            if (listener != null) {
                listener.onComplete();
            }
        } catch (FileNotFoundException e) {
            closeQuietly(access, cacheAccess, inputStream, response.body());
            reset();
            if(listener != null){
                listener.onError(ErrorCode2.FILE_ERROR,e);
            }
        } catch (UnsupportedEncodingException e) {
            closeQuietly(access, cacheAccess, inputStream, response.body());
            reset();
            if(listener != null){
                listener.onError(ErrorCode2.ENCODING_ERROR,e);
            }
        } catch (IOException e) {
            closeQuietly(access, cacheAccess, inputStream, response.body());
            reset();
            if(listener != null){
                listener.onError(ErrorCode2.IO_ERROR,e);
            }
        }
    }

    /**
     * 关闭流
     */
    private void closeQuietly(Closeable... closeables) {
        // The first close that throws ends the loop, leaving later entries open, and is reported
        // as IO_ERROR in addition to whatever the caller reports next.
        final int length = closeables.length;
        int i = 0;
        try {
            for (; i < length; i++) {
                if (closeables[i] != null) {
                    closeables[i].close();
                }
            }
        } catch (IOException e) {
            reset();
            if(listener != null){
                listener.onError(ErrorCode2.IO_ERROR,e);
            }
        } finally {
            for (i = 0; i < length; i++) {
                closeables[i] = null;
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        paused = true;
    }

    /**
     * 重置
     */
    private void reset() {
        // Clears every flag so the same instance can be started again. downloaded is left as it
        // was.
        this.paused = false;
        this.cancelled = false;
        this.running = false;
    }

    private void deleteFiles(File... file) {
        for (File f : file) {
            if (f != null) {
                // The delete result is ignored; a cache file that remains is read again as the
                // resume offset on the next start.
                f.delete();
            }
        }
    }
}
