package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.util.ToastPresenter;

/**
 * Tells the user that the document could not be read.
 */
class PdfErrorToastRunnable implements Runnable {
    final DocumentPDFView pdfView;

    PdfErrorToastRunnable(DocumentPDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        ToastPresenter.show(pdfView.context.getString(R.string.document_parsing_error));
    }
}
