/*
 * Keeps the page counters in the floating layer and the pager text views in step with the PDF,
 * skipping updates while the view's size is changing.
 */
package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classin.logger.EOLogger;

import com.eeoa.eopdf.listener.OnPageChangeListener;

class PdfPageChangeListener implements OnPageChangeListener {
    final DocumentPDFView pdfView;

    PdfPageChangeListener(DocumentPDFView pdfView) {
        super();
        this.pdfView = pdfView;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        if (pdfView.isSizeChanging()){
            return;
        }
        EOLogger.i("document", "onPageChanged   page====" + page
                + "  pageCount====" + pageCount);
        pdfView.floatingLayer.setNumberTotalPages(pageCount);
        // The page index is shown plus one: page 0 of 5 displays 1 and 5.
        pdfView.floatingLayer.setPositionPages(page + 1);
        pdfView.pagerPositionText.setText(String.valueOf(page + 1));
        pdfView.pagerDurationText.setText(String.valueOf(pageCount));
    }
}
