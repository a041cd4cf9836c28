/*
 * Broadcasts live-watching time reports from one shared instance. initData stores the activity,
 * report object and identifiers. start then schedules a Timer every ts seconds and opens a time
 * window. Each tick broadcasts the window's begin and end in seconds and moves its start forward
 * to the end. reportProForClassStop sends the last window when a class ends, and stop cancels the
 * timer and closes the window, after which both report methods return without sending. Every
 * broadcast uses ReportConfig.liveReportReceiver and reaches only receivers holding the
 * UrlUtils.getToken() permission.
 */
package com.dramevel.koo_main.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dramevel.koo_core.f.timer.ListenerTimerTask;
import com.dramevel.koo_core.f.timer.TimerListener;
import com.dramevel.koo_main.utils.url.UrlUtils;

import java.io.Serializable;
import java.util.Timer;

public class UserLiveReport  implements TimerListener{

    private Timer mTimer;
    private String liveid;
    private String userid;
    private String sep;
    private Object proObj;
    private int ts = 60;
    /**
     * Window start in epoch milliseconds; -1 means no window is open, and both report methods skip
     * while it is negative.
     */
    private long startRecodDate = -1;
    private long lastReocdDate ;
    private Activity activity;
    private String appid;
    private String userip;
    private String dev = Build.MODEL;
    private OnUserLiveReportListener onUserLiveReportListener;

    public void setOnUserLiveReportListener(OnUserLiveReportListener onUserLiveReportListener) {
        this.onUserLiveReportListener = onUserLiveReportListener;
    }

    private UserLiveReport() {

    }

    public Object getProObj() {
        return proObj;
    }

    public static UserLiveReport getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * Drops a port suffix at the first colon, so "host:443" becomes "host". initData stores its ip
     * argument without this trimming.
     */
    public void setIp(String ip)
    {
        if(ip.contains(":"))
        {
            userip = ip.substring(0, ip.indexOf(":"));
        }else{
            userip = ip;
        }

    }

    /**
     * Resets the window to -1 without starting the timer, so nothing is reported until start is
     * called.
     */
    public void initData(Activity activity, Object proObj, String liveid, String userid, String sep, int ts,
                         String appId, String ip) {
        this.activity = activity;
        this.proObj = proObj;
        this.liveid = liveid;
        this.userid = userid;
        this.sep = sep;
        startRecodDate = -1;
        this.ts = ts;
        this.appid = appId;
        this.userip = ip;
        dev = getDev();

    }

    private String getDev() {
        String model = Build.MODEL;
        model = model.replaceAll("", "");
        return model;
    }

    //定时上报数据
    private void reportPro()
    {
        if (startRecodDate < 0){
            return;
        }
        lastReocdDate = System.currentTimeMillis();
        if(activity != null)
        {
            Intent intent = new Intent();
            intent.setAction(ReportConfig.liveReportReceiver);
            Bundle bundle = new Bundle();
            bundle.putSerializable("", (Serializable) proObj);
            // Times are sent in whole seconds. Example: a start of 1,000,500 ms and a current time
            // of 1,060,900 ms send begints 1000 and endts 1060.
            bundle.putLong("begints", startRecodDate/1000);
            bundle.putLong("endts", lastReocdDate/1000);
            // A negative ts is made positive before sending and keeps that value from then on.
            if(ts < 0){
                ts = Math.abs(ts);
            }
            bundle.putInt("", ts);
            bundle.putString("liveid", liveid);
            bundle.putString("userid", userid);
            bundle.putString("", sep);
            bundle.putString("appid", appid);
            bundle.putString("userip", userip);
            bundle.putString("dev", dev);

            UrlUtils.setToken(bundle);

            intent.putExtras(bundle);
            activity.sendBroadcast(intent, UrlUtils.getToken());
            // Moving the start to the end time makes the next window begin where this one ended,
            // so consecutive windows never overlap.
            startRecodDate = lastReocdDate;

            if(onUserLiveReportListener != null)
            {
                onUserLiveReportListener.onReportListener();
            }
        }
    }

    //结束课程的时候上报数据
    public void reportProForClassStop()
    {
        // Sends only while a window is open and a timer exists. Unlike reportPro, it neither moves
        // the window start nor cancels the timer.
        if (startRecodDate < 0 || mTimer == null){
            return;
        }
        lastReocdDate = System.currentTimeMillis();
        if(activity != null && proObj != null)
        {
            Intent intent = new Intent();
            intent.setAction(ReportConfig.liveReportReceiver);
            Bundle bundle = new Bundle();
            bundle.putSerializable("", (Serializable) proObj);
            bundle.putLong("begints", startRecodDate/1000);
            bundle.putLong("endts", lastReocdDate/1000);
            // The duration comes from the whole-second values. Example: begints 1000 and endts
            // 1042 give 42, and a negative result is sent as its absolute value.
            int state = (int)(lastReocdDate/1000 - startRecodDate/1000);

            bundle.putInt("", state < 0 ? Math.abs(state) : state);
            bundle.putString("liveid", liveid);
            bundle.putString("userid", userid);
            bundle.putString("", sep);
            bundle.putString("appid", appid);
            bundle.putString("userip", userip);
            bundle.putString("dev", dev);

            UrlUtils.setToken(bundle);

            intent.putExtras(bundle);
            activity.sendBroadcast(intent, UrlUtils.getToken());

            if(onUserLiveReportListener != null)
            {
                onUserLiveReportListener.onReportListener();
            }
        }
    }

    /**
     * Calling stop first leaves only one timer running. The first tick comes after ts seconds
     * rather than at once, so with ts 60 the first report is sent a minute after start.
     */
    public void start(){
        stop();
        mTimer = new Timer();
        ListenerTimerTask mTimerTask = new ListenerTimerTask(this);
        mTimer.schedule(mTimerTask, ts * 1000, ts * 1000);
        startRecodDate = System.currentTimeMillis();
    }

    public void stop(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        startRecodDate = -1;
    }

    @Override
    public void onTimer() {
        reportPro();
        // Shifts the window start again after reportPro, including when no activity is set and
        // reportPro sent nothing.
        startRecodDate = lastReocdDate;
    }

    /**
     * The enum constant builds its UserLiveReport once, when the enum is first used, and
     * getInstance always returns that same object.
     */
    public enum  Singleton {
        INSTANCE;

        private UserLiveReport singleton;

        Singleton() {
            singleton = new UserLiveReport();
        }

        public UserLiveReport getInstance() {
            return singleton;
        }
    }

    /**
     * Called after each report broadcast is actually sent.
     */
    public interface OnUserLiveReportListener {
        void onReportListener();
    }

}
