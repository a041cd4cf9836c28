// Stand-in for the NetEase NIM IM SDK (the versions the app uses are not served): members the app calls; talks to stubs/com/ixleria/imserver over a socket.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONObject;

/** A team event (member joined, left, muted...), sent by the IM server. */
public class NotificationAttachment implements MsgAttachment {
    protected NotificationType type = NotificationType.undefined;
    protected JSONObject data;

    public NotificationType getType() {
        return type;
    }

    public void read(NotificationType type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toJson(boolean send) {
        return data == null ? "{}" : data.toString();
    }
}
