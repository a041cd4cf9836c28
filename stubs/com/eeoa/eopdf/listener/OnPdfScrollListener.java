// Stand-in for the classroom's own PDF viewer library com.eeoa.eopdf (not served; a fork of AndroidPdfViewer).
package com.eeoa.eopdf.listener;

/** Told the document's new and old top offsets when it scrolls. */
public interface OnPdfScrollListener {
    void onPdfScroll(int top, int deltaY, int oldTop, int oldDeltaY);
}
