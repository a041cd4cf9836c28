package cn.galsalor.classinsdk.classroom.document;

import com.eeoa.eopdf.listener.OnRenderListener;

/**
 * Marks the document ready once its pages are first laid out, so page jumps and layers apply from then on.
 */
class PdfRenderListener implements OnRenderListener {
    final DocumentPDFView pdfView;

    PdfRenderListener(DocumentPDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void onInitiallyRendered(int nbPages) {
        pdfView.documentReady = true;
    }
}
