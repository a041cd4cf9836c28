package cn.galsalor.classinsdk.classroom.document;

import android.view.View;

/**
 * The floating layer's sync box switches the editor's sync mode like the bottom one.
 */
class CoderSyncCheckListener implements View.OnClickListener {
    final DocumentCoderView coderView;

    CoderSyncCheckListener(DocumentCoderView coderView) {
        this.coderView = coderView;
    }

    @Override
    public void onClick(View v) {
        coderView.onSyncToggled(v);
    }
}
