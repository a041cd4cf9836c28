/*
 * Public entry point for starting, queueing, pausing and removing downloads: it records each
 * entity's status through DownloadDbManager, drives the matching worker from DownloadTaskManager,
 * and holds a partial wake lock after a download is started. Lookups and summaries are scoped to
 * the owner id stored by setIds, so that call is needed before them. start, enqueue, pause, remove
 * and the bulk methods swallow their exceptions, so failures show up only as missing rows or a
 * worker that did not change state.
 */
package com.ixleria.klivedownloadlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.dramevel.gkdownloadlib.EnvironmentType;
import com.dramevel.gkdownloadlib.config.ServerConfig;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.ixleria.klivedownloadlib.entity.LiveDownloadProduct;
import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.listener.LiveParamResolver;
import com.ixleria.klivedownloadlib.impl.LiveDownloadImpl;

import java.util.List;

public class KLiveDownloadManager {

    /**
     * One lock for the whole manager: acquireWakeLock creates it only while the field is null, and
     * pause, remove, removeAll and pauseAll each release it and clear the field.
     */
    private PowerManager.WakeLock wakeLock = null;

    private Context context = null;

    private volatile static KLiveDownloadManager instance = null;

    /**
     * Every database lookup below filters by this id; it is null until setIds runs.
     */
    private String ownerId;
    private String userKey;

    private LiveParamResolver globalListener  ;


    private KLiveDownloadManager(Context context) {
        this.context = context;
    }

