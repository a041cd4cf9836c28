/*
 * Each download call runs on its own new thread. The file name comes from the id, or from the URL
 * when the id is null or empty. If that file already exists with content, the call returns at
 * once; otherwise it streams the URL into a .tmp file that is renamed into place. Every callback
 * runs on that thread.
 */
package com.dramevel.chat.voicemodule.download;

import com.dramevel.chat.voicemodule.storage.VoiceIdUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a voice message into the voice directory once; a file already there is used as it is.
 */
public class VoiceDownloader {

    public void download(final String url, final String dir, final String id, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // toKey keeps the text after the last slash, so a URL ending in /v/abc.mp3 gives
                // abc.mp3.
                String fileName = VoiceIdUtil.toKey(id == null || id.isEmpty() ? url : id);
                File file = new File(dir, fileName);
                // A cached file reports success without onStart, so listeners cannot rely on
                // onStart preceding onSuccess.
                if (file.exists() && file.length() > 0) {
                    callback.onSuccess(fileName);
                    return;
                }
                callback.onStart();
                // Writing to a side file means an interrupted download never leaves a non-empty
                // file under the final name that the cache check would accept.
                File tmp = new File(dir, fileName + ".tmp");
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    file.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    in = conn.getInputStream();
                    out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    if (!tmp.renameTo(file)) {
                        throw new java.io.IOException("cannot save " + file);
                    }
                    callback.onSuccess(fileName);
                } catch (Exception e) {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    tmp.delete();
                    callback.onFailure(e);
                }
            }
        }).start();
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
