/*
 * Turns an ijk player error into a logged, delayed retry: the audio view is marked unprepared and
 * a message is queued on its handler.
 */
package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classin.logger.EOLogger;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A player error loads the media again after 3 s (message 3).
 */
class ErrorHandler implements IMediaPlayer.OnErrorListener {
    final DocumentAudioView audioView;

    ErrorHandler(DocumentAudioView audioView) {
        this.audioView = audioView;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        EOLogger.i("document", "audio error what=" + what + " extra=" + extra);
        // Cleared here; PreparedHandler sets it true again once the retried load is prepared.
        audioView.prepared = false;
        audioView.handler.sendEmptyMessageDelayed(3, 3000);
        return true;
    }
}
