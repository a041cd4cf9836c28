package com.talrebex.jmedia.laifeng.stream.sender.rtmp;

/**
 * Sender of the published stream; only its listener is used by the rooms.
 */
public class RtmpSender {

    public interface OnSenderListener {
        void onConnecting();

        void onConnected();

        void onDisConnected();

        void onPublishFail();

        void onNetGood();

        void onNetBad();
    }
}
