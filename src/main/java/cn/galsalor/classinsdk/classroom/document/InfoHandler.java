/*
 * Watches the player's info callbacks and, on the first rendered audio, queues message 2 on the
 * audio view's handler; every other info code is ignored.
 */
package cn.galsalor.classinsdk.classroom.document;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * When the audio starts to render, the playing state is reported (message 2).
 */
class InfoHandler implements IMediaPlayer.OnInfoListener {
    static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    final DocumentAudioView audioView;

    InfoHandler(DocumentAudioView audioView) {
        this.audioView = audioView;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == MEDIA_INFO_AUDIO_RENDERING_START) {
            audioView.handler.sendEmptyMessage(2);
        }
        // Returns false whatever the code, even after queuing the message.
        return false;
    }
}
