/*
 * Serializes objects into files under baseDir plus subDir on a background thread pool. The outcome
 * is reported through a SaveCallback posted to the main thread. setSubDir must be given a
 * non-empty value first; until then saveObject fails and fileExists returns false. The pool has no
 * core threads, no thread limit and a SynchronousQueue, so each save starts at once on an idle or
 * new thread. Idle threads exit after one second.
 */
package com.dramevel.downloadcommon.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ObjectCacheStore
{
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread calls
     * saveObject.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String baseDir;
    private String subDir;
    private ThreadPoolExecutor executor;

    public ObjectCacheStore(String dir)
    {
        // Adds a trailing slash, so "/data/cache" becomes "/data/cache/" and baseDir + subDir
        // forms a path.
        baseDir = dir;
        if (!dir.endsWith("/"))
        {
            baseDir = dir + "/";
        }
        // executor is always null inside the constructor, so each store gets its own pool.
        if (executor == null)
        {
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    1L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());
        }
    }

    public boolean fileExists(final String fileName)
    {
        if (TextUtils.isEmpty(subDir))
        {
            return false;
        }
        try
        {
            // subDir is appended straight after baseDir, and any exception during the check counts
            // as the file being absent.
            File file = new File(baseDir + subDir, fileName);
            boolean mustExists = file.exists();
            if (!mustExists)
            {
                return false;
            }
        } catch (Exception e)
        {
            return false;
        }
        return true;
    }

    public interface SaveCallback
    {
        void onSuccess();

        void onFailure(Exception ex);
    }

    public void setSubDir(String subDir)
    {
        this.subDir = subDir;
    }

    public void saveObject(final Object obj, final String fileName, final SaveCallback callback)
    {
        if (TextUtils.isEmpty(subDir))
        {
            // Even this early failure is posted, so callbacks are always asynchronous and on the
            // main thread.
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.onFailure(new Exception());
                    }
                }
            });
            return;
        }
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // When external storage is not mounted, nothing is written and onFailure is posted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    // The subdirectory is not created here. If it is missing, FileOutputStream
                    // throws FileNotFoundException, an IOException that lands in the catch below.
                    File file = new File(baseDir + subDir, fileName);
                    FileOutputStream fileOutputStream = null;
                    ObjectOutputStream objectOutputStream = null;
                    try
                    {
                        fileOutputStream = new FileOutputStream(file);
                        objectOutputStream = new ObjectOutputStream(fileOutputStream);
                        // A non-Serializable object in the graph throws NotSerializableException,
                        // which is also an IOException and is reported as a failure.
                        objectOutputStream.writeObject(obj);
                        // Flushes before posting success so the buffered bytes reach the file
                        // stream before the callback runs.
                        objectOutputStream.flush();

                        mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (callback != null)
                                {
                                    callback.onSuccess();
                                }
                            }
                        });
                    } catch (final IOException e)
                    {
                        e.printStackTrace();
                        mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (callback != null)
                                {
                                    callback.onFailure(e);
                                }
                            }
                        });
                    } finally
                    {
                        try
                        {
                            // A close failure posts onFailure even after onSuccess was posted, so
                            // one callback can receive both.
                            if (fileOutputStream != null)
                            {
                                fileOutputStream.close();
                            }
                            if (objectOutputStream != null)
                            {
                                objectOutputStream.close();
                            }
                        } catch (final IOException e)
                        {
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (callback != null)
                                    {
                                        callback.onFailure(e);
                                    }
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                } else
                {
                    // The storage state was not mounted, so nothing was written.
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (callback != null)
                            {
                                callback.onFailure(new IOException("External storage is not mounted"));
                            }
                        }
                    });
                }
            }
        });
    }

}
