/*
 * Probes a file URL with a GET and reports the file's size to a DownloadListener. The URL first
 * goes through PathUtils.stripLocalHost, and the request then goes through the HttpClient
 * singleton. A 200 response yields onSize with the body's declared content length. A transport
 * error or any other status yields onFailed(GET_FILE_SIZE_ERROR). The body is closed without being
 * read.
 */
package com.dramevel.downloadcommon.utils;

import com.dramevel.downloadcommon.listener.DownloadListener;
import com.dramevel.downloadcommon.module.ErrorCode2;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpDownloader
{

    // 请求文件，回调其内容长度
    public static void downloadFile(final String fileUrl, String userToken, final DownloadListener listener)
    {
        String url = PathUtils.stripLocalHost(fileUrl);
        try
        {
            HttpClient.getInstance().get(url, userToken, new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    if (listener != null)
                    {
                        listener.onFailed(ErrorCode2.GET_FILE_SIZE_ERROR);
                    }
                }

                @Override
                public void onResponse(Call call, Response response)
                {
                    // Any status but 200, including 206, ends here and reports a failure.
                    if (response.code() != 200)
                    {
                        // Closing the unread body releases the connection back to OkHttp.
                        closeQuietly(response.body());
                        if (listener != null)
                        {
                            listener.onFailed(ErrorCode2.GET_FILE_SIZE_ERROR);
                        }
                        return;
                    }
                    // contentLength is -1 when the server sends no length, so onSize can receive
                    // -1.
                    long contentLength = response.body().contentLength();
                    if (listener != null)
                    {
                        listener.onSize(contentLength);
                    }
                    closeQuietly(response.body());
                }
            });
        } catch (IOException e)
        {
            // Reports the same error code as a network failure does.
            if (listener != null)
            {
                listener.onFailed(ErrorCode2.GET_FILE_SIZE_ERROR);
            }
            e.printStackTrace();
        }
    }

    /**
     * Closes each non-null argument and swallows any IOException from close.
     */
    private static void closeQuietly(Closeable... closeables)
    {
        try
        {
            for (Closeable closeable : closeables)
            {
                if (closeable != null)
                {
                    closeable.close();
                }
            }
        } catch (IOException e)
        {
            // 关闭失败时忽略
        } finally
        {
            for (int i = 0, len = closeables.length; i < len; i++)
            {
                closeables[i] = null;
            }
        }
    }
}
