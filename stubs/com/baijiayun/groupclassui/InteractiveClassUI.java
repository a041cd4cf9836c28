// Stand-in for the vendor's group-class UI entry (com.baijiayun.groupclassui, not served): enterRoom checks the room
// id and sign and opens the room screen (InteractiveClassActivity); a bad request is reported to the listener.
package com.baijiayun.groupclassui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;

public class InteractiveClassUI {

    public interface InteractiveClassEnterRoomListener {
        void onError(String errorMessage);
    }

    public static class LiveRoomUserModel {
        final String name;
        final String avatar;
        final String number;
        final LPConstants.LPUserType type;

        public LiveRoomUserModel(String name, String avatar, String number, LPConstants.LPUserType type) {
            this.name = name;
            this.avatar = avatar;
            this.number = number;
            this.type = type;
        }
    }

    public static void enterRoom(Context context, long roomId, String sign, LiveRoomUserModel user,
                                 InteractiveClassEnterRoomListener listener) {
        if (roomId <= 0 || TextUtils.isEmpty(sign)) {
            listener.onError("房间号或签名无效");
            return;
        }
        if (TextUtils.isEmpty(user.number)) {
            listener.onError("用户编号为空");
            return;
        }
        Intent intent = new Intent(context, InteractiveClassActivity.class)
                .putExtra(InteractiveClassActivity.EXTRA_ROOM_ID, roomId)
                .putExtra(InteractiveClassActivity.EXTRA_SIGN, sign)
                .putExtra(InteractiveClassActivity.EXTRA_DOMAIN, LiveSDK.customEnvironmentPrefix)
                .putExtra(InteractiveClassActivity.EXTRA_USER_NAME, user.name)
                .putExtra(InteractiveClassActivity.EXTRA_USER_NUMBER, user.number)
                .putExtra(InteractiveClassActivity.EXTRA_USER_TYPE, user.type.ordinal())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
