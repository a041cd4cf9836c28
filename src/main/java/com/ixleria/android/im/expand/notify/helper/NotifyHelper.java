/*
 * Posts an Android Message with code 1030 on the shared RxBus for any subscriber handling that
 * code.
 */
package com.ixleria.android.im.expand.notify.helper;

import android.os.Message;

import com.ixleria.android.utils.rx.RxBus;

public class NotifyHelper {

    public static void refreshNotifyData() {
        Message msg = new Message();
        msg.what = 1030;
        RxBus.getInstance().post(msg);
    }
}
