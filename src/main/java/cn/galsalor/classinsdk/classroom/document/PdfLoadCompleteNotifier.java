/*
 * Runnable posted by PdfLoadCompleteListener that reports the loaded document to the document view
 * listener, passing the PDF view's documentView.
 */
package cn.galsalor.classinsdk.classroom.document;

class PdfLoadCompleteNotifier implements Runnable {
    final PdfLoadCompleteListener loadListener;

    PdfLoadCompleteNotifier(PdfLoadCompleteListener pdfLoadCompleteListener) {
        this.loadListener = pdfLoadCompleteListener;
    }

    @Override
    public void run() {
        loadListener.pdfView.getDocumentViewListener().onDocumentLoaded(loadListener.pdfView.documentView);
    }
}
