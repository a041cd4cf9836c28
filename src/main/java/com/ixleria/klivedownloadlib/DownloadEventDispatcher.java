/*
 * Relays one numeric event code to every listener in a single static list shared by the whole
 * process. The codes are 0 ready, 1 started, 2 paused, 4 error, 5 completed and 6 progress. Any
 * other code, including 3 and 7, reaches no listener. Listeners can only be added here, never
 * removed.
 */
package com.ixleria.klivedownloadlib;

import com.ixleria.klivedownloadlib.listener.DownloadListener;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadEventDispatcher {

    private static List<DownloadListener> listeners = new ArrayList<>();
    public static void addListener(DownloadListener listener){
        listeners.add(listener);
    }

    /**
     * The code is checked once per listener. An error event always passes -1, so only the task's
     * own listener sees the real error code. Adding a listener from inside a callback changes the
     * ArrayList while it is being iterated, and the iterator then throws
     * ConcurrentModificationException.
     */
    public static void dispatch(LiveDownloadEntity entity, int event){
        Iterator<DownloadListener> it = listeners.iterator();
        while (it.hasNext()){
            DownloadListener listener = it.next();
            switch (event){
                case 0:
                    listener.onDownloadReady(entity);
                    break;
                case 1:
                    listener.onStarted(entity);
                    break;
                case 2:
                    listener.onDownloadPaused(entity);
                    break;
                case 4:
                    listener.onDownloadError(entity,-1);
                    break;
                case 5:
                    listener.onDownloadCompleted(entity);
                    break;
                case 6:
                    listener.onDownloadProgress(entity);
                    break;
            }
        }
    }
}
