/*
 * Finishes a PPT load unless the web view has been cleared. It marks the document loaded, sets
 * page audio to 0.5 through widgetCtrl, and notifies onPptLoaded and the document listener. It
 * then applies the pending size state: 1 full size, 2 small size, 3 floating layer; any other
 * value leaves the size as it is.
 */
package cn.galsalor.classinsdk.classroom.document;

class PPTLoadFinishTask implements Runnable {

    @Override
    public void run() {
        if (holder.pptView.webView == null) {
            return;
        }
        holder.pptView.documentView.setLoad(true);
        holder.pptView.webView.evaluateJavascript("widgetCtrl.audioVolume(0.5)", null);
        holder.pptView.onPptLoaded();
        holder.pptView.getDocumentViewListener().onDocumentLoaded(holder.pptView.documentView);
        if (holder.pptView.pendingSizeState == 1) {
            holder.pptView.showFullSize();
        } else if (holder.pptView.pendingSizeState == 2) {
            holder.pptView.showSmallSize();
        } else if (holder.pptView.pendingSizeState == 3) {
            holder.pptView.showFloatingLayer();
        }
    }

    PPTLoadFinishTask(DocumentPPTView.PPTViewHandler handler) {
        holder = handler;
    }

    final DocumentPPTView.PPTViewHandler holder;
}
