/*
 * Listener whose every DocumentViewContract.Listener callback does nothing, so calls made through
 * it have no effect on load, window-state, position, scroll, size or click events.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.view.View;

class DocumentViewEmptyListener implements DocumentViewContract.Listener {
    final DocumentView view;

    DocumentViewEmptyListener(DocumentView view) {
        this.view = view;
    }

    /**
     * Empty, as are all callbacks below; none reads its arguments, so events sent here are simply
     * discarded.
     */
    @Override
    public void onDocumentLoaded(DocumentView documentView) {
    }

    @Override
    public void onDocumentMaximized(DocumentView documentView) {

    }

    @Override
    public void onDocumentClosed(DocumentView view) {

    }

    @Override
    public void onPositionChanged(DocumentView view) {

    }

    @Override
    public void onDocumentMinimized(DocumentView view) {

    }

    @Override
    public void onDocumentRestored(DocumentView view) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onScrollChanged(DocumentView view, int top, int deltaY, int oldTop, int oldDeltaY) {

    }

    @Override
    public void onSizeChanged(DocumentView view, int width, int height) {

    }

    @Override
    public void onChildViewClicked(DocumentView view, View childView) {

    }
}
