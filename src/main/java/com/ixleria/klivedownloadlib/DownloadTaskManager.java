/*
 * Keeps one in-memory download worker per download id, so repeated calls for the same id drive the
 * same worker. Entries are added on first use and never removed, and every worker is built with
 * the context from the first getInstance call.
 */
package com.ixleria.klivedownloadlib;

import android.content.Context;

import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.klivedownloadlib.impl.LiveDownloadImpl;

import java.util.HashMap;
import java.util.Map;

public class DownloadTaskManager {

    private Context context = null;
    private Map<String, LiveDownloadImpl> taskMap = null;


    private volatile static DownloadTaskManager  instance = null;

    private DownloadTaskManager(Context context) {
        this.context = context;
        taskMap = new HashMap<>();
    }

    public static DownloadTaskManager getInstance(Context context) {
        if (null == instance) {
            synchronized (DownloadTaskManager.class) {
                if (null == instance) {
                    instance = new DownloadTaskManager(context);
                }
            }
        }

        return instance;
    }


    /**
     * An existing worker keeps the entity it was created with; from the new entity only the start
     * time is passed on, through setStartTimeIfUnset.
     */
    LiveDownloadImpl getOrCreateTask(LiveDownloadEntity entity) {
        LiveDownloadImpl task = taskMap.get(entity.getDownId());

        if(task == null) {
            task = new LiveDownloadImpl(context,  entity);
            taskMap.put(entity.getDownId(), task);
        } else {
            task.setStartTimeIfUnset(entity.getStartDownLoadTime());
        }

        return task;
    }
}
