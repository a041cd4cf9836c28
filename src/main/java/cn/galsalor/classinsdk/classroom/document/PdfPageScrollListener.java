/*
 * Records the PDF scroll position into pdfView.pageIndex and pageTop, then tells the document
 * listener the position changed.
 */
package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classin.logger.EOLogger;

import com.eeoa.eopdf.listener.OnNativePageScrollListener;

class PdfPageScrollListener implements OnNativePageScrollListener {
    final DocumentPDFView pdfView;

    PdfPageScrollListener(DocumentPDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void onPageScrolled(int currentPage, float positionOffset) {
        EOLogger.i("document", "onPageScrolled   page====" + currentPage
                + "  position====" + positionOffset);
        // Page 3 is stored as index 2, and an offset of 12.7 is truncated to 12.
        pdfView.pageIndex = currentPage - 1;
        pdfView.pageTop = (int) positionOffset;
        pdfView.getDocumentViewListener().onPositionChanged(pdfView.documentView);
    }
}
