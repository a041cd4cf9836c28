package cn.galsalor.classinsdk.classroom.document;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * At the end of the media: starts again when looping is checked, else goes back to the start.
 */
class CompletionHandler implements IMediaPlayer.OnCompletionListener {
    final DocumentAudioView audioView;

    CompletionHandler(DocumentAudioView audioView) {
        this.audioView = audioView;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (audioView.loopCheckBox.isChecked()) {
            audioView.seekToPosition(0);
            audioView.play(false);
        } else {
            audioView.reset(false);
        }
    }
}
