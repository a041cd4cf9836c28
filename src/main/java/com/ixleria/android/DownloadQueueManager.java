/*
 * Keeps one app-wide FIFO of pending downloads, mixing recorded items (IxleriaDownLoadInfo) and
 * live replays (LiveDownloadEntity), and runs them one at a time. enqueue adds to the tail and
 * starts work only when the queue was empty; startDownload hands the current head to
 * DownloadFacade or KLiveDownloadManager without removing it. The download listeners call
 * removeHead and then startDownload when a task ends, so the head stays in place until its task
 * finishes or fails. The remove methods take items out by id and then call startDownload again.
 */
package com.ixleria.android;

import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.download.UmengTracker;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 直播和点播的下载队列控制器
 */
public class DownloadQueueManager {
    /**
     * The JVM builds the single instance once, the first time InstanceHolder is initialized, so
     * nothing is created until getInstance is first called.
     */
    public static DownloadQueueManager getInstance() {
        return DownloadQueueManager.InstanceHolder.instance;
    }

    public static class InstanceHolder {
        private static final DownloadQueueManager instance = new DownloadQueueManager();
    }

    /**
     * Holds both IxleriaDownLoadInfo and LiveDownloadEntity items. The head is the item being
     * downloaded and the rest wait behind it.
     */
    private Queue<Object> downloadQueue = new LinkedList<>();

    /**
     * Every match is removed, not just the first: recorded items match on String.valueOf of their
     * knowledgeId, live items on downId. For example, ids ["12"] remove a video whose knowledgeId
     * is 12 and any live entity whose downId is "12".
     */
    public void removeByIds(List<String> knowledgeIds) {
        try {
            Iterator<Object> iterator = downloadQueue.iterator();
            while (iterator.hasNext()) {
                Object endObj = iterator.next();
                if (endObj instanceof IxleriaDownLoadInfo) {
                    IxleriaDownLoadInfo video = (IxleriaDownLoadInfo) endObj;
                    if (knowledgeIds.contains(String.valueOf(video.getKnowledgeId()))) {
                        iterator.remove();
                    }
                } else if (endObj instanceof LiveDownloadEntity) {
                    LiveDownloadEntity downloadEntity = (LiveDownloadEntity) endObj;
                    if (knowledgeIds.contains(downloadEntity.getDownId())) {
                        iterator.remove();
                    }
                }

            }
            // startDownload runs even when nothing was removed; if the head survived, it is handed
            // to its downloader again.
            startDownload();
        } catch (Exception ignored) {
        }
    }

    /**
     * The head is read but not removed, so calling this twice without removeHead starts the same
     * item twice.
     */
    public void startDownload() {
        XLog.debug("@@@ DownLoadQueueMgr", "startDownLoad: ");
        if (downloadQueue.isEmpty()) {
            return;
        }
        Object object = downloadQueue.element();
        // LinkedList accepts null elements, so a null head is possible; it is logged and nothing
        // starts.
        if (object == null) {
            XLog.warn(XLog.DOWNLOAD_VIDEO_TAG, "downloadingQueue.element() object == null");
            return;
        }
        // Items of any other type sit at the head without being started, and the queue does not
        // move until something removes them.
        if (object instanceof IxleriaDownLoadInfo) {
            IxleriaDownLoadInfo video = (IxleriaDownLoadInfo) object;
            XLog.debug("@@@ DownLoadQueueMgr", "startDownLoad: lb name = " + video.getName());
            DownloadFacade.startTask(video);
        } else if (object instanceof LiveDownloadEntity) {
            LiveDownloadEntity liveDownloadEntity = (LiveDownloadEntity) object;
            XLog.debug("@@@ DownLoadQueueMgr", "startDownLoad: zb name = " + liveDownloadEntity.getTitle());
            KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).start(AppPreferences.isLiantongFree(), liveDownloadEntity);
        }
    }

    /**
     * isStart is read before offer, so only an item added to an empty queue starts right away. For
     * example, size 0 becomes 1 and startDownload runs; with size 2 the item waits.
     */
    public void enqueue(Object object) {
        boolean isStart = downloadQueue.size() == 0;
        downloadQueue.offer(object);
        if (isStart) {
            startDownload();
        } else {
            // Live items that do not start at once are still handed to the live manager's own
            // enqueue, while recorded items reach DownloadFacade only when they become the head.
            if (object instanceof LiveDownloadEntity) {
                LiveDownloadEntity liveDownloadEntity = (LiveDownloadEntity) object;
                KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).enqueue(liveDownloadEntity);
            }
        }

        // Anything that is not a LiveDownloadEntity is tracked as a video download.
        if (object instanceof LiveDownloadEntity) {
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "download_gk_live");
        } else {
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "download_video");
        }

    }

    /**
     * poll returns null on an empty queue instead of throwing, and nothing new starts here, so
     * callers follow it with startDownload.
     */
    public void removeHead() {
        downloadQueue.poll();
        XLog.debug("@@@ DownLoadQueueMgr", "remove: curSize = " + downloadQueue.size());
    }

    public void removeLive(LiveDownloadEntity entity) {
        try {
            Object removeObj = null;
            Iterator<Object> iterator = downloadQueue.iterator();
            while (iterator.hasNext()) {
                Object endObj = iterator.next();
                if (endObj instanceof LiveDownloadEntity) {
                    LiveDownloadEntity downloadEntity = (LiveDownloadEntity) endObj;
                    // Only the first live entity with an equal downId is taken; a null downId on a
                    // queued entity throws, and the catch below drops it.
                    if (downloadEntity.getDownId().equals(entity.getDownId())) {
                        removeObj = endObj;
                        break;
                    }
                }
            }
            // When nothing matched, removeObj is null and remove(null) leaves the queue unchanged
            // unless it holds a null entry.
            downloadQueue.remove(removeObj);
            startDownload();
            XLog.debug("@@@ DownLoadQueueMgr", "removeGK: curSize = " + downloadQueue.size());
        } catch (Exception e) {

        }
    }

    /**
     * Only the first recorded item with the same knowledgeId is removed; live items are skipped.
     */
    public void removeVideo(IxleriaDownLoadInfo video) {
        try {
            Iterator<Object> iterator = downloadQueue.iterator();
            while (iterator.hasNext()) {
                Object endObj = iterator.next();
                if (endObj instanceof IxleriaDownLoadInfo) {
                    IxleriaDownLoadInfo downloadVideo = (IxleriaDownLoadInfo) endObj;
                    if (video.getKnowledgeId() == downloadVideo.getKnowledgeId()) {
                        iterator.remove();
                        break;
                    }
                }
            }
            startDownload();
        } catch (Exception e) {

        }
    }

    /**
     * Only the queue is emptied; neither DownloadFacade nor the live manager is called, so a task
     * already running is not touched.
     */
    public void clearQueue() {
        downloadQueue.clear();
    }

    public boolean isQueueEmpty() {
        return downloadQueue.isEmpty();
    }

}
