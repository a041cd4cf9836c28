package cn.galsalor.classinsdk.classroom.document;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Once the media is prepared: marks the view loaded, shows the duration, applies the volume and speed and
 * the position asked for before, and plays if asked to.
 */
class PreparedHandler implements IMediaPlayer.OnPreparedListener {
    final DocumentAudioView audioView;

    PreparedHandler(DocumentAudioView audioView) {
        this.audioView = audioView;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        audioView.prepared = true;
        audioView.setLoad(true);
        audioView.floatingDuration.setText(audioView.getDocumentUtils().formatTime(audioView.getDuration()));
        audioView.setMediaVoice(audioView.mediaVolume);
        audioView.setAudioSpeed(audioView.getPlaySpeed());
        audioView.seekToPosition(audioView.playPosition);
        if (audioView.playbackStatus == 1) {
            audioView.play(false);
        } else {
            mp.pause();
        }
        audioView.getDocumentViewListener().onDocumentLoaded(audioView.documentView);
    }
}
