/*
 * Asks the PPT page to load the file by running edpLoad with the view's file ID, doing nothing
 * once the view's web view has been released.
 */
package cn.galsalor.classinsdk.classroom.document;

class PPTFileLoadTask implements Runnable {

    @Override
    public void run() {
        if (holder.pptView.webView == null) {
            return;
        }
        holder.pptView.webView.evaluateJavascript("edpLoad('" + holder.pptView.getFileID() + "')", null);
    }

    PPTFileLoadTask(DocumentPPTView.PPTViewHandler handler) {
        holder = handler;
    }

    final DocumentPPTView.PPTViewHandler holder;
}
