/*
 * Drives one courseware download on top of DownloadTask2 and turns the base task's callbacks into
 * entity updates and listener events. Each state callback first changes the entity and saves it
 * through KLiveDownloadManager.updateTask. It then posts a message code to a Handler on the main
 * looper. The handler calls the optional per-task listener first and then DownloadEventDispatcher
 * with the same code. Speed (7) is the exception: it reaches only the per-task listener. Parameter
 * resolution runs on a thread pool, and the resolved values go back through the base task's
 * ResultCallback.
 */
package com.ixleria.klivedownloadlib.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dramevel.gkdownloadlib.DownloadTask2;
import com.dramevel.gkdownloadlib.callback.ProgressListener;
import com.dramevel.gkdownloadlib.callback.ResultCallback;
import com.ixleria.klivedownloadlib.DownloadEventDispatcher;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.klivedownloadlib.entity.LiveParamEntity;
import com.ixleria.klivedownloadlib.format.SpeedFormatter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveDownloadImpl extends DownloadTask2 {

    /**
     * The one record this task changes. The manager and the listeners hold the same instance.
     */
    private LiveDownloadEntity entity;
    /**
     * Optional. It is read on the main thread each time a message is handled, so setting it later
     * affects only later events.
     */
    private DownloadListener listener;
    private Handler handler;
    private ExecutorService executor;

    /**
     * A stored task with the same downId takes precedence, so earlier status and progress carry
     * over. newEntity is used only when none is stored.
     */
    public LiveDownloadImpl(Context context, final LiveDownloadEntity newEntity){
        // A stored task with the same downId wins, so its saved status, sizes and start time carry
        // over.
        LiveDownloadEntity storedEntity = KLiveDownloadManager.getInstance(context).findTask(newEntity.getDownId());
        if (storedEntity == null){
            entity = newEntity;
        } else {
            entity = storedEntity;
        }

        // A cached pool used only for parameter resolution, so a slow resolver does not hold up
        // the thread that calls onResolved.
        executor = Executors.newCachedThreadPool();
        // Bound to the main looper, so listener callbacks run on the UI thread. Message codes 1,
        // 2, 4, 5 and 6 match DownloadEventDispatcher's event codes.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        if(listener != null){
                            listener.onStarted(entity);
                        }
                        DownloadEventDispatcher.dispatch(entity, 1);
                        break;
                    case 2:
                        if(listener != null){
                            listener.onDownloadPaused(entity);
                        }
                        DownloadEventDispatcher.dispatch(entity, 2);
                        break;
                    case 4:
                        // obj holds the base task's error code boxed as an Integer. The per-task
                        // listener gets this code, while dispatched listeners get -1.
                        int code = (Integer) msg.obj;
                        if(listener != null){
                            listener.onDownloadError(entity, code);
                        }
                        DownloadEventDispatcher.dispatch(entity, 4);
                        break;
                    case 5:
                        if(listener != null){
                            listener.onDownloadCompleted(entity);
                        }
                        DownloadEventDispatcher.dispatch(entity, 5);
                        break;
                    case 6:
                        if(listener != null){
                            listener.onDownloadProgress(entity);
                        }
                        DownloadEventDispatcher.dispatch(entity, 6);
                        break;
                    case 7:
                        // obj holds the speed boxed as a Long, which is formatted to text before
                        // delivery. Speed is not dispatched to the global listeners.
                        long speed = (Long) msg.obj;
                        if(listener != null){
                            listener.onDownSpeed(entity, SpeedFormatter.formatSpeed(speed));
                        }
                        break;
                }
            }
        };

        // Uses the chosen entity's downId, path and stored total size. A task restored from
        // storage therefore starts with its earlier total.
        initDownload(context, entity.getDownId(), entity.getDownPath(), entity.getAllSize(), new ProgressListener() {
            @Override
            public void onStart(String f) {
                Log.d("@@@ KLiveDownLoadImpl", "onDownStarted() called with: downId = [" + f + "], name = " + LiveDownloadImpl.this.entity.getTitle());
                // The status is written and saved before the message is posted, so the handler
                // reads the new status when it runs.
                LiveDownloadImpl.this.entity.setDownStatus(1);
                KLiveDownloadManager.getInstance(context).updateTask(LiveDownloadImpl.this.entity);
                handler.sendEmptyMessage(1);
            }
            @Override
            public void onPause(String f) {
                Log.d("@@@ KLiveDownLoadImpl", "onDownStoped() called with: downId = [" + f + "], name = " + LiveDownloadImpl.this.entity.getTitle());
                LiveDownloadImpl.this.entity.setDownStatus(2);
                KLiveDownloadManager.getInstance(context).updateTask(LiveDownloadImpl.this.entity);
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onCancel(String f) {
                Log.d("@@@ KLiveDownLoadImpl", "onDownFinish() called with: downId = [" + f + "], name = " + LiveDownloadImpl.this.entity.getTitle());
                // This callback marks the item completed: status 5, progress 100, finished size
                // equal to the total, and the finish time set to the current clock.
                LiveDownloadImpl.this.entity.setDownStatus(5);
                LiveDownloadImpl.this.entity.setProgress(100);
                LiveDownloadImpl.this.entity.setFinishedSize(LiveDownloadImpl.this.entity.getAllSize());
                LiveDownloadImpl.this.entity.setFinishDownLoadTime(System.currentTimeMillis());
                KLiveDownloadManager.getInstance(context).updateTask(LiveDownloadImpl.this.entity);
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onProgress(String f, long allSize) {
                Log.d("@@@ KLiveDownLoadImpl", "onDownAllSize() called with: downId = [" + f + "], allSize = [" + allSize + "]");
                // Only records the total and saves it, with no event. onSizeKnown later divides by
                // this value.
                LiveDownloadImpl.this.entity.setAllSize(allSize);
                KLiveDownloadManager.getInstance(context).updateTask(LiveDownloadImpl.this.entity);
            }

            @Override
            public void onError(String f, int code, Exception e) {
                // A null exception is logged with a fixed text instead of being dereferenced.
                String msg = null;
                if (e == null){
                    msg = "未知错误";
                } else {
                    msg = e.getMessage();
                }
                Log.d("@@@ KLiveDownLoadImpl", "onDownError() called with: downId = [" + f + "], code = [" + code + "], msg = [" + msg + "]");
                LiveDownloadImpl.this.entity.setDownStatus(4);
                KLiveDownloadManager.getInstance(context).updateTask(LiveDownloadImpl.this.entity);
                Message message = Message.obtain();
                message.what = 4;
                // The int code autoboxes to an Integer, which the handler casts back.
                message.obj = code;
                handler.sendMessage(message);
            }

            @Override
            public void onSpeedChange(String f,long speed) {
                // Speed is not stored on the entity; it only travels through the handler.
                Message message = Message.obtain();
                message.what = 7;
                message.obj = speed;
                handler.sendMessage(message);
            }

            @Override
            public void onSizeKnown(String f, long finishedSize) {
                if (LiveDownloadImpl.this.entity.getAllSize() == 0){
                    // 总大小未知时无法计算进度
                    return;
                }

                // The finished size is updated in memory on every call, but it is saved only when
                // the percentage changes.
                LiveDownloadImpl.this.entity.setFinishedSize(finishedSize);
                int oldProgress = LiveDownloadImpl.this.entity.getProgress();
                // Gives a whole percentage rounded down. For example, 512 of 2048 bytes gives
                // 512*100/2048 = 25. The multiply is done in long, so large files do not overflow
                // int.
                int newProgress = (int) (finishedSize * 100l / LiveDownloadImpl.this.entity.getAllSize());
                // Saving and posting the progress event happen only when the percentage changes,
                // so many small chunks within one percent cause no writes and no events.
                if (newProgress != oldProgress){
                    LiveDownloadImpl.this.entity.setProgress(newProgress);
                    KLiveDownloadManager.getInstance(context).updateTask(LiveDownloadImpl.this.entity);
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onResolved(final String downId, final ResultCallback callback) {
                // Resolution runs off the calling thread, so ResultCallback.onResult is invoked
                // from a pool thread.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Passes consumerType as the type and liveId as the extra argument. A
                        // global listener must be set on the manager and must return a non-null
                        // result, or this run throws before the callback is reached.
                        LiveParamEntity param = KLiveDownloadManager.getInstance(context).getGlobalListener().resolveParam(downId, entity.getConsumerType(), entity.getLiveId());
                        LiveDownloadImpl.this.entity.setClassId(param.classId);
                        // classId is stored on the entity before the callback. exStr, exParam and
                        // downId from the result are not passed on.
                        callback.onResult(param.classId, param.param, param.customer, null);
                    }
                });
            }
        });
    }

    @Override
    public void initDownload(Context context, String downId, String cachePath, long allSize, ProgressListener callback) {
        super.initDownload(context, downId, cachePath, allSize, callback);
    }

    @Override
    public void cleanDownload(){
        super.cleanDownload();
        //恢复到未下载的状态
        entity.setDownStatus(0);
        entity.setProgress(0);
        entity.setAllSize(0l);
        entity.setFinishedSize(0l);
        entity.setClassId("");
        entity.setStartDownLoadTime(0);
        Log.d("@@@ KLiveDownLoadImpl", "clean() called");
    }

    @Override
    public void startDownload(boolean isStart) {
        super.startDownload(isStart);
    }

    @Override
    public void stopDownload() {
        super.stopDownload();
    }

    public DownloadListener getListener(){
        return this.listener;
    }

    public void setListener(DownloadListener listener){
        this.listener = listener;
    }

    /**
     * Records the first start time only once: the value is written only when none is set and the
     * argument is non-zero. Calling it again keeps the original time, and the change is not saved
     * here.
     */
    public void setStartTimeIfUnset(long installedlist) {
       if (entity.getStartDownLoadTime() ==0&&installedlist!=0){
           //初始化开始下载的时间
           entity.setStartDownLoadTime(installedlist);
       }
    }
}
