/*
 * Runs once the PDF has loaded. It hides any error layout, wires the drawing layer, restores the
 * pending draw state and scroll position, and notifies the document listener on a later
 * message-loop turn.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.view.View;

import cn.galsalor.classin.logger.EOLogger;

import com.eeoa.eopdf.listener.OnLoadCompleteListener;
import com.eeoa.eopdf.listener.PdfCallBackType;
import com.growingio.android.sdk.autoburry.VdsAgent;

class PdfLoadCompleteListener implements OnLoadCompleteListener {
    final DocumentPDFView pdfView;

    PdfLoadCompleteListener(DocumentPDFView pdfView) {
        super();
        this.pdfView = pdfView;
    }

    @Override
    public void loadComplete(int pagesCount) {
        if (pdfView.isErrorLayoutShown()) {
            View errorLayout = pdfView.getErrorLayout();
            errorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
        }
        pdfView.drawView.getConfigurator()
                .setDrawingCallback(pdfView.drawingCallback)
                .setDataListener(pdfView.drawingStateListener)
                .setStateListener(pdfView.drawingPenListener)
                .apply();

        // Touch drawing starts disabled; draw state 3 below calls enableDraw afterwards, so this
        // order must stay.
        pdfView.drawView.setDisableTouchDraw(true);
        // Gives the drawing layer the PDF's full height, so its height matches the whole document.
        pdfView.getDrawView().setTotalHeight(pdfView.pdfView.getPdfTotalHeight());
        pdfView.setLoad(true);

        // Replays the draw state saved before load: 1 applies pen settings, 2 clears drawing and 3
        // enables drawing; any other value leaves the layer as is.
        if (pdfView.currentDrawState == 1) {
            pdfView.applyPenSettings();
        } else if (pdfView.currentDrawState == 2) {
            pdfView.clearDraw();
        } else if (pdfView.currentDrawState == 3) {
            pdfView.enableDraw();
        }
        pdfView.floatingLayer.resetAutoHideTimer();
        // Restores pageIndex and pageTop, which PdfPageScrollListener also updates, without
        // animation.
        pdfView.pdfView.jumpTo(pdfView.pageIndex, pdfView.pageTop, false , PdfCallBackType.SERVER);
        // Posted so onDocumentLoaded runs after this callback returns.
        pdfView.post(new PdfLoadCompleteNotifier(this));
        EOLogger.i("document", "loadComplete  pageIndex====" + pdfView.pageIndex + "   pageTop====" + pdfView.pageTop);
    }
}
