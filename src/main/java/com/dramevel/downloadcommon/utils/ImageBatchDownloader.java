/*
 * Downloads a set of image URLs in parallel through Glide's disk cache. Each cached file is copied
 * into a target directory, named after the URL's last path segment. One new thread is started for
 * each URL. A static counter, incremented under the class lock, detects the last finished copy and
 * then calls listener.onStart. Glide failures and a directory that cannot be created are reported
 * through listener.onSuccess with a message.
 */
package com.dramevel.downloadcommon.utils;

import android.content.Context;

import com.dramevel.downloadcommon.listener.PathListener;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class ImageBatchDownloader
{

    /**
     * Shared by every batch and reset to zero at the start of each downloadImages call.
     */
    private static int completedCount = 0;

    public static void downloadImages(final Context context, final Set<String> set, final String dir,
                                      final PathListener listener)
    {
        // 是否结束的标志
        final int total = set.size();
        completedCount = 0;
        // An empty set returns without calling the listener.
        if (total <= 0)
        {
            return;
        }
        if (!PathUtils.ensureDirectory(dir))
        {
            if (listener != null)
            {
                listener.onSuccess("File not Find");
            }
            return;
        }
        for (final String url : set)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        String name = PathUtils.getLastPathSegment(url);
                        // 以原始尺寸下载到 Glide 缓存
                        File cacheFile = null;
                        // Integer.MIN_VALUE for width and height asks Glide for the original size.
                        // get() blocks this thread until the file is in the cache, or it throws
                        // one of the two caught exceptions.
                        cacheFile = com.bumptech.glide.Glide.with(context)
                                .load(url).downloadOnly(Integer.MIN_VALUE,
                                        Integer.MIN_VALUE).get();
                        String desPath;
                        // Joins with exactly one slash: "/a" and "/a/" both give "/a/x.png" for a
                        // name of "x.png".
                        if (!dir.endsWith("/"))
                        {
                            desPath = dir + "/" + name;
                        } else
                        {
                            desPath = dir + name;
                        }
                        // copyFile swallows its own errors, so the count still rises when a copy
                        // fails.
                        FileOps.copyFile(cacheFile, new File(desPath));
                        int done;
                        synchronized (ImageBatchDownloader.class)
                        {
                            done = ++completedCount;
                        }
                        // Only the thread that brings the count to total calls onStart. A thread
                        // that threw never increments, so one failed download means onStart is not
                        // called.
                        if (done == total)
                        {
                            if (listener != null)
                            {
                                listener.onStart();
                            }
                        }
                    } catch (InterruptedException e)
                    {
                        if (listener != null)
                        {
                            listener.onSuccess("glideDownImage : " + e.getMessage());
                        }
                        e.printStackTrace();
                    } catch (ExecutionException e)
                    {
                        if (listener != null)
                        {
                            listener.onSuccess("glideDownImage : " + e.getMessage());
                        }
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
