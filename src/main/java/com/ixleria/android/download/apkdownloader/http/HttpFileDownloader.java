/*
 * Downloads a URL into a file with Retrofit, streaming the body to disk with progress reports,
 * then renames the file by removing "_temp" from its path. download enqueues the request,
 * handleResponse prepares the directory, and writeToFile drives DownloadCallback from onStart
 * through onProgress to onSuccess or onError. Every callback runs on a single-thread executor
 * created for that download, not on the main thread.
 */
package com.ixleria.android.download.apkdownloader.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.FileDownloadApi;
import com.ixleria.android.utils.XLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpFileDownloader {
    private static int bufferSize = 8192;

    public static void download(final String url, final String dirPath, final String fileName, final DownloadCallback callback) {
        Uri uri = Uri.parse(url);
        String scheme = "https".equalsIgnoreCase(uri.getScheme()) ? "https" : "http";
        // Each download gets its own executor for the Retrofit callbacks, so the file writing in
        // handleResponse runs on that thread.
        final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(scheme + "://" + uri.getAuthority())
                .callbackExecutor(callbackExecutor)
                .build();
        FileDownloadApi fileDownloadApi = retrofit.create(FileDownloadApi.class);
        Call<ResponseBody> call = fileDownloadApi.downloadFile(uri.getPath());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // shutdown only refuses new tasks; this running callback, including the whole
                // write in handleResponse, still completes.
                callbackExecutor.shutdown();
                handleResponse(dirPath, fileName, response, callback);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                callbackExecutor.shutdown();
                callback.onError(t);
            }
        });
    }

    private static void handleResponse(String dirPath, String fileName, Response<ResponseBody> response, DownloadCallback callback) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (response.body() != null) {
            writeToFile(file, response.body().byteStream(), response.body().contentLength(), callback);
        } else {
            // The toast must be posted to the main looper because this code runs on the executor
            // thread; onError is called without waiting for it.
            new Handler(Looper.getMainLooper()).post(() -> {
                showDownloadError();
            });
            callback.onError(new Throwable("responseBody is null"));

        }
    }

    private static void showDownloadError() {
        IxleriaApp.toast("下载失败,responseBody为空");
    }

    private static void writeToFile(File file, InputStream inputStream, long totalSize, DownloadCallback callback) {
        callback.onStart();

        // Creating the file first lets a failure be reported as "createNewFile IOException", after
        // onStart has already fired.
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                callback.onError(new Throwable("createNewFile IOException"));
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return;
            }
        }


        BufferedOutputStream bos = null;
        long total = 0;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buf = new byte[bufferSize];
            int size;
            while ((size = inputStream.read(buf, 0, bufferSize)) != -1) {
                bos.write(buf, 0, size);
                total += size;
                // Progress is a fraction of contentLength, e.g. 8192 of 16384 bytes gives 0.5;
                // when the length is unknown OkHttp reports -1, making the value negative.
                float progress = (float) total / (float) totalSize;
                callback.onProgress(progress, totalSize);
            }
            XLog.debug(XLog.UPDATE_VERSION_TAG,"下载完毕后名字:" + file.getAbsolutePath());
            // strip the "_temp" marker to give the finished file its final name
            File officialFile;
            String fielPath = file.getAbsolutePath();
            // replace removes every "_temp" in the absolute path, directory names included, not
            // only in the file name.
            String newFilePath = fielPath.replace("_temp", "");
            officialFile = new File(newFilePath);
            boolean isSuccess = file.renameTo(officialFile);
            XLog.debug(XLog.UPDATE_VERSION_TAG,"下载完毕修改名字:" + (isSuccess ? "成功" : "失败"));
            XLog.debug(XLog.UPDATE_VERSION_TAG,"下载完毕修改完名字:" + officialFile.getAbsolutePath());
            if (isSuccess) {
                callback.onSuccess(officialFile);
            } else {
                callback.onError(new Throwable("renameTo failed"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e);

        } finally {
            // The input stream is closed on every exit, success or failure, and the output stream
            // only if it was opened.
            try {
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }

        }
    }

    /**
     * onStart is reached only when a response body exists, so a network failure or a null body
     * delivers onError with no earlier onStart.
     */
    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void onSuccess(File file);

        void onError(Throwable t);
    }
}
