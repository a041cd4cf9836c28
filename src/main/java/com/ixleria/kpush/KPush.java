/*
 * Singleton push client set up through chained setters and then started with init(), which
 * registers one broadcast receiver for three push-channel actions on the stored application
 * context. Each broadcast is sorted by action: a custom message becomes a KooCustomModel for the
 * message listener, an arrived notification goes to that same listener as a NotificationMessage,
 * and an opened notification goes to the handle listener. A listener left unset is skipped, and
 * each received action is logged when a log listener is set.
 */
package com.ixleria.kpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ixleria.kpush.listener.OnPushHandleListener;
import com.ixleria.kpush.listener.OnPushLogListener;
import com.ixleria.kpush.listener.OnPushMessageListener;
import com.ixleria.kpush.modle.KooCustomModel;

import cn.jpush.android.api.NotificationMessage;

/**
 * The app's push client. The push channel delivers its messages as broadcasts; init() registers
 * for them and hands each to the listeners that the app set.
 */
public class KPush {
    /**
     * These strings must equal the actions the push channel broadcasts; init() filters on the
     * three actions and dispatch compares against them.
     */
    public static final String ACTION_MESSAGE = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION = "cn.jpush.android.NOTIFICATION_CONTENT";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final KPush INSTANCE = new KPush();

    private Context context;
    private boolean debug;
    private int statusBarDrawable;
    private String appKey;
    private String alias;
    private OnPushHandleListener pushHandleListener;
    private OnPushLogListener pushLogListener;
    private OnPushMessageListener pushMessageListener;

    public static KPush getInstance() {
        return INSTANCE;
    }

    public KPush context(Context context) {
        // Keeps the application context for the receiver that init() registers; this must run
        // before init(), which calls registerReceiver on this field.
        this.context = context.getApplicationContext();
        return this;
    }

    public KPush enableDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public KPush setStatusBarDrawable(int drawable) {
        this.statusBarDrawable = drawable;
        return this;
    }

    public KPush setJPushAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public KPush pushHandleListener(OnPushHandleListener listener) {
        this.pushHandleListener = listener;
        return this;
    }

    public KPush setPushLogListener(OnPushLogListener listener) {
        this.pushLogListener = listener;
        return this;
    }

    public KPush setPushMessageListener(OnPushMessageListener listener) {
        this.pushMessageListener = listener;
        return this;
    }

    public void init() {
        IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
        filter.addAction(ACTION_NOTIFICATION);
        filter.addAction(ACTION_OPENED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch(context, intent);
            }
        };
        // From API 33 the not-exported flag is passed, so only broadcasts from the app itself or
        // the system reach the receiver; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        log("init appKey=" + appKey);
    }

    private void dispatch(Context context, Intent intent) {
        String action = intent.getAction();
        log("receive " + action);
        if (ACTION_MESSAGE.equals(action)) {
            if (pushMessageListener != null) {
                pushMessageListener.onCustomMessage(new KooCustomModel(
                        intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_EXTRA)));
            }
        } else {
            // Read once for both notification actions; the cast expects a NotificationMessage, and
            // a missing extra hands null to the listener.
            NotificationMessage message = (NotificationMessage) intent.getSerializableExtra(EXTRA_NOTIFICATION);
            if (ACTION_NOTIFICATION.equals(action)) {
                if (pushMessageListener != null) {
                    pushMessageListener.onNotifyMessageArrived(message);
                }
            } else if (pushHandleListener != null) {
                pushHandleListener.onHandle(context, message);
            }
        }
    }

    /**
     * The alias is bound with the push channel; no channel is connected here, so no result comes
     * back to onAliasResult.
     */
    public void bindAlias(String alias) {
        this.alias = alias;
        log("bindAlias " + alias);
    }

    public void unBindAlias() {
        // The old alias is logged before the field is cleared.
        log("unBindAlias " + alias);
        this.alias = null;
    }

    /**
     * Log lines are dropped when no log listener is set.
     */
    private void log(String msg) {
        if (pushLogListener != null) {
            pushLogListener.onPushLog(msg);
        }
    }
}
