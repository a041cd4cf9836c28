package cn.galsalor.classinsdk.classroom.document;

import android.view.View;

/**
 * What a document view tells the classroom.
 */
public interface DocumentViewContract {

    /**
     * Loading, window state, position, scroll, size and child clicks of a document.
     */
    interface Listener {
        void onDocumentLoaded(DocumentView view);

        void onDocumentMaximized(DocumentView view);

        void onDocumentClosed(DocumentView view);

        void onPositionChanged(DocumentView view);

        void onDocumentMinimized(DocumentView view);

        void onDocumentRestored(DocumentView view);

        void onReset();

        void onScrollChanged(DocumentView view, int top, int deltaY, int oldTop, int oldDeltaY);

        void onSizeChanged(DocumentView view, int width, int height);

        void onChildViewClicked(DocumentView view, View childView);
    }

    /**
     * The start and the end of a drag that resizes the document.
     */
    interface TemporaryListener {
        void onDragStart(int left, int top, int right, int bottom);

        void onDragEnd(DocumentView view, int left, int top, int right, int bottom);
    }
}
