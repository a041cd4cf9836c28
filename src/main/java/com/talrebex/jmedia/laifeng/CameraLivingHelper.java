package com.talrebex.jmedia.laifeng;

import android.content.Context;

import com.talrebex.jmedia.laifeng.stream.sender.rtmp.RtmpSender;
import com.talrebex.jmedia.laifeng.ui.CameraLivingView;

/**
 * Publishes the student's camera and microphone to the room's media server (setLivingUrl, start,
 * stop). Plain stand-in: the camera preview runs in the living view, but there is no encoder or
 * RTMP sender, so start reports onConnecting and then onPublishFail.
 */
public class CameraLivingHelper {
    private final CameraLivingView livingView;
    private RtmpSender.OnSenderListener senderListener;
    private String livingUrl;
    private boolean videoState;
    private boolean audioState;
    private boolean push = true;

    private CameraLivingHelper(Builder builder) {
        this.livingView = builder.livingView;
    }

    public static class Builder {
        private Context context;
        private CameraLivingView livingView;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder livingView(CameraLivingView livingView) {
            this.livingView = livingView;
            return this;
        }

        public CameraLivingHelper build() {
            return new CameraLivingHelper(this);
        }
    }

    public void switchCamera(boolean front) {
        livingView.setFrontCamera(front);
    }

    public void setSenderListener(RtmpSender.OnSenderListener listener) {
        this.senderListener = listener;
    }

    public void setLivingUrl(String url) {
        this.livingUrl = url;
    }

    public void setVideoState(boolean open) {
        videoState = open;
    }

    public void setAudioState(boolean open) {
        audioState = open;
    }

    public boolean isPushVideo() {
        return livingView.isPushVideo();
    }

    public boolean isPushAudio() {
        return livingView.isPushAudio();
    }

    /** Whether publishing may run (false while the room is in the background). */
    public void isPush(boolean push) {
        this.push = push;
        if (push) {
            livingView.resume();
        } else {
            livingView.pause();
        }
    }

    public void start() {
        livingView.setPushState(videoState, audioState);
        if (senderListener != null && push && livingUrl != null) {
            senderListener.onConnecting();
            senderListener.onPublishFail();
        }
    }

    public void stop() {
        livingView.stop();
    }
}
