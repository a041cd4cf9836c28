// Stand-in for the classroom's own PDF viewer library com.eeoa.eopdf (not served; a fork of AndroidPdfViewer).
package com.eeoa.eopdf.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
