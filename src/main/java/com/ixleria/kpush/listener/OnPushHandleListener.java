package com.ixleria.kpush.listener;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;

/** Called when the user opens a push notification. */
public interface OnPushHandleListener {
    void onHandle(Context context, NotificationMessage pushModel);
}
