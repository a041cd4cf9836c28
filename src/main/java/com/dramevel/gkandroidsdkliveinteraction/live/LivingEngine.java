/*
 * Abstract interface for a live video room. The static factory picks the implementation, and the
 * abstract methods cover entering and leaving a room, giving views for local and remote video,
 * reporting device orientation, and starting or stopping the local preview and microphone.
 */
package com.dramevel.gkandroidsdkliveinteraction.live;

import android.content.Context;
import android.view.ViewGroup;

import com.dramevel.gkandroidsdkliveinteraction.callback.RoomListener;

public abstract class LivingEngine {

    /**
     * Both branches build a TrtcLivingEngine, so any engine string, including null or an unknown
     * name, gets the TRTC implementation.
     */
    public static LivingEngine create(Context context, String engine) {
        if ("TRTC".equals(engine)) {
            return new TrtcLivingEngine(context);
        } else {
            return new TrtcLivingEngine(context);
        }

    }

    public abstract void enterRoom(int sdkAppId, String userId, int roomId, String userSig, String privateKey,
                                   RoomListener listener);

    public abstract void updateOrientation(int orientation);

    public abstract void exitRoom();

    public abstract void setLocalContainer(ViewGroup container);

    public abstract void setRemoteContainer(ViewGroup container);

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void startAudio();

    public abstract void stopAudio();
}
