/*
 * Moves the PDF to follow the offsets this drawing-state listener receives, negating each one as
 * moveTo's y, then loads pages for the new offset. Both callbacks return early when the PDF widget
 * is null.
 */
package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classin.logger.EOLogger;

import com.eeoa.eopdf.listener.PdfCallBackType;

import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingStateListener;

class PdfPagerIndexListener implements DrawingStateListener {
    final DocumentPDFView pdfView;

    PdfPagerIndexListener(DocumentPDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void onPageChanged(boolean isDrawing, double pagerIndex) {
        EOLogger.i(
                "document", "onDrawingViewPagerIndex===" + pagerIndex);
        if (pdfView.pdfView == null){
            return;
        }
        // An index of 1200.0 becomes moveTo(0, -1200f) with the EMPTY callback type.
        pdfView.pdfView.moveTo(0, (float) -pagerIndex, false, PdfCallBackType.EMPTY);
        pdfView.pdfView.loadPageByOffset();
    }

    @Override
    public void onStateChanged(int pagerIndexEnd) {
        EOLogger.i(
                "document", "onDrawingViewPagerIndexEnd===" + pagerIndexEnd);
        if (pdfView.pdfView == null)return;
        // The end-of-scroll offset uses the NATIVE callback type instead.
        pdfView.pdfView.moveTo(0, -pagerIndexEnd, false , PdfCallBackType.NATIVE);
        pdfView.pdfView.loadPageByOffset();
    }
}
