// Stand-in for the NetEase NIM IM SDK (the versions the app uses are not served): members the app calls; talks to stubs/com/ixleria/imserver over a socket.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import org.json.JSONArray;

import java.util.ArrayList;

public class MemberChangeAttachment extends NotificationAttachment {
    public ArrayList<String> getTargets() {
        ArrayList<String> list = new ArrayList<>();
        JSONArray a = data == null ? null : data.optJSONArray("targets");
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optString(i));
        }
        return list;
    }
}
