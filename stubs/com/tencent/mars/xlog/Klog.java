// Stand-in for the app's own Klog log writer (com.tencent.mars.xlog, not served): writes <logDir>/<namePrefix>_yyyyMMdd.log, uploads it to /upload/file.
package com.tencent.mars.xlog;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared instance holds the settings that the chained setters fill in, and init only creates
 * the log directory. Each v/d/i/w/e line at or above the level is appended as UTF-8 with a
 * timestamp, and the writer is reopened when the date in the file name changes. upLoadLog copies
 * the upload spec and flushes, then posts the file as a multipart form on its own thread. It
 * reports the url read from the reply's obj.url, or the last error.
 */
public class Klog {
    private static final Klog INSTANCE = new Klog();

    // Levels as in mars xlog: 0 verbose, 1 debug, 2 info, 3 warning, 4 error.
    private int level;
    private String logDir;
    private String namePrefix = "klog";
    private File openFile;
    private Writer writer;

    public static Klog getInstance() { return INSTANCE; }

    public Klog level(int level) { this.level = level; return this; }

    public Klog logDir(String dir) { this.logDir = dir; return this; }

    public Klog setContext(Context context) { return this; }

    public Klog namePrefix(String prefix) { this.namePrefix = prefix; return this; }

    public void init() {
        new File(logDir).mkdirs();
    }

    public static void v(String tag, String msg) { INSTANCE.write(0, "V", tag, msg); }

    public static void d(String tag, String msg) { INSTANCE.write(1, "D", tag, msg); }

    public static void i(String tag, String msg) { INSTANCE.write(2, "I", tag, msg); }

    public static void w(String tag, String msg) { INSTANCE.write(3, "W", tag, msg); }

    public static void e(String tag, String msg) { INSTANCE.write(4, "E", tag, msg); }

    public static void appenderFlush(boolean isSync) {
        synchronized (INSTANCE) {
            try {
                if (INSTANCE.writer != null) INSTANCE.writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public static void appenderClose() {
        synchronized (INSTANCE) {
            INSTANCE.closeWriter();
        }
    }

    private File currentFile() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return new File(logDir, namePrefix + "_" + day + ".log");
    }

    private synchronized void write(int lineLevel, String mark, String tag, String msg) {
        if (lineLevel < level || logDir == null) return;
        try {
            File file = currentFile();
            if (writer == null || !file.equals(openFile)) {
                closeWriter();
                writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                openFile = file;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + mark + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    private void closeWriter() {
        try {
            if (writer != null) writer.close();
        } catch (IOException ignored) {
        }
        writer = null;
        openFile = null;
    }

    /** Uploads today's log file on a background thread, trying up to the spec's upload count. */
    public void upLoadLog() {
        KlogUploadSpec spec = KlogUploadSpec.getInstance();
        final String url = spec.uploadDomainUrl;
        final String sid = spec.sid;
        final int count = Math.max(1, spec.uploadCount);
        final Map<String, String> params = spec.params == null ? new HashMap<String, String>() : new HashMap<>(spec.params);
        final KlogUploadListener listener = spec.listener;
        final File file;
        synchronized (this) {
            file = logDir == null ? null : currentFile();
        }
        appenderFlush(true);
        new Thread(() -> {
            String error = "no log file";
            for (int i = 0; file != null && file.exists() && i < count; i++) {
                try {
                    String fileUrl = upload(url, sid, params, file);
                    if (listener != null) listener.uploadSuccess(fileUrl);
                    return;
                } catch (Exception ex) {
                    error = String.valueOf(ex.getMessage());
                }
            }
            if (listener != null) listener.uploadFail(error);
        }, "klog-upload").start();
    }

    private static String upload(String url, String sid, Map<String, String> params, File file) throws Exception {
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder("/upload/file")
                .addQueryParameter("sid", sid)
                .addQueryParameter("fileName", file.getName());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            target.addQueryParameter(entry.getKey(), entry.getValue());
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        Request request = new Request.Builder().url(target.build()).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            return new JSONObject(response.body().string()).getJSONObject("obj").getString("url");
        }
    }
}
