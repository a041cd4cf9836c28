// Stand-in for the classroom's own PDF viewer library com.eeoa.eopdf (not served; a fork of AndroidPdfViewer).
package com.eeoa.eopdf.listener;

/** Told the document's total height after its pages are laid out. */
public interface OnPdfSizeChangeListener {
    void onPdfSizeChanged(int totalHeight);
}
