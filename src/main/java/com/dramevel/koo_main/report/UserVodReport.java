/*
 * Reports playback progress for recorded lessons on a timer, from one shared instance. initData
 * stores the activity, report object, identifiers and a listener, then starts the timer
 * immediately. Every ts seconds, onTimer asks the listener for percent and time, and report
 * broadcasts them with the window start before resetting that start to now. Unlike UserLiveReport,
 * stop leaves startRecodDate unchanged, and report checks only proObj and activity. A direct call
 * to report therefore still sends after stop.
 */
package com.dramevel.koo_main.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dramevel.koo_core.f.timer.ListenerTimerTask;
import com.dramevel.koo_core.f.timer.TimerListener;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.utils.url.UrlUtils;

import java.io.Serializable;
import java.util.Timer;

/**
 *    desc:定时上报回放的百分比和时间
 */
public class UserVodReport implements TimerListener{

    private Timer mTimer;
    private String liveid;
    private String userid;
    private String sep;
    private Object proObj;
    private int ts = 60;
    private String userip;
    private String dev = Build.MODEL;
    /**
     * Epoch milliseconds, sent as is; UserLiveReport sends seconds instead.
     */
    private long startRecodDate = -1;
    private Activity activity;
    private String appid;

    private OnUserVodReportListener onUserVodReportListener;

    private UserVodReport() {

    }

    //获取数据的监听器
    public interface OnUserVodReportListener
    {
        int getPercent();
        int getTime();
    }

    public Object getProObj() {
        return proObj;
    }

    public static UserVodReport getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * Ends by calling start, so calling it again restarts the timer with the new ts and listener.
     */
    public void initData(Activity context, Object proObj, String liveid, String userid, String sep, String appId, String ip,
                         int ts, OnUserVodReportListener onUserVodReportListener) {
        this.activity  = context;
        this.proObj = proObj;
        this.liveid = liveid;
        this.userid = userid;
        this.sep = sep;
        this.appid = appId;
        this.userip = ip;
        this.ts  = ts;
        this.onUserVodReportListener = onUserVodReportListener;
        dev = getDev();
        start();
    }

    private String getDev() {
        String model = Build.MODEL;
        model = model.replaceAll("", "");
        return model;
    }

    /**
     * Trims at the first colon, so "host:443" becomes "host"; initData stores its ip argument
     * untrimmed.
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

    public void report(int percent, long time){
        // Returns quietly until initData has supplied both a report object and an activity.
        if (proObj == null || activity == null){
            return;
        }

        KLog.debug("percent = " + percent + " time=" + time);
        Intent intent = new Intent();
        intent.setAction(ReportConfig.liveReportReceiver);
        Bundle bundle = new Bundle();
        bundle.putSerializable("", (Serializable) proObj);
        bundle.putInt("percent", percent);
        bundle.putString("liveid", liveid);
        bundle.putString("userid", userid);
        bundle.putString("", sep);
        bundle.putString("appid", appid);
        bundle.putString("userip", userip);
        bundle.putString("dev", dev);
        bundle.putLong("time", time);
        // The start of this report's window. After sending it moves to the current time, so each
        // report covers the time since the previous one or since start.
        bundle.putLong("startTime", startRecodDate);
        UrlUtils.setToken(bundle);

        intent.putExtras(bundle);
        activity.sendBroadcast(intent, UrlUtils.getToken());
        startRecodDate = System.currentTimeMillis();
    }


    public void start(){
        stop();
        mTimer = new Timer();
        ListenerTimerTask mTimerTask = new ListenerTimerTask(this);
        // The first tick comes after ts seconds rather than at once, so with ts 60 the first
        // report is sent a minute after initData.
        mTimer.schedule(mTimerTask, ts * 1000, ts * 1000);
        startRecodDate = System.currentTimeMillis();
    }

    public void stop(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onTimer() {

        int percent = 0;
        int time = 0;
        // Without a listener each tick does nothing, but the timer keeps running.
        if(onUserVodReportListener == null)
        {
            return;
        }
        else
        {
            percent = onUserVodReportListener.getPercent();
            // The int from getTime is widened to long when it is passed to report.
            time = onUserVodReportListener.getTime();
            report(percent, time);
        }

    }

    public enum  Singleton {
        INSTANCE;

        private UserVodReport singleton;

        Singleton() {
            singleton = new UserVodReport();
        }

        public UserVodReport getInstance() {
            return singleton;
        }
    }
}
