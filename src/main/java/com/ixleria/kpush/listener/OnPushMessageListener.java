/*
 * Callbacks for push events: a notification that arrived, a custom message wrapped in
 * KooCustomModel, and the result of an alias command as two int codes.
 */
package com.ixleria.kpush.listener;

import com.ixleria.kpush.modle.KooCustomModel;

import cn.jpush.android.api.NotificationMessage;

public interface OnPushMessageListener {
    void onNotifyMessageArrived(NotificationMessage notificationMessage);

    void onCustomMessage(KooCustomModel model);

    void onAliasResult(int command, int errCode);
}
