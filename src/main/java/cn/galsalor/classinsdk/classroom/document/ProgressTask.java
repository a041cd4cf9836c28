package cn.galsalor.classinsdk.classroom.document;

import java.util.TimerTask;

/**
 * Asks the audio view, on its handler, to show the playing position (message 1) and to report the playing
 * state once it plays (message 2).
 */
class ProgressTask extends TimerTask {
    final DocumentAudioView audioView;

    ProgressTask(DocumentAudioView audioView) {
        this.audioView = audioView;
    }

    @Override
    public void run() {
        audioView.handler.sendEmptyMessage(1);
        audioView.handler.sendEmptyMessage(2);
    }
}