    public static KLiveDownloadManager getInstance(Context context) {
        if (null == instance) {
            synchronized (KLiveDownloadManager.class) {
                if (null == instance) {
                    instance = new KLiveDownloadManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * 环境切换
     * @param environmentType
     */
    public void setEnvironment(EnvironmentType environmentType) {
        ServerConfig.switchEnvironment(environmentType);
    }


    public void setIds(String  ownerId , String userKey) {
        this.ownerId = ownerId;
        this.userKey = userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setGlobalListener(LiveParamResolver liveParamResolver) {
        this.globalListener = liveParamResolver ;
    }

    public void registerCallback(DownloadListener downloadListener) {
        DownloadEventDispatcher.addListener(downloadListener);
    }

    public LiveParamResolver getGlobalListener() {
        return globalListener;
    }

    private LiveDownloadImpl getTask(LiveDownloadEntity entity) {
        return DownloadTaskManager.getInstance(context).getOrCreateTask(entity);
    }

    public LiveDownloadEntity findTask(String downId) {
        return DownloadDbManager.getInstance(context).findEntity(downId, this.ownerId);
    }



    /**
     * 0 when no stored row exists for this downId and owner.
     */
    public int getStatus(String downId) {
        LiveDownloadEntity entity = findTask(downId);
        return entity!= null ? entity.getDownStatus() : 0 ;
    }

    public List<LiveDownloadEntity> getAllTasks(){
        return DownloadDbManager.getInstance(context).findTasksByOwner(this.ownerId);
    }

    public List<LiveDownloadProduct> getSummaries(){
        return DownloadDbManager.getInstance(context).querySummaries(this.ownerId);
    }

    public List<LiveDownloadEntity> getTasksByProduct(long productId){
        return DownloadDbManager.getInstance(context).findByProductAndOwner(productId, this.ownerId);
    }

    public List<LiveDownloadEntity> getFinishedTasksByProduct(long productId){
        return DownloadDbManager.getInstance(context).findFinishedByProduct(this.ownerId, productId);
    }




    /**
     * If the lookup returns null, the loop in removeAll throws inside its own try and nothing is
     * removed.
     */
    public void removeFinishedByProduct(long productId) {
        try {
            removeAll(DownloadDbManager.getInstance(context).findFinishedByProduct(this.ownerId, productId));
        }catch (Exception e) {

        }
    }




    public void start(Boolean isWifi , LiveDownloadEntity entity) {
        try {
           Log.d("@@@ KLiveDownloadMgr" , "start: " + entity.getTitle());
            // A stored row takes the place of the caller's entity: its status becomes 1 and it is
            // what the worker is looked up with. A new entity gets the current time as start time
            // and status 1 before it is inserted.
            LiveDownloadEntity localEntity = findTask(entity.getDownId());
            if(localEntity == null) {
                entity.setStartDownLoadTime(System.currentTimeMillis());
                entity.setDownStatus(1);
                saveTask(entity);
            } else {
                localEntity.setDownStatus(1);
                updateTask(localEntity);
                entity = localEntity;
            }
            // The wake lock is taken only after startDownload returns; if anything before it
            // throws, the catch skips acquireWakeLock.
            getTask(entity).startDownload(isWifi);
            acquireWakeLock();

        } catch(Exception e) {

        }
    }

    public void enqueue(LiveDownloadEntity entity) {

        try {
            Log.d("@@@ KLiveDownloadMgr" , "enqueue: " + entity.getTitle());
            // Same lookup as start, but status 3 is stored and the worker is not started; only its
            // listener, if set, gets onWaiting with the stored or new entity.
            LiveDownloadEntity localEntity = findTask(entity.getDownId());
            if(localEntity == null) {
                entity.setStartDownLoadTime(System.currentTimeMillis());
                entity.setDownStatus(3);
                saveTask(entity);
            } else {
                localEntity.setDownStatus(3);
                updateTask(localEntity);
                entity = localEntity;
            }
            DownloadListener listener = getTask(entity).getListener();
            if(listener!=null) {
                listener.onWaiting(entity);
            }
        } catch(Exception e) {

        }

    }



    private void saveTask(LiveDownloadEntity entity) {
        try {
            DownloadDbManager.getInstance(context).insert(entity);
        } catch (Exception e) {

        }

    }

    public void updateTask(LiveDownloadEntity entity) {
        try {
            DownloadDbManager.getInstance(context).update(entity);
        } catch (Exception e) {

        }
    }

    public void pause(LiveDownloadEntity entity) {
        try {
            // getTask creates a worker first if none exists for this downId, so stopDownload
            // always has a worker to act on.
            getTask(entity).stopDownload();
            releaseWakeLock();
        } catch(Exception e) {

        }

    }

    public void remove(LiveDownloadEntity entity) {
        try {
            Log.d("@@@ KLiveDownloadMgr" , "remove: " + entity.getTitle());
            // The worker is cleaned before the row is deleted; it stays in DownloadTaskManager's
            // map, so a later start with the same downId reuses it.
            LiveDownloadImpl task = getTask(entity);
            task.cleanDownload();
            DownloadDbManager.getInstance(context).delete(entity);
            releaseWakeLock();
        } catch(Exception e) {

        }

    }

    public void removeAll(List<LiveDownloadEntity> entities) {
        try {
            // Each remove already releases the wake lock, so the release after the loop finds the
            // field null unless the list was empty.
            for (LiveDownloadEntity entity : entities) {
                remove(entity);
            }
            releaseWakeLock();
        } catch(Exception e) {

        }
    }

    public void setTaskListener(LiveDownloadEntity entity,  DownloadListener DownloadListener) {
        // Not wrapped in try, so errors from the worker reach the caller.
        getTask(entity).setListener(DownloadListener);
    }

    /**
     * Only stores the rows in one transaction; no worker is created and no status is set.
     */
    public void saveAll(List<LiveDownloadEntity> entities) {
        try {
            DownloadDbManager.getInstance(context).insertAll(entities);
        } catch (Exception e) {

        }
    }

    public void pauseAll() {
        try {
            // Only the owner's rows with statuses 0 to 5 are paused; a null result makes the loop
            // throw and every pause is skipped.
            List<LiveDownloadEntity> entities = DownloadDbManager.getInstance(context).findTasksByOwner(this.ownerId);
            for (LiveDownloadEntity entity : entities) {
                pause(entity);
            }
            releaseWakeLock();

        } catch (Exception e) {

        }

    }

    public List<LiveDownloadEntity> getTasksOfType() {
        return DownloadDbManager.getInstance(context).findByOwnerAndType(this.ownerId);
    }

    //----------------------------------------------- Wake Lock实现----------------------------------------------


    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        try {
            Log.i("KLive", "acquireWakeLock");
            // Creates and acquires only when the field is null; after the timeout the field stays
            // set, so later starts do not re-acquire until a release clears it.
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
                    if (wakeLock != null) {
                        // 60 * 60 * 1000 = 3,600,000 ms, one hour, after which the system releases
                        // the lock by itself.
                        wakeLock.acquire(60 * 60 * 1000);
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    private void releaseWakeLock() {
        try {
            Log.i("KLive", "releaseWakeLock");
            if (wakeLock != null) {
                // Releasing a lock that has already timed out throws, so only a held lock is released.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                // Clearing the field lets the next acquireWakeLock create and acquire a fresh
                // lock.
                wakeLock = null;
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }
}
