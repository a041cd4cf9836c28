/*
 * Opens a team chat for a team id through NimUIKit.
 */
package com.ixleria.android.im.session;

import android.content.Context;

import com.ixleria.android.im.uikit.api.NimUIKit;

/**
 * 从课程服务等页面打开班级群聊
 */
public class SessionHelper {
    public static void startTeamSession(Context context, String tid) {
        NimUIKit.startTeamSession(context, tid);
    }
}
