/*
 * Forwards each scroll of the PDF widget to the document view listener, naming the owning
 * DocumentView as the source.
 */
package cn.galsalor.classinsdk.classroom.document;

import com.eeoa.eopdf.listener.OnPdfScrollListener;

/**
 * Reports the document's scrolling to the document listener.
 */
class PdfScrollListener implements OnPdfScrollListener {
    final DocumentPDFView pdfView;

    PdfScrollListener(DocumentPDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void onPdfScroll(int top, int deltaY, int oldTop, int oldDeltaY) {
        // All four offsets pass through as received, with no filtering here.
        pdfView.getDocumentViewListener().onScrollChanged(pdfView.documentView, top, deltaY, oldTop, oldDeltaY);
    }
}
