package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classinsdk.classroom.drawingview.layer.DrawLayer;
import cn.galsalor.classinsdk.classroom.drawingview.listener.DrawLayerListener;

/**
 * Places each layer the drawing view creates on the page it belongs to.
 */
class PdfDrawLayerListener implements DrawLayerListener {
    final DocumentPDFView pdfView;

    PdfDrawLayerListener(DocumentPDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void onLayerCreated(DrawLayer layer) {
        pdfView.relocateLayer(layer);
    }
}
