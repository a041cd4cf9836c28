package com.dramevel.koo_main.utils.linecontrol;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;

/**
 * Headset wire control: while a room is open, its media session takes the headset button presses,
 * so they do not start another player.
 */
public class HeadSetUtils {
    private static MediaSession session;

    public static void init(Context context) {
        if (session != null) {
            return;
        }
        session = new MediaSession(context, "HeadSetUtils");
        session.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                return true;
            }
        });
        session.setActive(true);
    }
}
