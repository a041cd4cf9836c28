/*
 * Tells the document view listener that the PPT document has loaded, unless the web view has
 * already been cleared.
 */
package cn.galsalor.classinsdk.classroom.document;

class PPTLoadSuccessTask implements Runnable {

    @Override
    public void run() {
        if (holder.pptView.webView == null) {
            return;
        }
        holder.pptView.getDocumentViewListener().onDocumentLoaded(holder.pptView.documentView);
    }

    PPTLoadSuccessTask(DocumentPPTView.PPTViewHandler handler) {
        holder = handler;
    }

    final DocumentPPTView.PPTViewHandler holder;
}
