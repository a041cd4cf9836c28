/*
 * Forwards each drawing layer that the drawing view creates to the PPT document view's
 * addDrawLayer, so the layer can be shown over the slides.
 */
package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classinsdk.classroom.drawingview.layer.DrawLayer;
import cn.galsalor.classinsdk.classroom.drawingview.listener.DrawLayerListener;

final class DocumentPPTDrawListener implements DrawLayerListener {
    /**
     * Casts the view's documentView field to DocumentPPTView, so that field must hold one when a
     * layer is created.
     */
    @Override
    public void onLayerCreated(DrawLayer layer) {
        ((DocumentPPTView) pptView.documentView).addDrawLayer(layer);
    }

    DocumentPPTDrawListener(DocumentPPTView view) {
        pptView = view;
    }

    final DocumentPPTView pptView;
}
