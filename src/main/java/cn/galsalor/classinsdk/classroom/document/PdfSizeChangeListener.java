package cn.galsalor.classinsdk.classroom.document;

import com.eeoa.eopdf.listener.OnPdfSizeChangeListener;

/**
 * Gives the drawing view the document's new total height, so strokes span all pages.
 */
class PdfSizeChangeListener implements OnPdfSizeChangeListener {
    final DocumentPDFView pdfView;

    PdfSizeChangeListener(DocumentPDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void onPdfSizeChanged(int totalHeight) {
        if (pdfView.getDrawView() != null) {
            pdfView.getDrawView().setTotalHeight(totalHeight);
        }
    }
}
