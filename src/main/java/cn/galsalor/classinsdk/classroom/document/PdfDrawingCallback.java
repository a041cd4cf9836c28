/*
 * Relays drawing output to the PDF view's documentSendListener. Foot paths are passed on as they
 * are, palettes are tagged with the view's cid, and single sent foot paths are ignored.
 */
package cn.galsalor.classinsdk.classroom.document;

import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingColorListener;
import cn.galsalor.classinsdk.classroom.model.SendFootPathModel;
import cn.galsalor.protocol.model.FootPath;
import cn.galsalor.protocol.model.Palette;

import java.util.List;

class PdfDrawingCallback implements DrawingColorListener {
    final DocumentPDFView pdfView;

    PdfDrawingCallback(DocumentPDFView pdfView) {
        super();
        this.pdfView = pdfView;
    }

    @Override
    public void onFootPaths(List<FootPath> footPath) {
        // With no send listener set, the paths are dropped.
        if (pdfView.documentSendListener != null) {
            pdfView.documentSendListener.sendFootPaths(footPath);
        }
    }

    @Override
    public void onSendFootPath(SendFootPathModel sendFootPathModel) {

    }

    @Override
    public void onPalettes(List<Palette> list) {
        if (pdfView.documentSendListener != null) {
            pdfView.documentSendListener.sendPalettes(pdfView.cid, list);
        }
    }
}
