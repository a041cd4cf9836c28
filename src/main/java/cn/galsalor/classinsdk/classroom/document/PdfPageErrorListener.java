/*
 * Logs a page that failed to render with its index and cause; it does not show the error layout or
 * retry.
 */
package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classin.logger.EOLogger;

import com.eeoa.eopdf.listener.OnPageErrorListener;

class PdfPageErrorListener implements OnPageErrorListener {
    final DocumentPDFView pdfView;

    PdfPageErrorListener(DocumentPDFView pdfView) {
        super();
        this.pdfView = pdfView;
    }

    @Override
    public void onPageError(int page, Throwable t) {
        EOLogger.i("document", "onPageError  page===" + page + "  t===" + t.toString());
    }
}
