/*
 * Downloads one file over HTTP when the manager's pool runs it. It asks for the bytes past any
 * partial file, chooses append or overwrite from the response code, and copies in 8192-byte chunks
 * while updating the entity's sizes. setStatus writes each status at once and posts the listener
 * call to the main thread. On pause or cancel, run returns without a further callback.
 */
package com.ixleria.android.im.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches one file over HTTP into the manager's folder, resuming from what is already there. */
public class DownloadTask implements Runnable {
    private final TaskEntity entity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile DownloadTaskListener listener;

    public DownloadTask(TaskEntity entity) {
        this.entity = entity;
    }

    public TaskEntity getTaskEntity() {
        return entity;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is read when the posted call runs, so one attached after the change still hears
     * it; statuses without a case, such as 6 and 7, reach onError.
     */
    void setStatus(final int status, final int errorCode) {
        entity.setTaskStatus(status);
        main.post(new Runnable() {
            @Override
            public void run() {
                DownloadTaskListener l = listener;
                if (l == null) {
                    return;
                }
                switch (status) {
                    case 1: l.onQueue(DownloadTask.this); break;
                    case 2: l.onConnecting(DownloadTask.this); break;
                    case 3: l.onStart(DownloadTask.this); break;
                    case 4: l.onCancel(DownloadTask.this); break;
                    case 5: l.onPause(DownloadTask.this); break;
                    case 8: l.onFinish(DownloadTask.this); break;
                    default: l.onError(DownloadTask.this, errorCode);
                }
            }
        });
    }

    private boolean stopped() {
        int s = entity.getTaskStatus();
        return s == 4 || s == 5;
    }

    @Override
    public void run() {
        if (stopped()) {
            return;
        }
        setStatus(2, 0);
        File file = new File(entity.getFilePath(), entity.getFileName());
        long have = file.exists() ? file.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            // With a 1000-byte partial file the request asks for bytes=1000-; a 416 then means
            // nothing remains, so the file counts as finished at 1000 bytes.
            if (code == 416 && have > 0) {
                entity.setTotalSize(have);
                entity.setCompletedSize(have);
                setStatus(8, 0);
                return;
            }
            if (code != 200 && code != 206) {
                setStatus(6, code);
                return;
            }
            // A 200 means the range was ignored, and the file is rewritten from zero. With 206,
            // 1000 bytes held and a length of 4000, total is 5000 and completed starts at 1000; a
            // length of -1 gives total 0.
            boolean append = code == 206;
            long length = conn.getContentLength();
            entity.setTotalSize(length < 0 ? 0 : append ? have + length : length);
            entity.setCompletedSize(append ? have : 0);
            if (stopped()) {
                return;
            }
            setStatus(3, 0);
            InputStream in = conn.getInputStream();
            try (OutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Checked before writing, so a chunk read after a stop is dropped and
                    // completedSize keeps matching the file.
                    if (stopped()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    entity.setCompletedSize(entity.getCompletedSize() + n);
                }
            }
            setStatus(8, 0);
        } catch (IOException e) {
            if (!stopped()) {
                // Error 7 is used only when the folder cannot be written; otherwise the status is
                // 6, with code 0.
                setStatus(file.getParentFile().canWrite() ? 6 : 7, 0);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
