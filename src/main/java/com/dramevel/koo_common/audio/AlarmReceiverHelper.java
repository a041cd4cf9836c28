/*
 * Watches system broadcasts for alarm-clock rings and phone calls and turns them into start/finish
 * callbacks on a StartStopListener. start stores the context, then builds one receiver and
 * registers it for every action in ALARM_ACTIONS. The receiver sorts each action by substring:
 * alarm alerts and a ringing phone call onStart, while alarm done, killed, cancel or an idle phone
 * call onFinished. The context, the receiver and the listener are held in static state, so only
 * one registration is tracked at a time. stop unregisters the receiver through the same stored
 * context.
 */
package com.dramevel.koo_common.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class AlarmReceiverHelper {

    private static Context appContext;
    // 系统闹钟相关广播
    private final static String[] ALARM_ACTIONS = {
            "com.android.deskclock.ALARM_ALERT",
            "com.android.alarmclock.ALARM_ALERT",
            "com.lge.clock.alarmclock.ALARM_ALERT",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT",
            "com.sonyericsson.alarm.ALARM_ALERT", "com.htc.android.worldclock" + ".ALARM_ALERT",
            "com.htc.worldclock.ALARM_ALERT", "com.lenovomobile.deskclock.ALARM_ALERT",
            "com.cn.google.AlertClock.ALARM_ALERT",
            "com.htc.android.worldclock.intent.action.ALARM_ALERT",
            "com.lenovo.deskclock.ALARM_ALERT",
            "com.oppo.alarmclock.alarmclock.ALARM_ALERT",
            "com.zdworks.android.zdclock.ACTION_ALARM_ALERT",
            "miui.deskclock.ACTION_ALARM",

            // 闹钟停止时的广播
            "com.android.deskclock.ALARM_DONE", "com.android.alarmclock.ALARM_DONE",
            "com.lge.clock.alarmclock.ALARM_DONE",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_DONE",
            "com.sonyericsson.alarm.ALARM_DONE", "com.htc.android.worldclock" + ".ALARM_DONE",
            "com.htc.worldclock.ALARM_DONE", "com.lenovomobile.deskclock.ALARM_DONE",
            "com.cn.google.AlertClock.ALARM_DONE",
            "com.htc.android.worldclock.intent.action.ALARM_DONE",
            "com.lenovo.deskclock.ALARM_DONE",
            "com.oppo.alarmclock.alarmclock.ALARM_DONE",
            "com.android.alarmclock.alarm_killed",
            "alarm_killed",
            "org.codeaurora.poweroffalarm.action.CANCEL_ALARM",

            TelephonyManager.ACTION_PHONE_STATE_CHANGED,
            Intent.ACTION_NEW_OUTGOING_CALL
    };
    private static BroadcastReceiver alarmReceiver;

    /**
     * 启动广播监听
     *
     * @param context
     * @param listener
     */
    public static void start(Context context, StartStopListener listener) {
        // This context is kept for both registration and stop, so stop must run against the same
        // object that start received.
        appContext = context;
        //创建广播对象
        createReceiver(listener);
    }

    /**
     * 广播监听注册
     */
    private static void registerReceiver(BroadcastReceiver receiver) {
        //指定广播过滤条件
        IntentFilter filter = new IntentFilter();
        // A single filter holds every vendor alarm action plus the two call actions, so one
        // receiver covers all of them.
        for (int i = 0; i < ALARM_ACTIONS.length; i++) {
            filter.addAction(ALARM_ACTIONS[i]);
        }
        //注册广播
        appContext.registerReceiver(receiver, filter);
    }

    private static void createReceiver(StartStopListener mStartStopListener) {
        // Each start replaces alarmReceiver, and stop unregisters only the one most recently
        // stored, so start should be paired with stop before it is called again.
        alarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VdsAgent.onBroadcastReceiver(this, context, intent);
                // The current call state is read from TelephonyManager rather than from the intent
                // extras. OFFHOOK matches no case, so answering a call produces no callback.
                if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                    // 获取电话服务
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    int callState = telephonyManager.getCallState();
                    switch (callState) {
                        // 无任何状态时
                        case TelephonyManager.CALL_STATE_IDLE:
                            if (mStartStopListener != null) {
                                mStartStopListener.onFinished();
                            }
                            break;
                        // 电话响铃时
                        case TelephonyManager.CALL_STATE_RINGING:
                            if (mStartStopListener != null) {
                                mStartStopListener.onStart();
                            }
                            break;
                    }

                } else if (intent.getAction().contains("ALARM_ALERT") || intent.getAction().contains("ACTION_ALARM")) {
                    if (mStartStopListener != null) {
                        mStartStopListener.onStart();
                    }
                } else if (intent.getAction().contains("ALARM_DONE") || intent.getAction().endsWith("killed") || intent.getAction().endsWith("CANCEL_ALARM")) {
                    if (mStartStopListener != null) {
                        mStartStopListener.onFinished();
                    }
                }
            }
        };
        registerReceiver(alarmReceiver);
    }

    /**
     * 停止广播监听
     */
    public static void stop() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That exception is caught and ignored here, so calling stop twice, or calling
        // it without start, does not crash.
        try {
            if (appContext != null) {
                appContext.unregisterReceiver(alarmReceiver);
            }
        } catch (Exception e) {
        }
    }
}
