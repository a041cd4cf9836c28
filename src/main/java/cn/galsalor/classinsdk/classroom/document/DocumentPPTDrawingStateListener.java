/*
 * Drawing-state listener for the PPT view whose two callbacks are empty, so state and page changes
 * reported by the drawing view have no effect here.
 */
package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingStateListener;

final class DocumentPPTDrawingStateListener implements DrawingStateListener {
    @Override
    public void onStateChanged(int count) {
    }

    @Override
    public void onPageChanged(boolean state, double value) {
    }

    DocumentPPTDrawingStateListener(DocumentPPTView view) {
        pptView = view;
    }

    final DocumentPPTView pptView;
}
