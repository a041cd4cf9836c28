/*
 * Learns a remote file's size without saving it. download issues an authenticated GET through
 * HttpHelper, and on HTTP 200 passes the body's content length to the FileSizeCallback, then
 * closes the body. Any other status only closes the body, and a transport failure reports nothing,
 * so the callback fires at most once and only on success.
 */
package com.dramevel.koo_common.teachmaterials;

import java.io.Closeable;
import java.io.IOException;

import com.dramevel.koo_common.util.HttpHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FileDownloader {

    public static void download(String url, final FileSizeCallback callback) {
        try {
            HttpHelper.getInstance().getWithAuth(url, null, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.code() != 200) {
                        closeQuietly(response.body());
                        return;
                    }
                    // OkHttp returns -1 here when the server sends no length, and that value is
                    // passed on unchanged.
                    long targetFileSize = response.body().contentLength();
                    if (callback != null) {
                        callback.onFileSize(targetFileSize);
                    }
                    closeQuietly(response.body());
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Close errors are swallowed, and every slot of the array is cleared in finally.
     */
    private static void closeQuietly(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException ignored) {
            // Failures while closing are ignored
        } finally {
            for (int i = 0; i < closeables.length; i++) {
                closeables[i] = null;
            }
        }
    }
}
