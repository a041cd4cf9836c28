/*
 * Handles push callbacks: custom messages are parsed as JSON into PushMessage, and type 1 makes
 * XLog upload its logs. Alias results update the bindAlias flag in AppPreferences. Arrived
 * notifications are ignored.
 */
package com.ixleria.android;

import android.text.TextUtils;

import cn.jpush.android.api.NotificationMessage;

import com.google.gson.Gson;
import com.ixleria.android.model.PushMessage;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;
import com.ixleria.kpush.listener.OnPushMessageListener;
import com.ixleria.kpush.modle.KooCustomModel;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PushMessageListener implements OnPushMessageListener {
    @Override
    public void onNotifyMessageArrived(NotificationMessage notificationMessage) {

    }

    @Override
    public void onCustomMessage(KooCustomModel model) {
        if (model == null) {
            return;
        }
        // The model is logged in full before its message is checked, so empty messages still show
        // up in the log.
        XLog.info("KPUSH", "onTextMessage:" + model.toString());
        String customMsg = model.getMessage();
        if (TextUtils.isEmpty(customMsg)) {
            return;
        }
        try {
            Gson gson = new Gson();
            // Malformed JSON or a type mismatch throws and is caught below, where it is only
            // logged.
            PushMessage pushMessage = NBSGsonInstrumentation.fromJson(gson,customMsg, PushMessage.class);
            // Only type 1 triggers an action; every other type is parsed and dropped.
            if (pushMessage.getType() == 1) {
                XLog.uploadLog();
            }
        } catch (Exception e) {
            XLog.info("KPUSH", e.toString());
        }
    }

    @Override
    public void onAliasResult(int command, int errCode) {

        switch (command) {
            case 2:
                // Command 2 sets the flag only when errCode is 0; a failed command 2 leaves the
                // flag as it was.
                if (errCode == 0) {
                    AppPreferences.setBindAlias(true);
                }
                break;
            case 3:
                // Command 3 clears the flag whatever errCode is; any other command changes
                // nothing.
                AppPreferences.setBindAlias(false);
                break;
        }

    }
}
