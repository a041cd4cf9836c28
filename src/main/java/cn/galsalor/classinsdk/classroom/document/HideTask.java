package cn.galsalor.classinsdk.classroom.document;

import java.util.TimerTask;

/**
 * Hides the audio view's floating controls while it plays.
 */
class HideTask extends TimerTask {
    final DocumentAudioView audioView;

    HideTask(DocumentAudioView audioView) {
        this.audioView = audioView;
    }

    @Override
    public void run() {
        audioView.post(audioView::hideFloatingLayer);
    }
}
