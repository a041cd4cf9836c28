/*
 * Lazily creates a single Handler bound to the main looper, built under a class lock with
 * double-checked null tests, so that work posted through it runs on the UI thread whichever thread
 * obtains it.
 */
package com.dramevel.gkdownloadlib.main;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {
    private static MainThreadHandler mInstance;
    public static MainThreadHandler getInstance(){
        if(mInstance==null){
            synchronized (MainThreadHandler.class){
                if(mInstance==null){
                    mInstance=new MainThreadHandler();
                }
            }
        }
        return mInstance;
    }
    private MainThreadHandler(){
        // The handler binds to the main looper rather than the calling thread's looper, so
        // getInstance works from threads that have no looper.
        super(Looper.getMainLooper());
    }
}
